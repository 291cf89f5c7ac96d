/*
 * Launches HubActivity with the package's launcher intent and checks which screen it opens in
 * three session states: no session, a saved user marked logged in, and the same user with the uuid
 * flag also set. The first launch also stores device type 1. The last launch sets the Crashlytics
 * user id to the login.
 */
package com.fendaria.screenrecord.feature.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fendaria.screenrecord.feature.authorization.AuthorizationActivity;
import com.fendaria.screenrecord.feature.login.LoginActivity;
import com.fendaria.screenrecord.models.User;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher intent routes by session and stores the device type. */
@RunWith(RobolectricTestRunner.class)
public class HubActivityTest {

    /**
     * Builds a fresh HubActivity on each call, so every launch reads the session as it stands at
     * that moment, and returns the class name of the activity it started.
     */
    private String launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HubActivity hub = Robolectric.buildActivity(HubActivity.class, intent).setup().get();
        return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesByTheStoredSession() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals(1, SessionUserManager.getKeyDeviceType(context));

        SessionUserManager.saveUser(context, new User("token-1", "alice@example.com", "alice-pass", true));
        SessionUserManager.setUserLogged(context, true);
        // The logged-in flag alone still routes to login. Only after setUuid(true) does the hub go
        // to authorization.
        assertEquals(LoginActivity.class.getName(), launch());

        SessionUserManager.setUuid(context, true);
        assertEquals(AuthorizationActivity.class.getName(), launch());
        assertEquals("alice@example.com", FirebaseCrashlytics.getInstance().userId());
    }
}
