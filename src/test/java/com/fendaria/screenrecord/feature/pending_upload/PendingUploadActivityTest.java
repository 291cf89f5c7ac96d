/*
 * Writes a 200 000-byte file into the recorder folder, opens PendingUploadActivity on that file
 * name and runs the UploadService job. It then checks the progress UI, the bytes the backend
 * received, and whether a sticky upload is scheduled. The upload helper requires the activity to
 * stop UploadStickyService when it opens and to finish once the upload job is done. A second run
 * against an error-configured backend checks that a failure shows the error dialog and schedules
 * no sticky upload.
 */
package com.fendaria.screenrecord.feature.pending_upload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.*;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.*;

import backend.BackendServer;

/** The screen a "video not received" notification opens uploads that recording. */
@RunWith(RobolectricTestRunner.class)
public class PendingUploadActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * All zeros; the bytes the server stores are compared with this array.
     */
    private final byte[] video = new byte[200000];

    private PendingUploadActivity upload(String fileName) throws Exception {
        Files.write(new File(FileUtils.INSTANCE.getFolderVideoRecorder(context), fileName).toPath(), video);
        // Drains stopped services left by earlier steps, so the next assertion reads only the stop
        // caused by this activity.
        while (shadowOf(context).getNextStoppedService() != null) {
        }
        PendingUploadActivity activity = Robolectric.buildActivity(PendingUploadActivity.class,
                new Intent(context, PendingUploadActivity.class).putExtra("FILE_NAME", fileName)).setup().get();
        assertEquals(UploadStickyService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        JobHost.run(UploadService.class);
        JobHost.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void uploadsTheRecordingThenRestartsTheStickyUpload() throws Exception {
        BackendServer server = TestBackend.start();
        JobHost.take(null);
        // The session's test token matches the one inside the file names. It is also the key under
        // which the server's upload is looked up.
        SessionUserManager.setTest(context, new Gson().fromJson("{\"token\":\"tA3c5e8a\"}", com.fendaria.screenrecord.models.Test.class));

        PendingUploadActivity activity = upload("A2_tA3c5e8a_1000.mp4");
        assertEquals(context.getString(R.string.progress_upload, 100), activity.<TextView>findViewById(R.id.text_progress).getText().toString());
        assertEquals(100, activity.<ProgressBar>findViewById(R.id.progressbar_main).getProgress());
        CheckBox check = activity.findViewById(R.id.transfer_check_box);
        // Label and checked state are joined into one string so that a single assertion reports
        // both.
        assertEquals(context.getString(R.string.upload_finished) + " true", check.getText() + " " + check.isChecked());
        assertArrayEquals(video, server.uploaded("tA3c5e8a", "A2_tA3c5e8a_1000.mp4"));
        // A successful upload leads to exactly one UploadStickyService job.
        assertEquals(1, JobHost.take(UploadStickyService.class).size());

        TestBackend.start(Paths.get("src/test/resources/com/fendaria/screenrecord/backend-upload-error.json"));
        upload("A2_tA3c5e8a_2000.mp4");
        // With the error backend the activity still finishes, but it shows the upload-error dialog
        // and no sticky job follows.
        assertEquals(context.getString(R.string.error_during_upload), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(JobHost.take(UploadStickyService.class).isEmpty());
    }
}
