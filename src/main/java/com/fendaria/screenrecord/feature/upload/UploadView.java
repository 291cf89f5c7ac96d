/*
 * Empty contract the upload fragment implements for its presenter.
 */
package com.fendaria.screenrecord.feature.upload;

public interface UploadView {


}
