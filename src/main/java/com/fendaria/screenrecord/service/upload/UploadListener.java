/*
 * Callbacks UploadCallback uses to report progress, metadata success, and a separate failure for
 * each upload stage.
 */
package com.fendaria.screenrecord.service.upload;

public interface UploadListener {
    void onAddMetaData();

    void onErrorCheckUrlGcs(String message);

    void onErrorUploadToGcs(String message);

    void onErrorAddMetaData(String message);

    void onUploadToGcs(int progress, long total);
}
