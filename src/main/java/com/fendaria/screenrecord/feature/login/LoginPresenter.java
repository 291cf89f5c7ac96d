/*
 * Sends the credentials, messaging token, device ID and device type to the authentication API and
 * passes the outcome to the LoginView. Loading is shown first, success or failure is forwarded,
 * and onFinish hides the loading again. The API store and the subscription helper are inherited
 * from BasePresenter.
 */
package com.fendaria.screenrecord.feature.login;

import com.fendaria.screenrecord.base.ui.BasePresenter;
import com.fendaria.screenrecord.models.LoginToken;
import com.fendaria.screenrecord.network.NetworkCallback;

class LoginPresenter extends BasePresenter<LoginView> {

    LoginPresenter(LoginView view) {
        super.attachView(view);
    }

    void loadData(String email, String password, String gcmToken, String deviceId, int deviceType) {
        view.showLoading();
        addSubscribe(apiStores.getAuth(email, password, gcmToken, deviceId, deviceType), new NetworkCallback<LoginToken>() {
            @Override
            public void onSuccess(LoginToken loginToken) {
                view.getDataSuccess(loginToken);
            }

            @Override
            public void onFailure(String errorValeur) {
                view.getDataFail(errorValeur);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });


    }
}
