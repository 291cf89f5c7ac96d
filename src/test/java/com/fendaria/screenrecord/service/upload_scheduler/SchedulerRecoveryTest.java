/*
 * Logs in, sets up MainActivity and reads back the unique "recovery" work it scheduled, checking
 * from its WorkSpec the worker class, a one-hour interval, a connected network and
 * battery-not-low. It then calls SchedulerRecovery.doWork directly three times and counts the
 * UploadStickyService jobs JobHost gives after each call. There are none while the activity is
 * resumed, none while RecordingService.RUNNING is set after the activity stops, and one once
 * nothing records.
 */
package com.fendaria.screenrecord.service.upload_scheduler;

import static org.junit.Assert.*;

import android.content.Context;

import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.fendaria.screenrecord.*;
import com.fendaria.screenrecord.feature.main.MainActivity;
import com.fendaria.screenrecord.service.recording.RecordingService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.*;

/** MainActivity schedules the hourly recovery; a run starts the sticky upload only when the app is idle in the background. */
@RunWith(RobolectricTestRunner.class)
public class SchedulerRecoveryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int run(WorkInfo work) {
        // Builds the parameters by hand from the work's id and tags, with run attempt 1 and an
        // executor that runs tasks inline, so doWork runs on the test thread; it must succeed in
        // every state.
        WorkerParameters parameters = new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new SchedulerRecovery(context, parameters).doWork());
        return JobHost.take(UploadStickyService.class).size();
    }

    @Test
    public void hourlyRunStartsTheStickyUploadOnlyWhenIdleInTheBackground() throws Exception {
        TestBackend.start();
        TestBackend.logIn(context, "usr-bob-9e8d7c", "bob@example.com", "bob-pass");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("recovery").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // The WorkSpec is read from WorkManager's database on a pool thread through supplyAsync,
        // not on the test thread.
        WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context).getWorkDatabase()
                .workSpecDao().getWorkSpec(work.getId().toString())).get();
        assertEquals(SchedulerRecovery.class.getName() + " " + TimeUnit.HOURS.toMillis(1) + " CONNECTED true",
                spec.workerClassName + " " + spec.intervalDuration + " " + spec.constraints.getRequiredNetworkType()
                + " " + spec.constraints.requiresBatteryNotLow());

        JobHost.take(null);
        assertEquals(0, run(work));
        main.pause().stop();
        RecordingService.RUNNING = true;
        assertEquals(0, run(work));
        // Cleared again before the last run, so the static flag does not stay set.
        RecordingService.RUNNING = false;
        assertEquals(1, run(work));
    }
}
