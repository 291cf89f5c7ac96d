/*
 * Drives StartTestActivity under Robolectric with shadowed storage figures, a settable microphone
 * level and shadowed power and network services, then reads the storage text, the record button
 * and the level bar. open() registers the storage figures before the activity is built, because
 * the screen reads them while it is set up. Each time the activity asks a recorder for its
 * amplitude, it gets the Microphone shadow's static level. The second test uses the button click
 * to check each refusal in turn: low space disables the button, while saver mode and a missing
 * network each show a toast and start nothing.
 */
package com.fendaria.screenrecord.feature.startTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.feature.preamble.PreambleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Storage status, microphone level and the record button's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTestActivityTest.Microphone.class)
public class StartTestActivityTest {

    /** The voice the test speaks into Robolectric's silent microphone. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Static, so the test can change it between looper runs and every recorder the activity
         * creates reports the same value; nothing resets it between tests.
         */
        static int level;

        @Implementation
        protected int getMaxAmplitude() {
            return level;
        }
    }

    /** Opens the screen on a storage of 2,000,000 blocks of 4096 bytes, this many available. */
    private StartTestActivity open(int available) {
        // The same count is given for free and available blocks, registered on the app's external
        // files folder.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 2000000, available, available);
        return Robolectric.buildActivity(StartTestActivity.class).setup().get();
    }

    private static String status(StartTestActivity activity) {
        return ((TextView) activity.findViewById(R.id.storage_status)).getText().toString();
    }

    @Test
    public void enoughSpaceAndMicrophoneLeadToThePreamble() {
        StartTestActivity activity = open(1000000);
        // 1,000,000 × 4096 = 4,096,000,000 bytes shows as 4.1 GB, and 2,000,000 × 4096 =
        // 8,192,000,000 bytes as 8.2 GB, so the text counts 10^9 bytes per GB, rounded to one
        // decimal.
        assertEquals("Enough free storage space: 4.1 GB / 8.2 GB", status(activity));
        TextView record = activity.findViewById(R.id.launch_record);
        assertTrue(record.isEnabled());
        assertEquals(R.drawable.button_primary, shadowOf(record.getBackground()).getCreatedFromResId());

        ProgressBar bar = activity.findViewById(R.id.progressbar);
        Microphone.level = 1200;
        // Each 250 ms run lets the activity read the level set just before it; the bar keeps the
        // loudest value seen, 1200, as its maximum, while its progress follows the latest, 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Microphone.level = 300;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(300, bar.getProgress());
        assertEquals(1200, bar.getMax());

        record.performClick();
        assertEquals(PreambleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowSpaceSaverModeAndNoNetworkRefuse() {
        StartTestActivity low = open(262144);
        // 262,144 × 4096 = 1,073,741,824 bytes free, which the screen judges too little, so the
        // button is disabled.
        assertEquals("Not enough free storage space: free at least 1.1 GB to record a test", status(low));
        assertFalse(low.findViewById(R.id.launch_record).isEnabled());

        StartTestActivity activity = open(1000000);
        // Saver mode is switched on after setup, so the check happens when the button is clicked,
        // not when the screen opens.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        activity.findViewById(R.id.launch_record).performClick();
        assertEquals(activity.getString(R.string.saver_mode_activated), ShadowToast.getTextOfLatestToast());

        // With the battery reported on AC power and no active network, the test expects the
        // refusal to move on to the missing connection, and neither refusal starts an activity or
        // finishes the screen.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.launch_record).performClick();
        assertEquals(activity.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
