/*
 * Runs UploadStickyService against BackendServer, logged in as usr-alice-4f1c2b, with recordings
 * written into the recorder folder from FileUtils. The receiver registered in setUp records each
 * of the four watched actions in seen. While main is set and its frame container holds the upload
 * fragment, it also records the progress text and checkbox of rows 1 and 2. On END_UPLOAD it keeps
 * the notification titles and whether a SettingReceiver is still registered. The tests cover two
 * recordings uploaded and deleted, the upload fragment dropping its receiver once removed, and the
 * NOT_UPLOAD and ERROR_UPLOAD outcomes with the steps they post.
 */
package com.fendaria.screenrecord.service.upload_sticky;

import static com.fendaria.screenrecord.JobHost.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.feature.main.MainActivity;
import com.fendaria.screenrecord.receiver.SettingReceiver;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.service.FileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import backend.BackendServer;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

/** The recordings of the tests waiting for upload are uploaded in the background. */
@RunWith(RobolectricTestRunner.class)
public class UploadStickyServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private BackendServer server;
    /**
     * Null unless a test sets it; while it is null, the receiver records only actions.
     */
    private MainActivity main;
    /** The notifications shown when the end is broadcast, and whether the service still listened to the settings then. */
    private final List<String> shownAtEnd = new ArrayList<>();
    private boolean listeningAtEnd;
    /** Keeps each broadcast and what the rows of MainActivity's UploadFragment show then. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            seen.add(intent.getAction());
            if (intent.getAction().equals("END_UPLOAD")) {
                listeningAtEnd = settingReceiverRegistered();
                for (Notification shown : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    shownAtEnd.add(shown.extras.getString(Notification.EXTRA_TITLE));
                }
            }
            Fragment upload = main == null ? null : main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The loop stops at once when no fragment is in the container, so a broadcast before
            // the fragment is added or after it is removed adds only its action.
            for (int i = 1; upload != null && i <= 2; i++) {
                View row = upload.getView().<RecyclerView>findViewById(R.id.recycler_upload).getLayoutManager().findViewByPosition(i);
                seen.add(row.<TextView>findViewById(R.id.text_progress_fragment).getText() + " "
                        + row.<CheckBox>findViewById(R.id.transfer_check_box_fragment).isChecked());
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestBackend.logIn(context, "usr-alice-4f1c2b", "alice@example.com", "alice-pass");
        JobHost.take(null);
        IntentFilter filter = new IntentFilter("START_UPLOAD_STICKY");
        filter.addAction("END_UPLOAD");
        filter.addAction("NOT_UPLOAD");
        filter.addAction("ERROR_UPLOAD");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private boolean settingReceiverRegistered() {
        // True while any receiver registered on the application, as listed by Robolectric's
        // shadow, is a SettingReceiver.
        return shadowOf((Application) context).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.broadcastReceiver instanceof SettingReceiver);
    }

    private File record(String name, byte[] video) throws Exception {
        return Files.write(new File(FileUtils.INSTANCE.getFolderVideoRecorder(context), name).toPath(), video).toFile();
    }

    private void assertStep(String token, String content, int level4) throws Exception {
        JobHost.run(StepService.class);
        // The expected text follows the order of the posted fields, which BackendServer keeps in a
        // LinkedHashMap as they arrive; a non-empty error is wrapped as a "content" field.
        String step = "token=" + token + ", type=3, error=\"content\":\"" + content + "\", steps=[{\"level\":1,\"id\":2},"
                + "{\"level\":2,\"id\":7},{\"level\":3,\"id\":4},{\"level\":4,\"id\":" + level4 + "}]";
        // Earlier step posts stay in the list, so the check only asks that this one is among them.
        idleUntil(() -> server.posted("affectation/step/set").toString().contains(step));
        assertTrue(server.posted("affectation/step/set").toString().contains(step));
    }

    @Test
    public void uploadsTheRecordingsOfTheTestsWaitingForUpload() throws Exception {
        byte[] video = new byte[300000];
        // Both recordings carry the same 300,000 bytes, and each is checked against the server
        // copy under its own token.
        Arrays.fill(video, (byte) 7);
        File first = record("A2_tA3c5e8a_1000.mp4", video);
        File second = record("A2_tA4d8f2b_2000.mp4", video);
        // The upload stages run on the main looper, which Robolectric runs only when idled, so
        // their progress posts come before the end, as on a device.
        RxJavaHooks.setOnComputationScheduler(scheduler -> AndroidSchedulers.mainThread());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobHost.run(UploadStickyService.class);
        RecyclerView tests = main.findViewById(R.id.recycler_view);
        // Waits for the end broadcast and for the test list to have rows.
        idleUntil(() -> seen.contains("END_UPLOAD") && tests.getChildCount() > 0);
        // Puts the computation scheduler back, so later tests do not run it on the main looper.
        RxJavaHooks.reset();
        String row = context.getString(R.string.progress_upload, 100) + " true";
        // PROGRESS is not in the receiver's filter, so only start and end are recorded. At the
        // start the fragment is not in the container yet, and at the end both rows show 100% and a
        // checked box.
        assertEquals(Arrays.asList("START_UPLOAD_STICKY", "END_UPLOAD", row, row), seen);
        // The fragment has been removed once the end was handled.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals(3, tests.getAdapter().getItemCount());
        assertArrayEquals(video, server.uploaded("tA3c5e8a", first.getName()));
        assertArrayEquals(video, server.uploaded("tA4d8f2b", second.getName()));
        assertEquals(2, server.posted("video/metadata").size());
        assertFalse(first.exists() || second.exists());
        // The service lived until the end of its work, which the host then ended.
        assertTrue(listeningAtEnd && !settingReceiverRegistered());
        assertFalse(shownAtEnd.isEmpty());
        for (String shown : shownAtEnd) {
            assertEquals(context.getString(R.string.upload_finished), shown);
        }
        // Steps 2, 7, 4, 16 with content STICKY SERVICE; the backend marks a test uploaded on 16.
        assertStep("tA3c5e8a", "STICKY SERVICE", 16);
        assertStep("tA4d8f2b", "STICKY SERVICE", 16);
    }

    @Test
    public void theUploadRowsLetGoOfTheProgressOnceRemoved() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One entry, as token and file name, for the upload fragment to list.
        UploadStickyService.setList(new ArrayList<>(Arrays.asList(Arrays.asList("tA3c5e8a", "A2_tA3c5e8a_1000.mp4"))));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        broadcasts.sendBroadcast(new Intent("START_UPLOAD_STICKY"));
        // The start broadcast makes MainActivity put the upload fragment in its frame container.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        Fragment upload = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // A row that is not laid out has nothing to show.
        broadcasts.sendBroadcast(new Intent("PROGRESS").putExtra("PROGRESS", 40).putExtra("POSITION", 6));
        broadcasts.sendBroadcast(new Intent("END_UPLOAD"));
        // The end broadcast removes the fragment, and its view being gone shows it has been torn
        // down.
        idleUntil(() -> upload.getView() == null);
        // Reads the private mReceivers map of LocalBroadcastManager and the fragment's
        // broadcastReceiver field by reflection; that receiver must no longer be a key, meaning it
        // was unregistered.
        assertFalse(((Map<?, ?>) ReflectionHelpers.getField(broadcasts, "mReceivers")).containsKey(ReflectionHelpers.getField(upload, "broadcastReceiver")));
    }

    @Test
    public void reportsNothingToUploadAndUploadErrors() throws Exception {
        record("A2_tA1a7c9e_1000.mp4", new byte[1000]);
        // With only this recording, the service broadcasts NOT_UPLOAD and never a start.
        UploadStickyService.startUploadStickyService(context);
        JobHost.run(UploadStickyService.class);
        idleUntil(() -> !seen.isEmpty());
        assertEquals(Arrays.asList("NOT_UPLOAD"), seen);

        // Takes the backend from another data file, under which the upload for tA3c5e8a fails with
        // HTTP 500, as the step checked last quotes.
        server = TestBackend.start(Paths.get("src/test/resources/com/fendaria/screenrecord/backend-upload-error.json"));
        record("A2_tA3c5e8a_2000.mp4", new byte[1000]);
        UploadStickyService.startUploadStickyService(context);
        JobHost.run(UploadStickyService.class);
        idleUntil(() -> seen.contains("ERROR_UPLOAD"));
        // seen still holds the first NOT_UPLOAD, and main is null here, so no rows are added.
        assertEquals(Arrays.asList("NOT_UPLOAD", "START_UPLOAD_STICKY", "ERROR_UPLOAD"), seen);
        assertFalse(UploadStickyService.IN_PROGRESS);
        // A failed upload posts level 4 id 15, with its content being the class name followed by
        // the error text.
        assertStep("tA3c5e8a", UploadStickyService.class.getName() + " -> ERROR DURING UPLOAD : HTTP 500 Internal Server Error", 15);
    }
}
