/*
 * Creates the sticky upload service and, while that instance is alive, sends a connectivity change
 * with no active network and then a saver-mode change with saver mode on. Each time the test
 * expects a toast and the bubble and recording services stopped, in that order. The saver-mode
 * case sets the static RecordingService.RUNNING flag around the broadcast and clears it
 * afterwards. After the service is destroyed, running the queued StepService work posts the step
 * report, which the test checks field by field.
 */
package com.fendaria.screenrecord.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** While the sticky upload service lives, network loss and saver mode end the test being recorded. */
@RunWith(RobolectricTestRunner.class)
public class SettingReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper delivers the broadcast and runs the receiver before the toast and the
     * stopped services are read; each getNextStoppedService call consumes one entry, so the two
     * asserts also fix the stop order.
     */
    private void assertEnded(String action, int toast) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(BubbleHeadService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertEquals(RecordingService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void networkLossAndSaverModeEndTheRecordedTest() throws Exception {
        BackendServer server = TestBackend.start();
        // Takes any work already queued, so what runs later comes from this test.
        JobHost.take(null);
        SessionUserManager.setTest(context, new Gson().fromJson("{\"token\":\"tA1a7c9e\"}", com.fendaria.screenrecord.models.Test.class));
        ServiceController<UploadStickyService> sticky = Robolectric.buildService(UploadStickyService.class).create();

        // The shadow reports no network before the broadcast, so the connectivity state read on
        // delivery is the lost one.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEnded(ConnectivityManager.CONNECTIVITY_ACTION, R.string.error_internet_connection);

        shadowOf(context.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        RecordingService.RUNNING = true;
        assertEnded(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, R.string.saver_mode_activated);
        RecordingService.RUNNING = false;
        sticky.destroy();
        // The step report waits as StepService work and is posted only once that work runs;
        // idleUntil then waits for the backend to receive it.
        JobHost.run(StepService.class);
        JobHost.idleUntil(() -> !server.posted("affectation/step/set").isEmpty());
        // Only the first post is checked; it carries the saver-mode error text and ends with level
        // 4 id 33.
        assertEquals("{token=tA1a7c9e, type=3, error=\"content\":\"Saver mode activated\", steps=[{\"level\":1,\"id\":1},"
                + "{\"level\":2,\"id\":3},{\"level\":3,\"id\":8},{\"level\":4,\"id\":33}], version=5.1.30}",
                server.posted("affectation/step/set").get(0).toString());
    }
}
