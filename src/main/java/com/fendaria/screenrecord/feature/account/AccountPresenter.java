/*
 * Loads the account information for a token and forwards the outcome to the attached AccountView:
 * the result goes to getDataSuccess and a failure message to getDataFail.
 */
package com.fendaria.screenrecord.feature.account;

import com.fendaria.screenrecord.base.ui.BasePresenter;
import com.fendaria.screenrecord.models.AccountInfo;
import com.fendaria.screenrecord.network.NetworkCallback;

class AccountPresenter extends BasePresenter<AccountView> {

    AccountPresenter(AccountView view) {
        // The view is attached at construction, so it is already set before loadData can call
        // back.
        super.attachView(view);
    }

    /**
     * Fetches the account info of the user token and passes it to the view.
     */
    void loadData(String token) {
        addSubscribe(apiStores.getAccountInfo(token), new NetworkCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                view.getDataSuccess(accountInfo);
            }

            @Override
            public void onFailure(String msg) {
                view.getDataFail(msg);
            }

            // Nothing is done once the request ends, whether it succeeded or failed.
            @Override
            public void onFinish() {

            }
        });
    }
}
