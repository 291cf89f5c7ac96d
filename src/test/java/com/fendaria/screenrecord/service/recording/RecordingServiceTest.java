/*
 * Starts RecordingService the way the app does, with a consent result code and intent, under
 * shadowed screen capture and a recorder whose stop() throws unless start() ran. The first test
 * checks the recorder settings, the output file's folder and name, and the start step and
 * user-agent posts. It then stops the service and expects the projection stopped, START then STOP
 * broadcasts, the recorder released and the file queued for UploadService. The second test checks
 * a refused consent, then an empty recording whose file is deleted and never queued; the private
 * recorder and projection fields are read by reflection.
 */
package com.fendaria.screenrecord.service.recording;

import static com.fendaria.screenrecord.JobHost.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.media.MediaRecorder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import backend.BackendServer;
import host.ScreenCapture;

/**
 * The recording on a 1080x2340 screen with the screen-capture stand-in; Robolectric's recorder
 * writes no bytes, so the test does, and its stop() before start() throws, as a device's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = {ScreenCapture.Manager.class, ScreenCapture.Projection.class, RecordingServiceTest.DeviceRecorder.class})
public class RecordingServiceTest {

    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Per recorder instance and set only by start(), so a fresh recorder refuses stop().
         */
        private boolean started;

        @Implementation
        @Override
        protected void start() {
            started = true;
            super.start();
        }

        @Implementation
        @Override
        protected void stop() {
            // Makes an unstarted stop() fail, as on a device.
            if (!started) throw new IllegalStateException("stop called in an invalid state");
            super.stop();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcasts = new ArrayList<>();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new backend and a session test with token tA1a7c9e, which appears in
        // the output file name.
        server = TestBackend.start();
        SessionUserManager.setTest(app, new Gson().fromJson("{\"token\":\"tA1a7c9e\"}", com.fendaria.screenrecord.models.Test.class));
        IntentFilter filter = new IntentFilter(RecordingService.RECORDING_START);
        filter.addAction(RecordingService.RECORDING_STOP);
        // Collects the two local broadcasts in the order received; the first test expects exactly
        // START then STOP.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /** Starts the service as CountdownActivity does with the consent it got. */
    private ServiceController<RecordingService> start(int code, Intent consent) {
        RecordingService.startRecording(app, consent, code);
        // The start intent queued by startRecording is taken from the shadow, used to build the
        // service, and then delivered through onStartCommand.
        return Robolectric.buildService(RecordingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private ShadowMediaRecorder recording(ServiceController<RecordingService> service) throws Exception {
        // Polls until the recorder field is set and its shadow reports the recording state.
        idleUntil(() -> ReflectionHelpers.getField(service.get(), "recorder") != null
                && shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "recorder")).getState() == ShadowMediaRecorder.STATE_RECORDING);
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "recorder"));
    }

    @Test
    public void recordsTheScreenThenHandsTheFileToTheUpload() throws Exception {
        ServiceController<RecordingService> service = start(Activity.RESULT_OK, new Intent());
        ShadowMediaRecorder recorder = recording(service);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // 1 is MediaRecorder.AudioSource.MIC and 2 is VideoSource.SURFACE; 540x1170 is half of the
        // 1080x2340 screen in each dimension (360dp × 3 and 780dp × 3 at xxhdpi).
        assertEquals("1 2 540x1170 2653560", recorder.getAudioSource() + " " + recorder.getVideoSource() + " "
                + recorder.getVideoWidth() + "x" + recorder.getVideoHeight() + " " + recorder.getVideoEncodingBitRate());
        File file = new File(recorder.getOutputPath());
        assertEquals(FileUtils.INSTANCE.getFolderVideoRecorder(app), file.getParent());
        // The name is A2_, then the session token, then a number, then .mp4.
        assertTrue(file.getName().matches("A2_tA1a7c9e_\\d+\\.mp4"));
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 1 && server.posted("data/useragent").size() == 1);
        // The start step report ends with level 4 id 30; the user-agent post carries the same
        // token.
        assertEquals("[{\"level\":1,\"id\":1},{\"level\":2,\"id\":3},{\"level\":3,\"id\":8},{\"level\":4,\"id\":30}]",
                server.posted("affectation/step/set").get(0).get("steps"));
        assertEquals("tA1a7c9e", server.posted("data/useragent").get(0).get("token"));

        // Four bytes make the file non-empty, because the recorder shadow writes nothing; the
        // second test shows that an empty file is deleted instead of uploaded.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        // RUNNING is static, so it is cleared here before stopping.
        RecordingService.RUNNING = false;
        RecordingService.stopRecording(app);
        // Read before destroy so its shadow can still be checked once the service is gone.
        Object projection = ReflectionHelpers.getField(service.get(), "projection");
        service.destroy();
        assertTrue(((ScreenCapture.Projection) Shadow.extract(projection)).isStopped());
        idleUntil(() -> broadcasts.size() == 2);
        assertEquals(List.of(RecordingService.RECORDING_START, RecordingService.RECORDING_STOP), broadcasts);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        // The UploadService work carries the file name, not the full path, in EXTRA_FILE.
        assertEquals(file.getName(), JobHost.take(UploadService.class).get(0).getStringExtra("EXTRA_FILE"));
    }

    @Test
    @Config(shadows = NoPushToken.class, instrumentedPackages = "com.google.firebase.messaging")
    public void aFailureIsReportedAndAnEmptyRecordingDeleted() throws Exception {
        // RESULT_CANCELED with no consent intent makes the start fail.
        ServiceController<RecordingService> failed = start(Activity.RESULT_CANCELED, null);
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.error_recording), ShadowToast.getTextOfLatestToast());
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 1);
        Map<String, String> step = server.posted("affectation/step/set").get(0);
        // The failure report ends with level 4 id 33 and its error text starts with the recording
        // failure; no user-agent post is made.
        assertTrue(step.get("steps").endsWith("{\"level\":4,\"id\":33}]"));
        assertTrue(step.get("error").startsWith("\"content\":\"Recording doesn't want to start"));
        assertTrue(server.posted("data/useragent").isEmpty());
        assertTrue(FirebaseCrashlytics.getInstance().recorded().stream().anyMatch(report -> "SERVICE_NOT_AVAILABLE".equals(report.getMessage())));
        // This recorder never started, so DeviceRecorder's stop() would throw on it; the test
        // still expects destroy to leave it released.
        MediaRecorder prepared = ReflectionHelpers.getField(failed.get(), "recorder");
        failed.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(prepared).getState());

        ServiceController<RecordingService> service = start(Activity.RESULT_OK, new Intent());
        File empty = new File(recording(service).getOutputPath());
        // createNewFile leaves a zero-byte file at the recorder's output path.
        assertTrue(empty.createNewFile());
        RecordingService.RUNNING = false;
        // No stopRecording call here; destroy alone must delete the empty file and queue no work
        // carrying EXTRA_FILE.
        service.destroy();
        assertFalse(empty.exists());
        assertTrue(JobHost.take(null).stream().noneMatch(work -> work.hasExtra("EXTRA_FILE")));
    }
}
