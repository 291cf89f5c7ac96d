/*
 * Runs one recording upload as a background job and reports its state to the rest of the app.
 * onCreate marks the upload active, broadcasts its start, stops the bubble head and sends a start
 * step report. onHandleWork then hands the file name to UploadCallback with this service as its
 * listener. The listener methods turn each outcome into some mix of a notification, a local
 * broadcast, a StepService report and an update to the static UPLOAD_IN_PROGRESS flag.
 */
package com.fendaria.screenrecord.service.upload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fendaria.screenrecord.feature.main.MainActivity;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.alert_dialog.AlertDialogUpload;
import com.fendaria.screenrecord.utils.notification.NotificationUpload;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

public class UploadService extends JobIntentService implements UploadListener {
    public static final String UPLOAD_START = "UPLOAD_START";
    public static final String UPLOAD_END = "UPLOAD_END";
    public static final String UPLOAD_ERROR = "UPLOAD_ERROR";
    public static final String UPLOAD_PROGRESS = "UPLOAD_PROGRESS";
    /**
     * Set true in onCreate and set false on success and in each of the three error handlers; being
     * static, it is shared across the whole process.
     */
    public static boolean UPLOAD_IN_PROGRESS = false;
    private static final String EXTRA_FILE = "EXTRA_FILE";
    /**
     * Read from the clock when the class loads and fixed afterwards, so every enqueued upload uses
     * the same job id.
     */
    private static final int JOB_ID = (int)System.currentTimeMillis();
    /**
     * Progress and error notifications share this id, so each notify replaces the one shown
     * before.
     */
    private static final int FOREGROUND_UPLOAD = 1736996472;
    private String sdCard = "";
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    private String TAG = getClass().getName();

    @Override
    public void onCreate() {
        super.onCreate();
        UPLOAD_IN_PROGRESS = true;
        broadcastStartUpload();
        // The bubble head is stopped only while MainActivity reports itself active.
        if (MainActivity.IS_ACTIVE)
            BubbleHeadService.stopBubbleService(this);
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so on older releases notificationChannel
        // stays null and is used only behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationUpload.getNotifcationChannel();
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // sdCard still holds its initial "" here, so the start report carries an empty error text.
        StepService.updateStep(this, SessionUserManager.getTest(this).getToken(), "2","7","4","14", sdCard);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String extraFile = intent.getStringExtra(EXTRA_FILE);
        Debug.waitingForDebugger();
        // This service is passed both as the Context and as the UploadListener, so every callback
        // below runs on it.
        UploadCallback.getUrlGcs(this, this, extraFile);
    }

    @Override
    public void onUploadToGcs(int progress, long total) {
        // Notifies only on multiples of five, so 35 updates the notification while 36 to 39 do
        // not.
        if(progress%5==0) {
            notificationManager.notify(FOREGROUND_UPLOAD, NotificationUpload.getOnUpload(this, progress));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ a second notify with the same id replaces the first with the
                // channel-bound version.
                notificationManager.notify(FOREGROUND_UPLOAD, NotificationUpload.getOnUploadOreo(this, progress, notificationChannel.getId()));
            }
        }
    }

    @Override
    public void onAddMetaData() {
        broadcastEndUpload();
        UPLOAD_IN_PROGRESS = false;
        // Success reports the same first three steps with "16" as the last one and an empty error
        // text.
        StepService.updateStep(this, SessionUserManager.getTest(this).getToken(), "2","7","4","16", "");
    }

    @Override
    public void onErrorUploadToGcs(String message) {
        // Only an upload failure also posts the error notification, shows an alert and stops the
        // service; the URI and metadata failures just clear the flag, report and broadcast.
        FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_SERVICE ERROR UPLOAD ERROR : " + message));
        StepService.updateStep(this, SessionUserManager.getTest(this).getToken(), "2","7","4","15", TAG + " -> ERROR DURING UPLOAD : " + message);
        broadcastErrorUpload();
        notificationManager.notify(FOREGROUND_UPLOAD, NotificationUpload.getOnErrorUpload(this));
        AlertDialogUpload.uploadErrorAlert(this);
        UPLOAD_IN_PROGRESS = false;
        stopSelf();
    }

    @Override
    public void onErrorAddMetaData(String message) {
    FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_SERVICE ADD METADATA ERROR : " + message));
        UPLOAD_IN_PROGRESS = false;
        // Every failure path reports "15" as the last step, with TAG and a stage label prefixed to
        // the message.
        StepService.updateStep(this, SessionUserManager.getTest(this).getToken(), "2","7","4","15", TAG + " -> ERROR ADD INFORMATION : " + message);
        broadcastErrorUpload();
    }

    @Override
    public void onErrorCheckUrlGcs(String message) {
        UPLOAD_IN_PROGRESS = false;
        StepService.updateStep(this, SessionUserManager.getTest(this).getToken(), "2","7","4","15", TAG + " -> GCS ERROR : " + message);
        broadcastErrorUpload();
    }

    /**
     * Public entry point: queues the file name with the fixed JOB_ID through enqueueWork on API
     * 26+, or with startService on older releases.
     */
    public static void startUploadService(Context context, String extraFile) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(EXTRA_FILE, extraFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            UploadService.enqueueWork(context, UploadService.class, JOB_ID, intent);
        } else context.startService(intent);
    }

    /**
     * Broadcasts go through LocalBroadcastManager, so only receivers registered in this app's
     * process get UPLOAD_START, UPLOAD_END and UPLOAD_ERROR.
     */
    private void broadcastStartUpload() {
        final Intent intent = new Intent(UPLOAD_START);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastEndUpload() {
        final Intent intent = new Intent(UPLOAD_END);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void broadcastErrorUpload() {
        final Intent intent = new Intent(UPLOAD_ERROR);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
