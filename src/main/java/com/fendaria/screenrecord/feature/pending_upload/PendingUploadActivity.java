/*
 * Screen that shows how a file upload is going and closes when the upload ends or fails. On
 * creation, if UploadStickyService.IN_PROGRESS is false, it stops the sticky service and starts
 * UploadService with the FILE_NAME extra. It then listens on the local broadcast manager for
 * UPLOAD_PROGRESS, UPLOAD_END and UPLOAD_ERROR. The receiver is registered in onCreate and removed
 * in onDestroy, so these events only reach the screen while it exists.
 */
package com.fendaria.screenrecord.feature.pending_upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.databinding.ActivityPendingUploadBinding;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.alert_dialog.AlertDialogUpload;

public class PendingUploadActivity extends AppCompatActivity {

    private ActivityPendingUploadBinding mActivityPendingUpload;

    public boolean IS_VISIBLE = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityPendingUpload = DataBindingUtil.setContentView(this, R.layout.activity_pending_upload);

        String path = getIntent().getStringExtra("FILE_NAME");

        // When the sticky service reports an upload already in progress, no new upload is started.
        // The screen then only shows the broadcasts that arrive.
        if (!UploadStickyService.IN_PROGRESS)
        {
            UploadStickyService.stopUploadStickyService(this);
            UploadService.startUploadService(this, path);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPLOAD_PROGRESS");
        intentFilter.addAction("UPLOAD_END");
        intentFilter.addAction("UPLOAD_ERROR");

        // Local broadcasts stay inside this app, so only in-app senders can drive the progress UI.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops later broadcasts from touching the binding
        // views of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "UPLOAD_PROGRESS":
                    // A progress broadcast without the extra counts as 0. At exactly 100 the
                    // checkbox is ticked and relabelled, but the screen stays open until
                    // UPLOAD_END arrives.
                    int progress = intent.getIntExtra("PROGRESS", 0);
                    mActivityPendingUpload.textProgress.setText(getString(R.string.progress_upload,progress));
                    mActivityPendingUpload.progressbarMain.setProgress(progress);
                    if (progress == 100)
                    {
                        mActivityPendingUpload.transferCheckBox.setChecked(true);
                        mActivityPendingUpload.transferCheckBox.setText(getString(R.string.upload_finished));
                    }
                    break;

                case "UPLOAD_END":
                    // When this upload ends, the sticky service is started again, which reverses
                    // the stop done in onCreate. Then the screen closes.
                    UploadStickyService.startUploadStickyService(context);
                    finish();
                    break;

                case "UPLOAD_ERROR":
                    // The alert gets the application context rather than this activity, which
                    // finishes on the next line.
                    AlertDialogUpload.uploadErrorAlert(getApplicationContext());
                    finish();
                    break;
            }

        }
    };

}
