/*
 * Background job that uploads pending recordings for the user and reports its state. onHandleWork
 * starts the callback chain and then blocks on a latch until an end, not-upload or error broadcast
 * counts it down. The service is its own listener: onListUpload matches test tokens against files
 * in the recording folder and starts the URL stage. Progress updates notifications and local
 * broadcasts, while the three stage errors record to Crashlytics, update the step and stop the
 * service. The static flags IS_RUNNING and IN_PROGRESS let other components, such as the recovery
 * worker, see what it is doing.
 */
package com.fendaria.screenrecord.service.upload_sticky;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.receiver.SettingReceiver;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.notification.NotificationUpload;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.setting.ReceiveSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class UploadStickyService extends JobIntentService implements UploadStickyListener, ReceiveSetting {

    /**
     * IS_RUNNING is set in onCreate and cleared by the end, not-upload and error broadcasts and by
     * onDestroy. IN_PROGRESS is true only from a non-empty list until video information completes,
     * an error is broadcast or the service is destroyed.
     */
    public static boolean IS_RUNNING, IN_PROGRESS;
    public static final String START_UPLOAD_STICKY = "START_UPLOAD_STICKY";
    public static final String PROGRESS = "PROGRESS";
    public static final String END_UPLOAD_STICKY = "END_UPLOAD";
    public static final String NOT_UPLOAD_STICKY = "NOT_UPLOAD";
    public static final String ERROR_UPLOAD_STICKY = "ERROR_UPLOAD";
    /**
     * Computed once when the class loads, so every enqueueWork call in a process uses the same job
     * id for this service, as JobIntentService requires.
     */
    private static final int JOB_ID = (int) System.currentTimeMillis();
    private int notificationId;
    private File dir;
    private Intent intent = new Intent(PROGRESS);
    private BroadcastReceiver br;
    private Context context;
    private UploadStickyListener uploadStickyListener;
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    private String TAG = getClass().getName();
    /**
     * Holds the rows of the current run so other components can read them through getListUpload.
     */
    private static List<List<String>> listUpload;
    /** Counted down by the end, not-upload and error broadcasts, which end the work. */
    private CountDownLatch workDone;

    @Override
    public void onCreate() {
        super.onCreate();
        IS_RUNNING = true;
        this.context = this;
        this.uploadStickyListener = this;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O and must be registered before
        // notifications are posted through them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationUpload.getNotifcationChannel();
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Listens for power-save and connectivity changes while the service lives; onDestroy
        // unregisters it.
        br = new SettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(br, intentFilter);

    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Debug.waitingForDebugger();

        // This starts the asynchronous chain on Rx threads, then waits for its end, so the
        // service is not destroyed while it uploads.
        workDone = new CountDownLatch(1);
        UploadStickyCallback.ListUploadInprogress(this, uploadStickyListener);
        try {
            workDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code after the return can still see that the thread
            // was interrupted.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onUploadToGcs(int percentage, long fileSize, int id, int index) {
        notificationId = id;

        // The notification is refreshed only at multiples of 5 percent, so 37 percent only
        // broadcasts while 40 percent also notifies.
        if (percentage % 5 == 0) {
            notificationManager.notify(id, NotificationUpload.getOnUpload(context, percentage));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the same id is posted again with the channel-aware notification,
                // replacing the one just shown.
                notificationManager.notify(id, NotificationUpload.getOnUploadOreo(context, percentage, notificationChannel.getId()));
            }
        }

        broadcastProgressUpload(percentage, index);
    }

    @Override
    public void onAddMetaData() {
        IN_PROGRESS = false;
        broadcastEndUpload();
    }

    @Override
    public void onListUpload(List<Test> tests) {
        // requireNonNull throws here if the folder path is null, before any matching starts.
        dir = new File(Objects.requireNonNull(FileUtils.INSTANCE.getFolderVideoRecorder(this)));

        List<List<String>> listFileWithToken = new ArrayList<>();

        if (tests != null) {

            for (Test test : tests) {
                // Every file is compared against every test, so a token that matches two files
                // yields two rows.
                for (File file : dir.listFiles()) {
                    List<String> singleVideo = new ArrayList<>();

                    // File names carry the test token as their second "_"-separated part
                    String[] array = file.getName().split("_");

                    // Matching uses the second "_" part of the name; for example "x_abc_1.mp4"
                    // matches a test whose token is "abc".
                    if (test.getToken().equals(array[1])) {

                        singleVideo.add(test.getToken());
                        singleVideo.add(file.getName());

                        listFileWithToken.add(singleVideo);

                    }
                }

            }

            if (!listFileWithToken.isEmpty()) {
                IN_PROGRESS = true;
                notificationManager.cancel(1736996472);
                // The same list object is stored, so URIs appended later by the URL stage also
                // appear in it.
                setList(listFileWithToken);
                broadcastStartUpload();
                // Passing the service as listener makes every stage's callbacks come back to this
                // object.
                UploadStickyCallback.getUrlGcs(this, uploadStickyListener, listFileWithToken);

            } else {
                // With no matching file, the not-upload broadcast also releases the job waiting in
                // onHandleWork.
                broadcastNotUpload();
            }
        } else {
            broadcastNotUpload();
        }
    }

    @Override
    public void onErrorUploadToGcs(String testToken, String ErrorMessage) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_STICKY_SERVICE UPLOAD_ERROR : " + ErrorMessage));

        // Errors write status "15", while a successful addInformation writes "16" with the same
        // first four values.
        StepService.updateStep(this, testToken, "2", "7", "4", "15", TAG + " -> ERROR DURING UPLOAD : " + ErrorMessage);
        broadcastErrorUpload();
        // The error broadcast has already released the latch, so onHandleWork returns on its own
        // thread.
        stopSelf();

    }

    @Override
    public void onErrorAddMetaData(String testToken, String ErrorMessage) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_STICKY_SERVICE ERROR METADATA : " + ErrorMessage));

        StepService.updateStep(context, testToken, "2", "7", "4", "15", TAG + " -> ERROR ADD INFORMATION : " + ErrorMessage);

        broadcastErrorUpload();
        stopSelf();
    }

    @Override
    public void onErrorCheckUrlGcs(String testToken, String ErrorMessage) {
        FirebaseCrashlytics.getInstance().recordException(new Exception("UPLOAD_STICKY_SERVICE ERROR CHECK_URL : " + ErrorMessage));

        StepService.updateStep(context, testToken, "2", "7", "4", "15", TAG + " -> ERROR URL GCS : " + ErrorMessage);

        File dir = new File(FileUtils.INSTANCE.getFolderVideoRecorder(context));
        // The file looked up under the recording folder is the one named by the token string.
        File file = new File(dir.getAbsolutePath(), testToken);
        file.delete();

        broadcastErrorUpload();
        stopSelf();
    }

    @Override
    public void onErrorListUpload(String errorMessage) {
        // Only broadcasts, which clears IS_RUNNING and releases the latch; nothing is recorded.
        broadcastNotUpload();
    }

    @Override
    public void onReceiverNetwork() {
        // On a connectivity change every notification this app has posted is cleared.
        notificationManager.cancelAll();
    }

    @Override
    public void onReceiverSaverMode() {

    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both flags are cleared here too, so the recovery worker can start the service again even
        // if no ending broadcast ran.
        IS_RUNNING = false;
        IN_PROGRESS = false;
        notificationManager.cancelAll();
        unregisterReceiver(br);
        stopSelf();
    }

    private void broadcastStartUpload() {
        Debug.waitingForDebugger();
        Intent intent = new Intent(START_UPLOAD_STICKY);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }


    private void broadcastProgressUpload(int percentage, int index) {
        // A new Intent each call: broadcasts still queued must keep their own percentage and
        // position extras.
        this.intent = new Intent(PROGRESS);
        this.intent.putExtra(PROGRESS, percentage);
        // POSITION carries the shared row index passed up from UploadStickyCallback.
        this.intent.putExtra("POSITION", index);
        LocalBroadcastManager.getInstance(context).sendBroadcast(this.intent);
    }

    private void broadcastNotUpload() {
        // Each ending broadcast clears IS_RUNNING and counts down the latch that onHandleWork
        // waits on.
        IS_RUNNING = false;
        Intent intent = new Intent(NOT_UPLOAD_STICKY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        workDone.countDown();
    }

    private void broadcastEndUpload() {
        IS_RUNNING = false;
        Intent intent = new Intent(END_UPLOAD_STICKY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        workDone.countDown();
    }

    /**
     * Unlike the other endings, this one also clears IN_PROGRESS, because no onAddMetaData follows
     * an error.
     */
    private void broadcastErrorUpload() {
        IS_RUNNING = false;
        IN_PROGRESS = false;
        Intent intent = new Intent(ERROR_UPLOAD_STICKY);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        workDone.countDown();
    }

    public static void setList(List<List<String>> list) {
        listUpload = list;
    }


    public static List<List<String>> getListUpload() {

        return listUpload;
    }

    public static void startUploadStickyService(Context context) {
        Intent intent = new Intent(context, UploadStickyService.class);

        // From O the work is enqueued as a job with the fixed JOB_ID; earlier versions start the
        // service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobIntentService.enqueueWork(context, UploadStickyService.class, JOB_ID, intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopUploadStickyService(Context context) {
        Intent intent = new Intent(context, UploadStickyService.class);
        // Stops the service through the normal service path, which leads to onDestroy clearing
        // both flags.
        context.stopService(intent);
    }
}
