package com.fendaria.screenrecord;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * A push token request that fails, as it does with no network or no Play services. Tests use it
 * with @Config(shadows = NoPushToken.class, instrumentedPackages = "com.google.firebase.messaging").
 */
@Implements(FirebaseMessaging.class)
public class NoPushToken {

    @Implementation
    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
