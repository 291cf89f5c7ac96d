/*
 * Callbacks through which UploadStickyCallback reports each stage's results, errors and
 * completion; UploadStickyService implements them and turns them into notifications, step updates
 * and broadcasts.
 */
package com.fendaria.screenrecord.service.upload_sticky;

import com.fendaria.screenrecord.models.Test;

import java.util.List;

public interface UploadStickyListener {
    void onAddMetaData();

    void onUploadToGcs(int percentage, long fileSize, int id, int index) ;

    void onErrorUploadToGcs(String testToken, String ErrorMessage);

    void onErrorAddMetaData(String testToken, String ErrorMessage);

    void onErrorCheckUrlGcs(String testToken, String ErrorMessage);

    void onListUpload(List<Test> tests);

    void onErrorListUpload(String errorMessage);
}
