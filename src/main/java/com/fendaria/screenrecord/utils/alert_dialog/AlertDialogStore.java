/*
 * Builds a blocking update prompt that can appear over other apps, then shows it. Its single
 * button closes the prompt and opens the store listing of the running package.
 */
package com.fendaria.screenrecord.utils.alert_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.fendaria.screenrecord.R;

public class AlertDialogStore {

    /**
     * Shows an overlay dialog asking for the update; its button opens this package's store page.
     */
    public static void storeAlert(final Context context) {
        // Not cancellable, so back or an outside tap leaves the dialog up until the button is
        // pressed.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.store_alert_title)
                .setMessage(R.string.store_alert_message)
                .setPositiveButton(R.string.store_alert_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent store = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        // Needed because context may not be an activity, and starting an activity
                        // from a context that is not an activity requires a new task.
                        store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(store);
                    }
                })
                .create();

        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays. The window
        // type must be set before show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();
    }
}
