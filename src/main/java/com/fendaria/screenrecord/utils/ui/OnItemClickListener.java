package com.fendaria.screenrecord.utils.ui;

import android.view.View;

import com.fendaria.screenrecord.models.Test;

import java.util.List;

/**
 * A tap on a row of the test list, with its position in the given list.
 */
public interface OnItemClickListener {
    void onClickItemList(View view, int position, List<Test> listTest);
}
