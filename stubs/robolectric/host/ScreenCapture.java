package host;

import android.app.Activity;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the screen-capture device (MediaProjection), which Robolectric lacks: a granted
 * consent (RESULT_OK with its data) gives a projection whose virtual display Robolectric's
 * DisplayManager makes, and which the app stops when it is done. Tests use it with @Config(shadows = {ScreenCapture.Manager.class,
 * ScreenCapture.Projection.class}).
 */
public class ScreenCapture {

    @Implements(MediaProjectionManager.class)
    public static class Manager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) {
            if (resultCode != Activity.RESULT_OK || resultData == null) {
                return null;
            }
            return new MediaProjection(RuntimeEnvironment.getApplication(), null, null);
        }
    }

    @Implements(MediaProjection.class)
    public static class Projection {
        private boolean stopped;

        public boolean isStopped() {
            return stopped;
        }

        @Implementation
        protected void stop() {
            stopped = true;
        }

        @Implementation
        protected void __constructor__(android.content.Context context, IMediaProjection impl, DisplayManager displayManager) {
        }

        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            return RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class)
                    .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
        }
    }
}
