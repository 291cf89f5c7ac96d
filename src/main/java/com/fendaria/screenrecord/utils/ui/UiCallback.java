package com.fendaria.screenrecord.utils.ui;

/**
 * Upload progress shown by a view.
 */
public interface UiCallback {
    void progress(int progress, long timeTasks);
}
