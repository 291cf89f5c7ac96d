/*
 * Runs UploadService against BackendServer: a recording named after the session test is written
 * where FileUtils looks for it, startUploadService queues the job and JobHost.run executes it.
 * Each test then checks the broadcasts, the notification title, the bytes and metadata the server
 * got, the removal of the file, the static UPLOAD_IN_PROGRESS flag and the steps the upload queued
 * for StepService. setUp gives every test a fresh server, sets tA1a7c9e as the session test and
 * registers the receiver that fills broadcasts.
 */
package com.fendaria.screenrecord.service.upload;

import static com.fendaria.screenrecord.JobHost.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.network.*;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/**
 * A recording's upload, and an upload that fails because the recording is gone. OkHttp 3.14
 * pools the connection of a request whose body failed, so that test closes it for the next ones.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each local broadcast as its action and PROGRESS extra, in arrival order.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        JobHost.take(null);
        SessionUserManager.setTest(app, new Gson().fromJson("{\"token\":\"tA1a7c9e\"}", com.fendaria.screenrecord.models.Test.class));
        IntentFilter filter = new IntentFilter(UploadService.UPLOAD_START);
        for (String action : new String[]{UploadService.UPLOAD_PROGRESS, UploadService.UPLOAD_END, UploadService.UPLOAD_ERROR}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 stands for a missing PROGRESS extra, so start, end and error broadcasts read
                // as "ACTION -1".
                broadcasts.add(intent.getAction() + " " + intent.getIntExtra("PROGRESS", -1));
            }
        }, filter);
    }

    /** Runs the steps the upload enqueued; returns each as its ids and error content. */
    private String steps() throws Exception {
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 2);
        StringBuilder steps = new StringBuilder();
        // Every run of non-digits becomes one space, so steps such as
        // [{"level":1,"id":2},{"level":2,"id":7},{"level":3,"id":4},{"level":4,"id":14}] turn into
        // " 1 2 2 7 3 4 4 14 ", which is then followed by the error text and a newline.
        server.posted("affectation/step/set").forEach(form -> steps.append(form.get("steps").replaceAll("\\D+", " ")).append(form.get("error")).append('\n'));
        return steps.toString();
    }

    private String notification() {
        // Title of the notification the service posts under this id, read through Robolectric's
        // shadow of NotificationManager.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1736996472).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void uploadsTheRecordingThenDeletesIt() throws Exception {
        String name = "A2_tA1a7c9e_1700000000000.mp4";
        File file = new File(FileUtils.INSTANCE.getFileRecordedByFilename(app, name));
        byte[] video = new byte[200_000];
        // Seeded random bytes give a fixed content that a truncated or reordered upload would not
        // match.
        new Random(7).nextBytes(video);
        Files.write(file.toPath(), video);
        UploadService.startUploadService(app, name);
        JobHost.run(UploadService.class);
        idleUntil(() -> broadcasts.contains("UPLOAD_END -1"));
        assertEquals("UPLOAD_START -1", broadcasts.get(0));
        // How many progress broadcasts come in between is not fixed here, so only the first
        // broadcast and the last two are checked.
        assertEquals(List.of("UPLOAD_PROGRESS 100", "UPLOAD_END -1"), broadcasts.subList(broadcasts.size() - 2, broadcasts.size()));
        assertEquals(app.getString(R.string.upload_finished), notification());
        assertArrayEquals(video, server.uploaded("tA1a7c9e", name));
        assertEquals(name, server.posted("video/metadata").get(0).get("name"));
        assertFalse(file.exists() || UploadService.UPLOAD_IN_PROGRESS);
        // The upload posts two step forms, one ending with level 4 id 14 and one with 16; (?s)
        // lets either sit on any line of the text steps() returns.
        assertTrue(steps().matches("(?s).* 1 2 2 7 3 4 4 14 \n.*") && steps().matches("(?s).* 1 2 2 7 3 4 4 16 \n.*"));
        // Filter 1 leaves out tests marked uploaded, which the backend does on the metadata post
        // and on steps 2, 7, 4, 16.
        for (com.fendaria.screenrecord.models.Test test : NetworkClient.getFendariaApi().create(NetworkStores.class).getTests("usr-alice-4f1c2b", 1, 1).toBlocking().first()) {
            assertNotEquals("tA1a7c9e", test.getToken());
        }
    }

    @Test
    public void twoUploadsAtOnceEachSendTheirOwnRecording() throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            String name = "A2_tA1a7c9e_" + i + ".mp4";
            // Sizes of 50,000 and 100,000 bytes let each server copy be told apart by its length,
            // since both names share the same token.
            files.add(Files.write(new File(FileUtils.INSTANCE.getFileRecordedByFilename(app, name)).toPath(), new byte[50_000 * i]).toFile());
            UploadService.startUploadService(app, name);
        }
        JobHost.run(UploadService.class);
        // Waits for one end broadcast per upload.
        idleUntil(() -> broadcasts.stream().filter("UPLOAD_END -1"::equals).count() == 2);
        for (File file : files) {
            assertEquals(file.getName().endsWith("1.mp4") ? 50_000 : 100_000, server.uploaded("tA1a7c9e", file.getName()).length);
            assertFalse(file.exists());
        }
    }

    @Test
    public void aFailedUploadIsReportedAndAlerted() throws Exception {
        // No file was written for this name.
        UploadService.startUploadService(app, "A2_tA1a7c9e_1.mp4");
        JobHost.run(UploadService.class);
        idleUntil(() -> broadcasts.contains("UPLOAD_ERROR -1"));
        ((OkHttpClient) NetworkClient.getFendariaApi().callFactory()).connectionPool().evictAll();
        assertFalse(UploadService.UPLOAD_IN_PROGRESS);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.error_during_upload), shadowOf(alert).getMessage().toString());
        assertEquals(app.getString(R.string.notification_title_upload_error), notification());
        // The failure is recorded as level 4 id 15, with content naming the service class.
        assertTrue(steps().contains(" 1 2 2 7 3 4 4 15 \"content\":\"" + UploadService.class.getName() + " -> ERROR DURING UPLOAD"));

        // No resume URI for a test the server does not know: the upload ends in an error too.
        broadcasts.clear();
        SessionUserManager.setTest(app, new Gson().fromJson("{\"token\":\"tUnknown\"}", com.fendaria.screenrecord.models.Test.class));
        UploadService.startUploadService(app, "A2_tUnknown_1.mp4");
        JobHost.run(UploadService.class);
        idleUntil(() -> broadcasts.contains("UPLOAD_ERROR -1"));
        // The unknown token makes the backend answer 404 for the upload URL, so no progress is
        // broadcast between start and error.
        assertEquals(List.of("UPLOAD_START -1", "UPLOAD_ERROR -1"), broadcasts);
        assertFalse(UploadService.UPLOAD_IN_PROGRESS);
    }
}
