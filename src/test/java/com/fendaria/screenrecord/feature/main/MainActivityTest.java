/*
 * Opens MainActivity for a user logged in through TestBackend and checks several things: the test
 * list, the recording and upload banners driven by local broadcasts, the retry and error paths,
 * the store alert when the backend reports a newer version, and the account screen with logout.
 * Each test builds the activity and then runs the UploadStickyService job through JobHost; the
 * list has no adapter until that job has run. The LocalBroadcastManager singleton is cleared
 * before and after each test, so receivers registered by activities in other tests can't react to
 * this test's broadcasts.
 */
package com.fendaria.screenrecord.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.JobHost;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.TestBackend;
import com.fendaria.screenrecord.feature.login.LoginActivity;
import com.fendaria.screenrecord.feature.startTest.StartTestActivity;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;

import backend.BackendServer;

/** The test list, the forced update check, the profile and logout, as a logged-in user opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This is the token under which the backend serves alice a test list and a profile. Below, the
     * claire token gets an empty answer and an unknown token a failure.
     */
    private static final String ALICE = "usr-alice-4f1c2b";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh process per test: LocalBroadcastManager would keep the receivers of earlier tests' activities. */
    @Before
    @After
    public void freshBroadcasts() throws Exception {
        // Clearing the private static field means the next getInstance call builds a new manager
        // with no registered receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Logs in with the given token, builds and shows the activity, then runs the sticky-upload job
     * that the list loading follows.
     */
    private MainActivity open(String token) throws Exception {
        TestBackend.logIn(app, token, "alice@example.com", "alice-pass");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JobHost.run(UploadStickyService.class);
        return activity;
    }

    /**
     * frame_container's children are addressed by position. The tests treat index 2 as the
     * recording banner, 3 as the upload progress and 5 as the retry view.
     */
    private static View child(MainActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.frame_container)).getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first view under root whose text matches the string resource. If nothing matches,
     * get(0) throws.
     */
    private void click(View root, int textId) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void listsTheTestsOnceTheStickyCheckFindsNothing() throws Exception {
        TestBackend.start();
        TestBackend.logIn(app, ALICE, "alice@example.com", "alice-pass");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // There is no adapter yet, because the list is only filled after the sticky job runs.
        assertNull(list.getAdapter());
        JobHost.run(UploadStickyService.class);
        // Three rows means the section header plus two test items.
        JobHost.idleUntil(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(app.getString(R.string.main_section_title_test), text(list.getChildAt(0), R.id.txt_header));
        assertEquals("Running shoes shop", text(list.getChildAt(1), R.id.item_txt_title));
        assertEquals("3/2/21", text(list.getChildAt(1), R.id.item_txt_date));
        assertEquals("150 EUR", text(list.getChildAt(1), R.id.item_txt_price));
        assertEquals("Bank website survey", text(list.getChildAt(2), R.id.item_txt_title));
        // The second test's price cell shows a dash instead of an amount.
        assertEquals("-", text(list.getChildAt(2), R.id.item_txt_price));

        // Tapping a test row stores that test in the session and opens StartTestActivity.
        list.getChildAt(1).performClick();
        assertEquals("tA1a7c9e", SessionUserManager.getTest(app).getToken());
        assertEquals(StartTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // While recording, the adapter holds two items and the banner at index 2 shows. After the
        // stop broadcast, onRefresh brings back three items and hides the banner.
        broadcasts.sendBroadcast(new Intent("RECORDING_START"));
        JobHost.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, child(activity, 2).getVisibility());
        broadcasts.sendBroadcast(new Intent("RECORDING_STOP"));
        activity.onRefresh();
        JobHost.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, child(activity, 2).getVisibility());

        broadcasts.sendBroadcast(new Intent("UPLOAD_START"));
        // A progress of 100 shows as "Sent: 100%" in the banner at index 3 and ticks the transfer
        // check box.
        broadcasts.sendBroadcast(new Intent("UPLOAD_PROGRESS").putExtra("PROGRESS", 100));
        JobHost.idleUntil(() -> child(activity, 3).isShown());
        assertEquals("Sent: 100%", text(child(activity, 3), R.id.text_progress));
        assertTrue(((CheckBox) activity.findViewById(R.id.transfer_check_box)).isChecked());
        // The current adapter is kept so the wait below can tell when UPLOAD_END has made the
        // activity install a new one.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        broadcasts.sendBroadcast(new Intent("UPLOAD_END"));
        JobHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != shown);
        assertEquals(View.GONE, child(activity, 3).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        // After destroy, an upload broadcast must leave the banner hidden, which shows the
        // receivers go away with the activity.
        controller.pause().stop().destroy();
        broadcasts.sendBroadcast(new Intent("UPLOAD_START"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, child(activity, 3).getVisibility());
    }

    @Test
    public void emptyAnswerShowsTheRetryViewAndAFailureTheErrorToast() throws Exception {
        TestBackend.start();
        // The claire token gets an empty answer, so the retry view at index 5 shows and the
        // spinner is hidden.
        MainActivity activity = open("usr-claire-3b6a5d");
        JobHost.idleUntil(() -> child(activity, 5).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // Retry hides the retry view at once, and the view returns when the repeated request is
        // empty again.
        click(child(activity, 5), R.string.retry);
        assertEquals(View.GONE, child(activity, 5).getVisibility());
        JobHost.idleUntil(() -> child(activity, 5).isShown());
        assertTrue(child(activity, 5).isShown());

        // A token the backend doesn't know makes the request fail. The failure surfaces as an
        // "ERROR" toast with the spinner hidden.
        MainActivity failed = open("usr-unknown");
        JobHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void storeAlertClosesTheTaskWhenTheVersionIsTooOld() throws Exception {
        BackendServer server = TestBackend.start();
        MainActivity current = open(ALICE);
        // Waits until the version check is posted, then another 300 ms, so a late alert or finish
        // has time to appear before asserting neither did.
        JobHost.idleUntil(() -> !server.posted("version/v2").isEmpty());
        long settled = System.currentTimeMillis() + 300;
        JobHost.idleUntil(() -> System.currentTimeMillis() > settled);
        assertFalse(current.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the backend restarted from the new-version JSON, the same version check makes the
        // activity finish and show the store alert.
        TestBackend.start(Paths.get("src/test/resources/com/fendaria/screenrecord/feature/main/backend-new-version.json"));
        MainActivity old = open(ALICE);
        JobHost.idleUntil(old::isFinishing);
        assertTrue(old.isFinishing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.store_alert_title), shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JobHost.idleUntil(() -> !alert.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void accountShowsTheProfileAndLogsOut() throws Exception {
        TestBackend.start();
        MainActivity activity = open(ALICE);
        ActionBar bar = activity.getSupportActionBar();
        // The account button sits in the action bar's custom view. The profile counts as loaded
        // once account_login has text.
        click(bar.getCustomView(), R.string.account_button);
        JobHost.idleUntil(() -> activity.findViewById(R.id.account_login) != null
                && ((TextView) activity.findViewById(R.id.account_login)).length() > 0);
        assertEquals("Profil", bar.getTitle());
        // On the profile, the bar shows a title and an up arrow. Back on the list, only
        // DISPLAY_SHOW_CUSTOM remains.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE, bar.getDisplayOptions());
        assertEquals("alice@example.com", text(activity.findViewById(R.id.frame_container), R.id.account_login));
        // The earnings string is formatted with the two figures, 270 and 120, that the backend
        // answers for alice.
        assertEquals(app.getString(R.string.account_earnings, 270, 120), text(activity.findViewById(R.id.frame_container), R.id.account_earnings));

        // Both ways out of the profile are checked, the up menu item and the account_back button.
        // Each removes the profile views and restores the custom bar.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        JobHost.idleUntil(() -> activity.findViewById(R.id.account_login) == null);
        assertNull(activity.findViewById(R.id.account_login));
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());
        click(bar.getCustomView(), R.string.account_button);
        JobHost.idleUntil(() -> activity.findViewById(R.id.account_back) != null);
        activity.findViewById(R.id.account_back).performClick();
        JobHost.idleUntil(() -> activity.findViewById(R.id.account_back) == null);
        assertNull(activity.findViewById(R.id.account_back));
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions());

        click(bar.getCustomView(), R.string.account_button);
        JobHost.idleUntil(() -> activity.findViewById(R.id.account_logout) != null);
        // After logout, the stored token is an empty string, the logged flag is false,
        // LoginActivity is started and this activity is finishing.
        activity.findViewById(R.id.account_logout).performClick();
        assertEquals("", SessionUserManager.getUser(app).getToken());
        assertFalse(SessionUserManager.isUserLogged(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
