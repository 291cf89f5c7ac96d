package com.fendaria.screenrecord.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.squareup.picasso.Picasso;

/**
 * Keeps the application context and whether an activity of the app is started, and sets up
 * WorkManager and Picasso as their manifest initialisers would.
 */
public class FendariaApplication extends Application {

    public static Context CONTEXT_APPLICATION;
    public static boolean mForegroundApp;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT_APPLICATION = getApplicationContext();
        mForegroundApp = false;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private int startedActivities = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
                mForegroundApp = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                mForegroundApp = startedActivities > 0;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException e) {
            // WorkManager 2.7.1 has no isInitialized: an earlier Application in this process set it up.
        }

        Picasso picasso = new Picasso.Builder(this).build();
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // The singleton is set once per process: keep the earlier one, release this one.
            picasso.shutdown();
        }
    }
}
