/*
 * Delivers each push as a started PushNotificationService carrying a notification id and a test
 * token, then checks whether a notification appears and what tapping it opens. When a video file
 * for that token is in the recorder folder, the notification passes the file name, shaped
 * A2_<token>_<number>.mp4, on to PendingUploadActivity. With no such file, the service queues a
 * StepService report instead. While UploadStickyService.IN_PROGRESS is set, it neither notifies
 * nor queues.
 */
package com.fendaria.screenrecord.service.push_notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.feature.pending_upload.PendingUploadActivity;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.service.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

import backend.BackendServer;

/** The "video not received" push for a test. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    /**
     * Each call builds a new service instance and runs onStartCommand with this intent.
     */
    private void push(String token) {
        Intent delivery = new Intent(context, PushNotificationService.class).putExtra("id", "1").putExtra("token_test", token);
        Robolectric.buildService(PushNotificationService.class, delivery).create().startCommand(0, 1);
    }

    @Test
    public void offersTheUploadOfTheRecordingStillOnTheDevice() throws Exception {
        BackendServer server = TestBackend.start();
        JobHost.take(null);
        new File(FileUtils.INSTANCE.getFolderVideoRecorder(context), "A2_tA3c5e8a_1000.mp4").createNewFile();

        push("tA3c5e8a");
        // Sending the content intent starts the activity, which the shadow then reports as the
        // next started one.
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertEquals(PendingUploadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("A2_tA3c5e8a_1000.mp4", tap.getStringExtra("FILE_NAME"));

        // Cleared so the empty check after the next push sees only that push's notifications.
        notifications.cancelAll();
        push("tA1a7c9e");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        JobHost.run(StepService.class);
        JobHost.idleUntil(() -> !server.posted("affectation/step/set").isEmpty());
        // The steps hold a single level, id 8, unlike the four-level reports sent elsewhere.
        assertEquals("{token=tA1a7c9e, type=3, error=\"content\":\"No video on device for this test\", steps=[{\"level\":1,\"id\":8}],"
                + " version=5.1.30}", server.posted("affectation/step/set").get(0).toString());
        // Once a file for this token exists, the push that reported a missing video before now
        // offers the upload.
        new File(FileUtils.INSTANCE.getFolderVideoRecorder(context), "A2_tA1a7c9e_2000.mp4").createNewFile();
        push("tA1a7c9e");
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        assertEquals("A2_tA1a7c9e_2000.mp4", shadowOf(context).getNextStartedActivity().getStringExtra("FILE_NAME"));
        notifications.cancelAll();

        // The flag is static, so it is reset right after both pushes.
        UploadStickyService.IN_PROGRESS = true;
        push("tA3c5e8a");
        push("tA1a7c9e");
        UploadStickyService.IN_PROGRESS = false;
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // An empty StepService queue shows that neither push reported a missing video.
        assertTrue(JobHost.take(StepService.class).isEmpty());
    }
}
