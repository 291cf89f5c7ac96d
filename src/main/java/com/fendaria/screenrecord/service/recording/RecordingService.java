/*
 * Records the screen and microphone into an MP4 file from a foreground service, then hands the
 * file to UploadService. The static startRecording passes the MediaProjection permission result as
 * extras; onCreate sets RUNNING, broadcasts RECORDING_START, goes foreground and posts the user
 * agent once the push token arrives; onStartCommand builds the recorder and virtual display on a
 * worker thread. stopRecording ends the service, and onDestroy finalizes the file and calls
 * launchUploading. RUNNING is a process-wide flag that SettingReceiver reads and that onError and
 * launchUploading clear; failures are reported through StepService and Crashlytics.
 */
package com.fendaria.screenrecord.service.recording;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.service.bubble_head.BubbleHeadService;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.utils.notification.NotificationRecording;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import java.io.File;
import java.util.Date;

public class RecordingService extends Service implements MediaRecorder.OnErrorListener, RecordingListener{

    public static final String RECORDING_START = "RECORDING_START";
    public static final String RECORDING_STOP = "RECORDING_STOP";
    private static final String DISPLAY_NAME = "FendaRia";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private static final String EXTRA_CODE = "EXTRA_CODE";
    /**
     * These three constants feed getBitRate; FRAME_RATE is also the recorder's video frame rate.
     */
    private static final int RANK_MOTION = 2;
    private static final int FRAME_RATE = 30;
    private static final float KUSH_CONSTANT = 0.07f;
    /**
     * Set in onCreate before onStartCommand reads it, and volatile because the worker thread
     * started in onStartCommand reads it.
     */
    public static volatile boolean RUNNING = false;
    private String sdCard = "";
    private Intent data;
    private int code;
    private MediaProjection projection;
    private VirtualDisplay display;
    private Surface surface;
    private MediaRecorder recorder;
    private NotificationChannel notificationChannel;
    private File outputFile;
    private long timestamp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        RUNNING = true;

        // Start BROADCAST
        broadcastStartRecording();

