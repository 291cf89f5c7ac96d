/*
 * Sends one step update to the server through the NetworkStores API, running the request on the io
 * scheduler and observing its result on the main thread. All three callbacks are empty, so success
 * and failure are both ignored and the caller gets no word of the outcome.
 */
package com.fendaria.screenrecord.service.step;

import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StepCallback {

    public static void setUpdateStep(String token, int idScreen, String content, String setps, String versionApp, String xdebugSessionStart) {
        // A new NetworkStores instance is created from the shared client on every call.
        NetworkStores network = NetworkClient.getFendariaApi().create(NetworkStores.class);
        network.updateStep(token, idScreen, content, setps, versionApp, xdebugSessionStart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
}
