/*
 * Persists the signed-in user's session and app flags in the private "data" SharedPreferences
 * file, opening a fresh editor for each write. Strings are stored as they are, the Test model as
 * Gson JSON, and the device type as an int set from the isTablet resource. Every write uses
 * apply(), so later reads in the same process see the value at once while the disk write finishes
 * in the background.
 */
package com.fendaria.screenrecord.utils.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.models.User;

public class SessionUserManager {

    private static final String PREFERENCES_NAME = "data";
    private static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
    private static final String KEY_USER_PASS_SHA1 = "KEY_USER_PASS_SHA1";
    private static final String KEY_USER_LOGIN = "KEY_USER_LOGiN";
    private static final String KEY_AFFECTATION_ID = "KEY_AFFECTATION_ID";
    private static final String KEY_TEST = "KEY_TEST";
    private static final String KEY_NOTIFICATIONS = "KEY_NOTIFICATIONS";
    private static final String KEY_USER_LOGGED = "KEY_USER_LOGGED";
    private static final String KEY_UUID = "KEY_UUID";
    private static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";


    /**
     * Missing keys give a null token, login and password, and a notifications flag of true.
     */
    public static User getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new User(
                sharedPreferences.getString(KEY_USER_TOKEN, null),
                sharedPreferences.getString(KEY_USER_LOGIN, null),
                sharedPreferences.getString(KEY_USER_PASS_SHA1, null),
                sharedPreferences.getBoolean(KEY_NOTIFICATIONS, true)
        );
    }

    /**
     * Writes only the token, login and password. The notifications flag that getUser reads is not
     * written here, so it keeps its stored value or the default of true.
     */
    public static void saveUser(Context context, User user) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_USER_TOKEN, user.getToken());
            editor.putString(KEY_USER_LOGIN, user.getLogin());
            editor.putString(KEY_USER_PASS_SHA1, user.getPassword());
            editor.apply();
        }

    /**
     * Overwrites the fields with empty strings instead of removing the keys, so getUser afterwards
     * returns "" for each field, not null. The false flag is not stored, because saveUser skips
     * it.
     */
    public static void deleteUser(Context context) {
        saveUser(context, new User("", "", "", false));
    }

    public static boolean isUserLogged(Context context) {
        return getBoolean(context, KEY_USER_LOGGED);
    }

    public static void setUserLogged(Context context, boolean state) {
        setBoolean(context, KEY_USER_LOGGED, state);
    }

    /**
     * Defaults to false, so isUserLogged and isUuidExist report false until the flag is set.
     */
    private static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    private static void setBoolean(Context context, String key, boolean bool) {
        Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, bool);
        editor.apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setAffectationId(Context context, String affectationId) {
        Editor editor = getPreferences(context).edit();
        editor.putString(KEY_AFFECTATION_ID, affectationId);
        editor.apply();
    }

    public static String getKeyAffectationId(Context context) {
        return getPreferences(context).getString(KEY_AFFECTATION_ID, null);
    }

    /**
     * Stored as Gson JSON text under KEY_TEST; a null test becomes the text "null".
     */
    public static void setTest(Context context, Test test) {
        Gson gson = new Gson();
        String jsonTest = gson.toJson(test);

        Editor editor = getPreferences(context).edit();
        editor.putString(KEY_TEST, jsonTest);
        editor.apply();
    }

    public static Test getTest(Context context) {
        Gson gson = new Gson();
        // When nothing is stored, the default empty string makes Gson return null, so callers get
        // null rather than an empty Test.
        String jsonTest = getPreferences(context).getString(KEY_TEST, "");
        return gson.fromJson(jsonTest, Test.class);
    }

    public static boolean isUuidExist(Context context) {
        return getBoolean(context, KEY_UUID);
    }

    /**
     * Only a boolean marker is stored under this key; no UUID value is kept.
     */
    public static void setUuid(Context context, boolean state) {
        setBoolean(context, KEY_UUID, state);
    }

    /**
     * Codes stored for the device type. A read of 0, the default, means setDeviceType has not run.
     */
    private static final int SMARTPHONE = 1;
    private static final int TABLET = 2;

    public static void setDeviceType(Context context){
        Editor editor = getPreferences(context).edit();
        // isTablet is read from resources, so its value follows the resource qualifiers that match
        // the current device configuration.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            editor.putInt(KEY_DEVICE_TYPE,TABLET);
        } else {
            editor.putInt(KEY_DEVICE_TYPE,SMARTPHONE);
        }
        editor.apply();
    }

    public static int getKeyDeviceType(Context context){
        return getPreferences(context).getInt(KEY_DEVICE_TYPE, 0);
    }
}
