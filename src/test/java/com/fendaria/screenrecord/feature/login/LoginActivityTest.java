/*
 * Types credentials into LoginActivity's form, clicks login, and checks the toast, the posted auth
 * request and the stored session against a backend started by TestBackend. The shared submit
 * helper resets the toast record and then waits until a toast appears or the activity finishes.
 * Both failure paths and the success path therefore end the wait. Separate tests cover a
 * push-token failure that stops the request before it is posted, and the three links that open web
 * pages.
 */
package com.fendaria.screenrecord.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.fendaria.screenrecord.JobHost;
import com.fendaria.screenrecord.NoPushToken;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.TestBackend;
import com.fendaria.screenrecord.feature.authorization.AuthorizationActivity;
import com.fendaria.screenrecord.feature.hub.HubActivity;
import com.fendaria.screenrecord.models.User;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;

/** Logging in through the data-bound form against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    /**
     * The reset has to come first. Otherwise a toast left from an earlier attempt would satisfy
     * the wait at once and be read as this attempt's result.
     */
    private void submit(String login, String password) throws InterruptedException {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.login_edit_username)).setText(login);
        ((EditText) activity.findViewById(R.id.login_edit_password)).setText(password);
        activity.findViewById(R.id.login_button_login).performClick();
        JobHost.idleUntil(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
    }

    @Test
    public void logsInWithTheTypedCredentials() throws Exception {
        BackendServer backend = TestBackend.start();
        // The ANDROID_ID set here is the value later expected in the uuid field of the auth
        // request.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.login_field_version, "5.1.30"),
                ((android.widget.TextView) activity.findViewById(R.id.login_app_version)).getText().toString());

        // An empty password is rejected locally: the empty-field toast shows and nothing reaches
        // account/auth.
        submit("alice@example.com", "");
        assertEquals(activity.getString(R.string.login_alert_field_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.posted("account/auth").isEmpty());

        // A wrong password does reach the backend, yields the authentication-failed toast, and
        // leaves the session not logged in.
        submit("alice@example.com", "wrong");
        assertEquals(activity.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(!SessionUserManager.isUserLogged(activity));

        submit("alice@example.com", "alice-pass");
        // Takes the last recorded account/auth body, the one for this attempt, because the
        // wrong-password attempt was posted too.
        Map<String, String> auth = backend.posted("account/auth").get(backend.posted("account/auth").size() - 1);
        assertEquals("alice-pass", auth.get("password"));
        assertEquals("1", auth.get("ops_id"));
        assertEquals("device-1", auth.get("uuid"));
        // The push token's value isn't fixed by the test; it only has to be non-empty.
        assertTrue(!auth.get("token_device").isEmpty());
        User user = SessionUserManager.getUser(activity);
        assertEquals("usr-alice-4f1c2b", user.getToken());
        assertEquals("alice@example.com", user.getLogin());
        assertEquals("alice-pass", user.getPassword());
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A new HubActivity reads the session this login saved and routes straight to
        // authorization.
        HubActivity hub = Robolectric.buildActivity(HubActivity.class).setup().get();
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * NoPushToken is applied as a shadow, and instrumentedPackages lets Robolectric instrument the
     * Firebase messaging classes so the shadow takes effect. Login then shows the failure toast
     * and posts nothing to account/auth.
     */
    @Test
    @Config(shadows = NoPushToken.class, instrumentedPackages = "com.google.firebase.messaging")
    public void aFailedPushTokenFailsTheLogin() throws Exception {
        BackendServer backend = TestBackend.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit("alice@example.com", "alice-pass");
        assertEquals(activity.getString(R.string.authentication_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.posted("account/auth").isEmpty());
    }

    @Test
    public void linksOpenOutside() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each of the three links must start a VIEW intent whose data is an http or https address.
        for (int id : new int[] {R.id.login_create_account_link, R.id.login_lost_linc, R.id.login_contact_link}) {
            activity.findViewById(id).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getData().toString().startsWith("http"));
        }
    }
}
