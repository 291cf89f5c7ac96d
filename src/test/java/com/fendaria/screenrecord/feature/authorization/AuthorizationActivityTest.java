/*
 * Drives AuthorizationActivity under Robolectric with a saved session. Permission states are set
 * on the shadow application, the activity's permission request is answered from those states, and
 * the tests check which screen or activity follows. The first test passes the overlay screen and
 * grants everything. The second test refuses the microphone and goes through the denied screen and
 * the app settings.
 */
package com.fendaria.screenrecord.feature.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.TestBackend;
import com.fendaria.screenrecord.feature.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

/** The permission screens lead a logged-in user to MainActivity, or to the denied screen on a refusal. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {

    /**
     * The exact request the activity must make, in this order; answerPermissionDialog compares the
     * request against it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private AuthorizationActivity activity;
    private ShadowActivity screen;

    @Before
    public void logIn() {
        // Saves a logged-in session, with notifications on, before each test.
        TestBackend.logIn(app, "usr-alice-4f1c2b", "alice@example.com", "alice-pass");
    }

    private void open() {
        activity = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        screen = shadowOf(activity);
        // Runs the work the activity posted while starting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the permission dialog hands back to the activity, the answer being the shadow's grants. */
    private void answerPermissionDialog() {
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is the shadow's current grant, so a test sets its grants or refusals
            // before calling this.
            results[i] = app.checkSelfPermission(PERMISSIONS[i]);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertMainOpened() {
        // getNextStartedActivity consumes the started intent, so each call checks a new start.
        assertEquals(MainActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantingEverythingOpensMain() {
        open();
        RecyclerView list = activity.findViewById(R.id.authorization_recycler_view);
        // There are three permission rows, with the microphone second and storage third.
        assertEquals(3, list.getChildCount());
        assertEquals(app.getString(R.string.authorization_title_microphone),
                ((TextView) list.getChildAt(1).findViewById(R.id.item_authorization_main_text)).getText().toString());
        assertEquals(app.getString(R.string.authorization_description_storage),
                ((TextView) list.getChildAt(2).findViewById(R.id.item_authorization_description)).getText().toString());
        // Back must not leave the permission screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Overlays are not allowed by default, so the button first opens the overlay settings for
        // this package.
        activity.findViewById(R.id.authorization_button).performClick();
        Intent overlay = screen.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        // A cancelled result still moves on: the activity goes by the overlay setting, not by the
        // result code.
        screen.receiveResult(overlay, Activity.RESULT_CANCELED, null);
        // The grants come before the answer, so every result is granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        answerPermissionDialog();
        assertMainOpened();

        // A new activity with everything already granted goes straight to MainActivity.
        open();
        assertMainOpened();
    }

    @Test
    public void aRefusalLeadsToTheAppSettings() {
        // The overlay is allowed and everything is granted except the microphone, so the button
        // goes straight to the permission request.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        activity.findViewById(R.id.authorization_button).performClick();
        // Robolectric records requestPermissions as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivityForResult().intent.getAction());
        answerPermissionDialog();
        assertFalse(activity.isFinishing());
        // The refusal navigates to the denied screen instead of finishing the activity.
        assertEquals(R.id.deniedFragment,
                Navigation.findNavController(activity, R.id.authorization_navigation).getCurrentDestination().getId());

        activity.findViewById(R.id.denied_button).performClick();
        Intent settings = screen.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Coming back with the microphone still refused keeps the activity open.
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.denied_button).performClick();
        settings = screen.getNextStartedActivityForResult().intent;
        // The microphone is granted while the user is in settings, so the return opens
        // MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertMainOpened();
    }
}
