/*
 * Shows an upload-error alert that cannot be cancelled, as a system overlay window. Its single
 * button closes the dialog and then stops the bubble service using the caller's context.
 */
package com.fendaria.screenrecord.utils.alert_dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;

public class AlertDialogUpload {

    public static void uploadErrorAlert(final Context context) {
        // The button listener captures the context, so the same context passed in here is the one
        // later handed to stopBubbleService.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.notification_title_upload_error)
                .setMessage(R.string.error_during_upload)
                .setCancelable(false)
                .setNeutralButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        BubbleHeadService.stopBubbleService(context);
                    }
                })
                .create();

        // The overlay type is set on the created window before show(). It uses the API 26+ type
        // where available and the older alert type otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        alertDialog.show();
    }
}