        // Start NOTIFICATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationChannel = NotificationRecording.getNotifcationChannel();
            notificationManager.createNotificationChannel(notificationChannel);
            // A service started with startForegroundService must call startForeground promptly,
            // which is why the notification is posted here in onCreate.
            startForeground(NotificationRecording.NOTIFICATION_ID,NotificationRecording.getNotificationRecordingOreo(this,notificationChannel.getId()));
        }else {
            startForeground(NotificationRecording.NOTIFICATION_ID,NotificationRecording.getNotificationRecording(this));
        }

        // Call Post User agent
        // The push token arrives asynchronously. The user agent and the step are posted only once
        // it is available.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(result -> {
                    RecordingCallback.postUserAgent(this, result);
                    StepService.updateStep(this,SessionUserManager.getTest(this).getToken(),"1","3", "8", "30", sdCard);
                })
                .addOnFailureListener(e -> FirebaseCrashlytics.getInstance().recordException(e));
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        data = intent.getParcelableExtra(EXTRA_DATA);
        code = intent.getIntExtra(EXTRA_CODE, 0);
        // prepare and the projection setup run off the main thread; the toast is posted to the
        // main looper because this new thread has no looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RUNNING){
                        startRecording();
                    }else {
                        stopSelf();
                        BubbleHeadService.stopBubbleService(RecordingService.this);
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(RecordingService.this,R.string.error_recording,Toast.LENGTH_LONG).show());
                    }
                } catch (RuntimeException e) {
                    // Catches runtime failures outside startRecording's own try, such as those
                    // from the recorder setters or file creation, and ends the service.
                    StepService.updateStep(RecordingService.this,SessionUserManager.getTest(RecordingService.this).getToken(),"1","3", "8", "33", "Error during recording " + e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    BubbleHeadService.stopBubbleService(RecordingService.this);
                    stopSelf();
                }
            }
        }).start();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // recording is not resumed without a fresh start intent.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        // recorder is null when startRecording never ran. In that case nothing is stopped and
        // nothing is uploaded. The recorder and the display are released whether stop() works or
        // not, and the projection is stopped.
        if (recorder != null){
            try{
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // The stop broadcast goes out before stop(), so listeners hear it even when stop()
                // throws.
                broadcastStopRecording();
                recorder.stop();
                recorder.release();
                recorder = null;
                display.release();
                // The upload is only considered after stop() has finalized the file and both the
                // recorder and display are released.
                launchUploading(outputFile);
            }catch (Exception e){
                if (recorder != null) recorder.release();
                if (display != null) display.release();
                if (BubbleHeadService.RUNNING){
                    BubbleHeadService.stopBubbleService(this);
                }
                Toast.makeText(this,R.string.error_recording,Toast.LENGTH_LONG).show();
                StepService.updateStep(this,SessionUserManager.getTest(this).getToken(),"1","3", "8", "33", "the record never started because stop stop does not work "+sdCard);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (projection != null) projection.stop();
        super.onDestroy();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app's task is swiped away, the service stops and the unfinished output file is
        // deleted.
        this.stopSelf();
        stopForeground(true);
        outputFile.delete();
    }
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Clearing RUNNING first means that launchUploading, if onDestroy reaches it, takes the
        // branch that uploads only a non-empty file; the deleted file reports length 0 there and
        // is not uploaded.
        RUNNING = false;
        this.stopSelf();
        BubbleHeadService.stopBubbleService(this);
        outputFile.delete();
        StepService.updateStep(this,SessionUserManager.getTest(this).getToken(),"1","3", "8", "33", "Error during recording "+sdCard);
    }
    private void startRecording() {
        // Preparations
        final RecordingInfo recordingInfo = getRecordingInfo();
        // Create file
        timestamp = new Date().getTime();
        // The name is A2_<token>_<timestamp>.mp4; PushNotificationService finds a recording by
        // comparing the second underscore-separated part to a test token.
        this.outputFile = FileUtils.INSTANCE.createFileRecording(this, "A2_"+ SessionUserManager.getTest(this).getToken()+"_"+timestamp+".mp4");
        // Media recorder
        this.recorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then frame rate, encoders,
        // size and bit rate, then the output file, all before prepare().
        this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        this.recorder.setVideoFrameRate(FRAME_RATE);
        this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        this.recorder.setVideoSize(recordingInfo.width, recordingInfo.height);
        this.recorder.setVideoEncodingBitRate(getBitRate(recordingInfo));
        this.recorder.setOutputFile(outputFile.getAbsolutePath());
        this.recorder.setOnErrorListener(this);
        try {
            // prepare() must succeed before getSurface() returns the input surface for the SURFACE
            // video source.
            this.recorder.prepare();
            // Projection
            MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            this.projection = projectionManager.getMediaProjection(code, data);
            // Virtual display
            this.surface = this.recorder.getSurface();
            // The virtual display mirrors the screen at the scaled size into the recorder's
            // surface, so every frame drawn becomes encoder input.
            this.display = this.projection.createVirtualDisplay(
                    DISPLAY_NAME,
                    recordingInfo.width,
                    recordingInfo.height,
                    recordingInfo.density,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                    this.surface,
                    null,
                    null
            );
            // start recording
            this.recorder.start();
        }catch (Exception e){

            // Failures from prepare, the projection or start stop the bubble head, show a toast
            // through the main looper and are reported; this method does not stop the service
            // itself.
            BubbleHeadService.stopBubbleService(this);
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this,R.string.error_recording,Toast.LENGTH_LONG).show());
            StepService.updateStep(this,SessionUserManager.getTest(this).getToken(),"1","3", "8", "33", "Recording doesn't want to start and it haven't got initialization : "+e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private RecordingInfo getRecordingInfo() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // getRealMetrics gives the full physical display size, including areas taken by system
        // bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return calculateRecordingInfo(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.densityDpi);
    }

    private RecordingInfo calculateRecordingInfo(int displayWidth, int displayHeight, int displayDensity) {
        int rank = 0;
        // rank is the shorter side divided by 500 in integer steps, at least 1: 1080×2340 gives
        // rank 2 and 540×1170, while a 480-pixel short side gives 0, so rank 1 keeps the full
        // size. Density is passed through unscaled.
        if (Math.min(displayWidth, displayHeight)/500 > rank){
            rank = Math.min(displayWidth, displayHeight)/500;
        }else{
            rank = 1;
        }
        return new RecordingInfo(displayWidth/rank, displayHeight/rank, displayDensity);
    }

    /**
     * Bits per second are width × height × FRAME_RATE × RANK_MOTION × KUSH_CONSTANT. For example,
     * 540×1170 × 30 × 2 × 0.07 ≈ 2,653,560.
     */
    private int getBitRate(RecordingInfo recordingInfo) {
            // The float product is truncated toward zero by the cast to int.
            return (int) (recordingInfo.width * recordingInfo.height * FRAME_RATE * RANK_MOTION * KUSH_CONSTANT);
    }

    private void launchUploading(File outputFile) {
        // Only a cleared RUNNING leads to upload, and only of a non-empty file; an empty file is
        // deleted. If RUNNING is still set, the service stops, the file is deleted and RUNNING is
        // cleared.
        if (!RUNNING){
            if (outputFile.length() > 0L){
               UploadService.startUploadService(this,outputFile.getName());
            }else {
                outputFile.delete();
            }
        }else {
            this.stopSelf();
            outputFile.delete();
            RUNNING = false;
        }
    }

    public static void startRecording(Context context, Intent data, int code) {
        Intent intent = new Intent(context, RecordingService.class);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_CODE, code);
        // startForegroundService on O and later obliges the service to call startForeground, which
        // onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        }else {
            context.startService(intent);
        }
    }

    public static void stopRecording(Context context) {
        Intent intent = new Intent(context, RecordingService.class);
        // stopService leads to onDestroy, where the file is finalized and handed to
        // launchUploading.
        context.stopService(intent);
    }
    // Recording broadcast
    private void broadcastStartRecording(){
        // Local broadcasts stay inside this app's process; these actions tell other components
        // that recording started or stopped.
        Intent intent = new Intent(RECORDING_START);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    private void broadcastStopRecording(){
        Intent intent = new Intent(RECORDING_STOP);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @Override
    public void onPostUserAgent() {
    }
    @Override
    public void onErroPostUserAgent() {
    }

    /**
     * Capture width and height after scaling by calculateRecordingInfo, plus the display density,
     * shared by the recorder size, bit rate and virtual display.
     */
    static final class RecordingInfo {
        final int width;
        final int height;
        final int density;

        RecordingInfo(int width, int height, int density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }
    }
}
