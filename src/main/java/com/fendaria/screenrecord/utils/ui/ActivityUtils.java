package com.fendaria.screenrecord.utils.ui;

import androidx.appcompat.app.ActionBar;

/**
 * Action bar helpers shared by the screens.
 */
public class ActivityUtils {

    public static void hideActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Swaps the custom bar for a plain title with the home arrow while a fragment is shown.
     */
    public static void CustomBarFragmentAdd(ActionBar actionBar, String title) {
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(title);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Restores the custom bar once the fragment is gone.
     */
    public static void CustomBarFragmentRemove(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
