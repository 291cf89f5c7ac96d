package com.fendaria.screenrecord.utils.service;

import android.os.Binder;

import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;

/**
 * Hands bound clients a direct reference to the service. This only works when client and service
 * run in the same process.
 */
public class LocalBinder extends Binder {

    private UploadStickyService uploadStickyService;

    public LocalBinder(UploadStickyService uploadStickyService) {
        this.uploadStickyService = uploadStickyService;
    }

    public UploadStickyService getService() {
        // Return this instance of UploadStickyService so clients can call public methods
        return uploadStickyService;
    }
}
