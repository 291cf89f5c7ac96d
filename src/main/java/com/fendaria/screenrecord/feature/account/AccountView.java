/*
 * Callbacks the account presenter uses to hand the fragment its result.
 */
package com.fendaria.screenrecord.feature.account;

import com.fendaria.screenrecord.models.AccountInfo;

public interface AccountView {
    void getDataSuccess(AccountInfo accountInfo);

    void getDataFail(String msg);
}
