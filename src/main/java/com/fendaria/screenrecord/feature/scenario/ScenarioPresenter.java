/*
 * Builds the intent that opens the countdown screen and hands it back to the view, which runs the
 * permission and consent steps before starting it.
 */
package com.fendaria.screenrecord.feature.scenario;

import android.app.Activity;
import android.content.Intent;

import com.fendaria.screenrecord.base.ui.BasePresenter;
import com.fendaria.screenrecord.feature.coutdown.CountdownActivity;

class ScenarioPresenter extends BasePresenter<ScenarioView> {

    ScenarioPresenter(ScenarioView scenarioView) {
        super.attachView(scenarioView);
    }

    void toIntent(Activity activity){
        Intent countdown = new Intent(activity, CountdownActivity.class);
        view.moveToCountdown(countdown);
    }
}
