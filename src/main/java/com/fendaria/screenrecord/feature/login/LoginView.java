/*
 * Callbacks that LoginPresenter uses to drive the login screen's loading dialog and its results.
 */
package com.fendaria.screenrecord.feature.login;

import com.fendaria.screenrecord.models.LoginToken;

interface LoginView {

    void showLoading();

    void hideLoading();

    void getDataSuccess(LoginToken loginToken);

    void getDataFail(String message);

}
