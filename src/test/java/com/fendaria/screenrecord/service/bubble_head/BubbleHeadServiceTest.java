/*
 * Walks the bubble's task panel through a three-task test on a French locale, checking the text
 * shown and the answers and positions posted. At the end it expects the recording stopped, the
 * finish link opened and two step reports posted by StepService. It then checks the links in the
 * task text, the APK download and its install prompt, the close button, the report sent when the
 * task is removed, and that a destroyed bubble ignores upload progress. Each step waits with
 * idleUntil for the panel or backend to catch up, so later assertions depend on the earlier ones
 * having completed.
 */
package com.fendaria.screenrecord.service.bubble_head;

import static com.fendaria.screenrecord.JobHost.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.*;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.databinding.BlockWidgetBinding;
import com.fendaria.screenrecord.feature.main.MainActivity;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.TextSpan;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import backend.BackendServer;

/**
 * The task bubble on a French device. Robolectric attaches a service to the application context,
 * so the panel's android:onClick methods are called on the service, as a device's inflater
 * resolves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr")
public class BubbleHeadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Formats the next started activity as its action followed by its URI, or by its class name
     * when there is no URI; an explicit intent without an action gives "null" and the class name.
     */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getComponent().getClassName());
    }

    /**
     * Joins the chosen fields of every form posted to the endpoint, in post order, each followed
     * by a space; a missing field shows as "null". For three answers it gives something like "1 0
     * 532 2 2 611 3 0 498 ".
     */
    private String posted(BackendServer server, String endpoint, String... fields) {
        StringBuilder text = new StringBuilder();
        server.posted(endpoint).forEach(form -> {
            for (String field : fields) text.append(form.get(field)).append(' ');
        });
        return text.toString();
    }

    @Test
    public void walksThroughTheTasksThenSendsTheVideo() throws Exception {
        BackendServer server = TestBackend.start();
        JobHost.take(null);
        SessionUserManager.setTest(app, new Gson().fromJson(
                "{\"token\":\"tA1a7c9e\",\"finishLink\":\"https://survey.example/end\"}", com.fendaria.screenrecord.models.Test.class));
        BubbleHeadService.startBubbleService(app);
        ServiceController<BubbleHeadService> service = Robolectric.buildService(BubbleHeadService.class, shadowOf(app).getNextStartedService()).create();
        BubbleHeadService bubble = service.get();
        // Three windows are added when the service is created.
        assertEquals(3, ((ShadowWindowManagerImpl) Shadow.extract(bubble.getSystemService(WindowManager.class))).getViews().size());
        BlockWidgetBinding panel = bubble.bubbleLayoutbinding;
        TextView count = (TextView) panel.contentRecording.getChildAt(1);
        // Child 1 of contentAllView's first child holds the answer buttons; within it, index 0 is
        // passed to nextTaskNotOk and index 1 to nextTaskOk.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) panel.contentAllView.getChildAt(0)).getChildAt(1);
        // Waits until the task list fetched from the backend is bound to the panel.
        idleUntil(() -> panel.getTask() != null);
        assertEquals("1/3 Trouver un produit", count.getText() + " " + panel.taskTitle.getText());
        assertTrue(panel.taskDecryption.getText().toString().startsWith("Sur la page d'accueil de shop.example, trouvez"));

        bubble.nextTaskOk(buttons.getChildAt(1));
        idleUntil(() -> count.getText().toString().equals("2/3"));
        bubble.nextTaskNotOk(buttons.getChildAt(0));
        idleUntil(() -> count.getText().toString().equals("3/3"));
        bubble.nextTaskOk(buttons.getChildAt(1));
        idleUntil(() -> server.posted("test/task/current").size() == 3);
        // nextTaskOk posts answer 0 and nextTaskNotOk posts answer 2, each with its position and a
        // numeric time.
        assertTrue(posted(server, "test/task/answer", "position", "answer", "time").matches("1 0 \\d+ 2 2 \\d+ 3 0 \\d+ "));
        assertEquals("1 2 3 ", posted(server, "test/task/current", "position"));
        // After the last task, the panel title switches to the upload transfer text.
        assertEquals(bubble.getString(R.string.test_upload_transfer_check_box_text), panel.taskTitle.getText().toString());
        idleUntil(() -> panel.getRoot().findViewById(R.id.transfer_check_box) != null);
        assertFalse(RecordingService.RUNNING);
        assertEquals(RecordingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The finish link from the session's test is opened with ACTION_VIEW.
        assertEquals("android.intent.action.VIEW https://survey.example/end", started());
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 2);
        // Replacing every run of non-digits with a space turns
        // [{"level":1,"id":1},{"level":2,"id":3},...] into " 1 1 2 3 3 8 4 32 ", so the pattern
        // matches the level and id pairs; the two reports differ in every id.
        assertTrue(posted(server, "affectation/step/set", "steps").replaceAll("\\D+", " ").matches(".*1 1 2 3 3 8 4 32.*"));
        assertTrue(posted(server, "affectation/step/set", "steps").replaceAll("\\D+", " ").matches(".*1 2 2 7 3 4 4 13.*"));

        // The task text's movement method handles link taps: a web page opens with ACTION_VIEW,
        // while an .apk URL is queued with DownloadManager instead.
        TextSpan links = (TextSpan) panel.taskDecryption.getMovementMethod();
        links.onLinkClick("https://shop.example/");
        assertEquals("android.intent.action.VIEW https://shop.example/", started());
        links.onLinkClick("https://shop.example/app.apk");
        DownloadManager downloads = bubble.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor download = downloads.query(new DownloadManager.Query());
        download.moveToFirst();
        long id = download.getLong(download.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        // Another download's end opens nothing; this one's opens the installer.
        for (long ended : new long[] {id + 1, id}) {
            // id + 1 is sent first and must start nothing; the matching id is sent last, so the
            // installer intent is the next started activity read below.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ended));
            shadowOf(Looper.getMainLooper()).idle();
            if (ended != id) assertNull(shadowOf(app).getNextStartedActivity());
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent carries the APK MIME type and the downloaded file's URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/app.apk"));
        // Index 3 under the check box's parent is passed to closeBubble, which opens MainActivity.
        bubble.closeBubble(((ViewGroup) panel.getRoot().findViewById(R.id.transfer_check_box).getParent()).getChildAt(3));
        assertEquals("null " + MainActivity.class.getName(), started());
        // Removing the task queues a third step report whose level 1 is id 3 and whose other
        // levels are null.
        bubble.onTaskRemoved(new Intent());
        JobHost.run(StepService.class);
        idleUntil(() -> server.posted("affectation/step/set").size() == 3);
        assertEquals("[{\"level\":1,\"id\":3},{\"level\":2,\"id\":null},{\"level\":3,\"id\":null},{\"level\":4,\"id\":null}]",
                server.posted("affectation/step/set").get(2).get("steps"));

        // A destroyed bubble no longer follows the upload.
        service.destroy();
        // Sent after destroy, this full-progress broadcast must leave the check box unchecked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UPLOAD_PROGRESS").putExtra("PROGRESS", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) panel.getRoot().findViewById(R.id.transfer_check_box)).isChecked());
    }
}
