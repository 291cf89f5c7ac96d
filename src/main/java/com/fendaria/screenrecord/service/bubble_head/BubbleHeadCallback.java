/*
 * Performs the bubble head's two server calls and reports results to a BubbleHeadListener. Both
 * use one NetworkStores instance built when the class loads, send the session test's token, run on
 * an IO thread and deliver on the main thread. getTasks fetches the task list in the device
 * language; updateTask saves an answer and moves the task position together, then asks the
 * listener to show the next task.
 */
package com.fendaria.screenrecord.service.bubble_head;

import android.content.Context;
import android.os.Debug;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fendaria.screenrecord.models.Task;
import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class BubbleHeadCallback {

    /**
     * Shared by both methods, so the API client is built once for the class rather than per
     * request.
     */
    final static NetworkStores tasks = NetworkClient.getFendariaApi().create(NetworkStores.class);

    public static void getTasks(Context context, BubbleHeadListener bubbleHeadListener) {
        // Only success reaches the listener; a failure is recorded to Crashlytics and HideLoading
        // is not called, so the caller gets no result in that case.
        tasks.getTasks(SessionUserManager.getTest(context).getToken(),Locale.getDefault().getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<List<Task>>() {
                    @Override
                    public void onSuccess(List<Task> model) {
                        bubbleHeadListener.HideLoading(model);
                        Debug.waitingForDebugger();
                    }
                    @Override
                    public void onFailure(String errorMessage) {
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(errorMessage));
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }



    public static void updateTask(Context context, BubbleHeadListener bubbleHeadListener, int task_id, int answer_id, int time) {
        Observable<Void> request = tasks.addAnswer(SessionUserManager.getTest(context).getToken(),task_id,answer_id,time);
        Observable<Void> requestPosition = tasks.updatePosition(SessionUserManager.getTest(context).getToken(),task_id);
        // zip subscribes to both requests and pairs their emissions; the combiner returns null
        // because only completion matters to the subscriber below.
        Observable<Object> observable = Observable.zip(request,requestPosition,new Func2<Void,Void,Object>() {
            @Override
            public Object call(Void aVoid, Void aVoid2) {
                return null;
            }
        });
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        requestPosition.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // onCompleted, not onNext, advances the screen; if either request errors, zip errors
        // instead, the error is recorded, and nextTaskScreen is not called.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        bubbleHeadListener.nextTaskScreen();
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

    }




}
