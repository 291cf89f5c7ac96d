/*
 * Routes each launch. A logged-in user with the UUID flag set goes to AuthorizationActivity, and
 * crash reports are tagged with their login. Everyone else goes to LoginActivity. The device type
 * is then recorded and this screen finishes.
 */
package com.fendaria.screenrecord.feature.hub;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fendaria.screenrecord.feature.authorization.AuthorizationActivity;
import com.fendaria.screenrecord.feature.login.LoginActivity;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

public class HubActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags are needed. LoginActivity.loginSuccessful sets both, while
        // MainActivity.logout clears only the logged-in flag, which is enough to route the next
        // launch to login.
        if (SessionUserManager.isUserLogged(this) && SessionUserManager.isUuidExist(this)) {
            FirebaseCrashlytics.getInstance().setUserId(SessionUserManager.getUser(this).getLogin());
            startActivity(new Intent(this, AuthorizationActivity.class));
        } else  {
            startActivity(new Intent(this, LoginActivity.class));
        }

        SessionUserManager.setDeviceType(this);
        finish();
    }
}
