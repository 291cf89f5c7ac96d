/*
 * Static readers of device state. Each one takes a Context and queries a system service or the
 * secure settings every time it is called; nothing is cached.
 */
package com.fendaria.screenrecord.utils.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Reads the device settings the checks rely on: id, saver mode, power source and network.
 */
public class SettingUtils {

    public static String getDeviceID(Context context) {
        // Reads ANDROID_ID from the secure settings. On Android 8.0 and later, this value differs
        // per app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean saverMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /**
     * Reads the sticky battery broadcast; no broadcast counts as not plugged.
     */
    public static boolean isDevicePlugged(Context context) {
        // A null receiver returns the last sticky battery intent without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        // EXTRA_PLUGGED is 0 on battery. Only AC, USB and wireless count as plugged, so any other
        // power source returns false.
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    public static boolean NetworkIsEnabled(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which is read as disconnected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
