/*
 * Base class for presenters. attachView stores the view, addSubscribe collects each request into
 * one CompositeSubscription, and dettachView clears both the view and that subscription.
 */
package com.fendaria.screenrecord.base.ui;

import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the view and the API; requests run on the io scheduler and answer on the main thread
 * until the view is detached.
 */
public class BasePresenter<V> {
    protected V view;
    /**
     * Each presenter builds its own NetworkStores from the shared client as a field initialiser,
     * at construction time.
     */
    protected NetworkStores apiStores = NetworkClient.getFendariaApi().create(NetworkStores.class);
    private CompositeSubscription compositeSubscription;

    public void attachView(V view) {
        this.view = view;
    }

    public void dettachView() {
        this.view = null;
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            // The field is nulled because a CompositeSubscription that has been unsubscribed
            // immediately unsubscribes anything added later; the next addSubscribe therefore
            // starts a fresh one.
            compositeSubscription = null;
        }
    }

    public <T> void addSubscribe(Observable<T> observable, Subscriber<T> subscriber) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
