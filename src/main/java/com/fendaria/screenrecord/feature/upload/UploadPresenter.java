/*
 * Presenter that only attaches the upload view and adds no behaviour.
 */
package com.fendaria.screenrecord.feature.upload;

import com.fendaria.screenrecord.base.ui.BasePresenter;

public class UploadPresenter extends BasePresenter<UploadView> {

    UploadPresenter(UploadView uploadView) {
        super.attachView(uploadView);
    }
    
}
