/*
 * Sends the device's user agent and push token to the server for the session test;
 * RecordingService calls it once Firebase returns the push token.
 */
package com.fendaria.screenrecord.service.recording;

import android.content.Context;

import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecordingCallback {

    public static void postUserAgent(Context context,String pushToken){
        NetworkStores network = NetworkClient.getFendariaApi().create(NetworkStores.class);
        // The user agent is the JVM's http.agent property; all three callbacks are empty, so the
        // outcome is neither reported nor retried, and a new NetworkStores is built on each call.
        Observable<Void> postUserAgent = network.postUserAgent(SessionUserManager.getTest(context).getToken(), System.getProperty("http.agent"),pushToken);
        postUserAgent.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback<Void>() {
            @Override
            public void onSuccess(Void model) {

            }

            @Override
            public void onFailure(String errorMessage) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
