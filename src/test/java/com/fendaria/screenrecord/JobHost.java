package com.fendaria.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric lacks for the app's JobIntentServices: its JobScheduler keeps
 * an enqueued job but drops the work. This shadow (robolectric.properties) keeps each work intent;
 * run() hands them to the service on a worker thread, then destroys it, as the system does.
 * idleUntil() waits for main-thread results.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobHost extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Intent> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (WORK) {
            WORK.add(work.getIntent());
        }
        return super.enqueue(job, work);
    }

    /** Removes and returns the work enqueued so far for a service (all work for null). */
    public static List<Intent> take(Class<?> service) {
        List<Intent> taken = new ArrayList<>();
        synchronized (WORK) {
            for (Intent intent : new ArrayList<>(WORK)) {
                if (service == null || intent.getComponent().getClassName().equals(service.getName())) {
                    taken.add(intent);
                    WORK.remove(intent);
                }
            }
        }
        return taken;
    }

    /**
     * Creates the service for its enqueued work, hands each intent to onHandleWork on a worker
     * thread while the main looper runs, and destroys the service once the work has returned;
     * null if none.
     */
    public static <T extends JobIntentService> T run(Class<T> service) throws Exception {
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        ServiceController<T> controller = null;
        for (Intent intent : take(service)) {
            if (controller == null) {
                controller = Robolectric.buildService(service, intent).create();
            }
            T instance = controller.get();
            Exception[] failed = new Exception[1];
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(instance, intent);
                } catch (ReflectiveOperationException e) {
                    failed[0] = e;
                }
            });
            worker.start();
            // The main looper runs once the work ends or waits, as a device's would meanwhile.
            for (int i = 0; i < 1000 && worker.isAlive() && worker.getState() != Thread.State.WAITING; i++) {
                Thread.sleep(5);
            }
            idleUntil(() -> !worker.isAlive());
            if (failed[0] != null) {
                throw failed[0];
            }
        }
        return controller == null ? null : controller.destroy().get();
    }

    /** Idles the main looper in short steps until the condition holds (at most 5 s). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
