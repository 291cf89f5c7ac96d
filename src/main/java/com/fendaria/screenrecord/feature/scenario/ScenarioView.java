/*
 * Callback the scenario presenter uses to hand back the countdown intent.
 */
package com.fendaria.screenrecord.feature.scenario;

import android.content.Intent;

interface ScenarioView {

    void moveToCountdown(Intent intent);
    
}
