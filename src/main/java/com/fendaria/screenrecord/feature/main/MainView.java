/*
 * Callbacks the main screen implements so MainPresenter can deliver test lists, errors, a
 * navigation intent, the version result and loading state.
 */
package com.fendaria.screenrecord.feature.main;

import android.content.Intent;

import com.fendaria.screenrecord.models.Test;

import java.util.List;

public interface MainView {
  void loadData();

  void getDataSuccess(List<Test> data);
  void getRefreshList(List<Test> data);

  void getDataFail(String msg);
  void moveToDetail(Intent intent);
  void RedirectToStore(int valid);

  void showLoading();
  void hideLoading();
}
