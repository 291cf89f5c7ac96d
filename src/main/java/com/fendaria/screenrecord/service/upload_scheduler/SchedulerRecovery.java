/*
 * Runs an hourly background check that restarts the sticky upload service when nothing else is
 * using the recordings. createScheduler builds network and battery constraints and enqueues this
 * worker as unique periodic work. WorkManager then calls doWork on its own thread. doWork reads
 * static flags owned by other components and starts UploadStickyService only when every flag is
 * clear.
 */
package com.fendaria.screenrecord.service.upload_scheduler;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fendaria.screenrecord.base.application.FendariaApplication;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.upload.UploadService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;

import java.util.concurrent.TimeUnit;

public class SchedulerRecovery extends Worker {

    public SchedulerRecovery(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // All four flags must be false before the service starts: UploadStickyService.IS_RUNNING,
        // RecordingService.RUNNING, UploadService.UPLOAD_IN_PROGRESS and
        // FendariaApplication.mForegroundApp; if any is true, this run does nothing.
        if (!UploadStickyService.IS_RUNNING && !RecordingService.RUNNING && !UploadService.UPLOAD_IN_PROGRESS && !FendariaApplication.mForegroundApp) {
            UploadStickyService.startUploadStickyService(getApplicationContext());
        }
        // Success is returned in both cases, so a skipped run is not retried and the next attempt
        // comes at the next hourly period.
        return ListenableWorker.Result.success();
    }

    public static void createScheduler() {
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        builder.setRequiresBatteryNotLow(true);

        // setRequiresDeviceIdle is available only from API 23; passing false lets runs happen
        // while the device is in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setRequiresDeviceIdle(false);
        }


        Constraints constraints = builder.build();


        PeriodicWorkRequest.Builder schedulerRecovery =
                new PeriodicWorkRequest.Builder(SchedulerRecovery.class, 1 , TimeUnit.HOURS);

        schedulerRecovery.setConstraints(constraints);

        PeriodicWorkRequest builded = schedulerRecovery.build();

        // KEEP leaves an already enqueued "recovery" request in place, so calling this again
        // neither resets the hourly period nor adds a duplicate.
        WorkManager.getInstance().enqueueUniquePeriodicWork("recovery", ExistingPeriodicWorkPolicy.KEEP, builded);

    }
}
