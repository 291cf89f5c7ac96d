/*
 * Shows a modal alert that cannot be cancelled and has two buttons. Its window goes in a system
 * overlay layer so it can appear from any context, not only an activity.
 */
package com.fendaria.screenrecord.utils.alert_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.fendaria.screenrecord.R;

public class AlertDialogSetting {

    public static void SaverMode(final Context context) {
        // setCancelable(false) stops the back key and outside touches from closing the dialog.
        // Both buttons share the one listener declared below.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.saver_mode_activated))
                .setMessage(context.getString(R.string.notification_memory))
                .setPositiveButton("Open Setting", onClickListener)
                .setNegativeButton("Close application", onClickListener)
                .setCancelable(false)
                .create();

        // The window type must be set before show(). From API 26, TYPE_APPLICATION_OVERLAY
        // replaces TYPE_SYSTEM_ALERT for app windows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();
    }

    private static DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
