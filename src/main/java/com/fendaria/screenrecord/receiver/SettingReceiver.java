/*
 * Reacts to system broadcasts about connectivity and battery saver by shutting down an active
 * screen recording. Both branches do nothing while UploadService.UPLOAD_IN_PROGRESS is set, so
 * this receiver does not interrupt a running upload; otherwise it stops both the bubble head and
 * RecordingService.
 */
package com.fendaria.screenrecord.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.setting.SettingUtils;

public class SettingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // Fires on any connectivity change that leaves no network;
                // RecordingService.RUNNING is not checked, so the stop calls also run when nothing
                // is recording.
                if (!SettingUtils.NetworkIsEnabled(context) && !UploadService.UPLOAD_IN_PROGRESS) {
                    Toast.makeText(context, R.string.error_internet_connection, Toast.LENGTH_LONG).show();
                    BubbleHeadService.stopBubbleService(context);
                    RecordingService.stopRecording(context);
                }
                break;
            case PowerManager.ACTION_POWER_SAVE_MODE_CHANGED: // Battery
                boolean saverIsActivate = SettingUtils.saverMode(context);
                // All three must hold: saver turned on, no upload, and a recording running; the
                // step report is sent with the test token from the session.
                if (saverIsActivate && !UploadService.UPLOAD_IN_PROGRESS && RecordingService.RUNNING){
                    BubbleHeadService.stopBubbleService(context);
                    RecordingService.stopRecording(context);
                    StepService.updateStep(context,SessionUserManager.getTest(context).getToken(),"1","3", "8", "33", "Saver mode activated");
                    Toast.makeText(context, R.string.saver_mode_activated, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
