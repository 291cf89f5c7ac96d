/*
 * Presenter for the countdown screen; its constructor attaches the given view through
 * BasePresenter.attachView.
 */
package com.fendaria.screenrecord.feature.coutdown;

import android.app.Activity;
import android.content.Intent;

import com.fendaria.screenrecord.base.ui.BasePresenter;

class CountdownPresenter extends BasePresenter<CountdownView> {
    CountdownPresenter(CountdownView view) {
        super.attachView(view);
    }

    void toIntent(Activity activity) {
        Intent intent = new Intent(activity, null);
    }

}
