package com.fendaria.screenrecord.utils.ui;

import android.content.Context;

import java.io.File;

/**
 * The request body of the background (sticky) uploads; same progress contract.
 */
public class ProgressRequestBodySticky extends ProgressRequestBody {

    public ProgressRequestBodySticky(Context context, File file, ProgressListener listener) {
        super(context, file, listener);
    }
}
