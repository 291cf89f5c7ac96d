/*
 * Adapts an RxJava Subscriber into three callbacks. Each emitted item goes to onSuccess and
 * completion goes to onFinish. Any error has its stack trace printed and then reaches onFailure
 * with the throwable's message.
 */
package com.fendaria.screenrecord.network;

import rx.Subscriber;

public abstract class NetworkCallback<M>  extends Subscriber<M> {


    private static final String TAG = NetworkCallback.class.getCanonicalName();

    public abstract void onSuccess(M model);

    public abstract void onFailure(String errorMessage);

    public abstract void onFinish();

    /**
     * Under the Rx contract onError ends the stream, so onFinish is not called after a failure.
     */
    @Override
    public void onError(Throwable e) {
            e.printStackTrace();

        if (e instanceof retrofit2.adapter.rxjava.HttpException) {
            retrofit2.adapter.rxjava.HttpException error = (retrofit2.adapter.rxjava.HttpException) e;
            error.code(); // fetch HTTP code
            onFailure(error.getMessage());
        }
        else
        {
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onNext(M model) {
        onSuccess(model);
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
