/*
 * Declares callbacks for a step update's success and failure; StepService implements both with
 * empty bodies.
 */
package com.fendaria.screenrecord.service.step;

public interface StepListener {
    void onUpdateStep();
    void onErrorUpdateStep();
}
