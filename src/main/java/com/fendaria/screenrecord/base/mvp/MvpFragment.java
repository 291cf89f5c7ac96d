/*
 * Fragment base class that builds its presenter through createPresenter before super.onCreate
 * runs. In onDestroy it detaches the presenter, which drops the view and cancels the presenter's
 * pending subscriptions.
 */
package com.fendaria.screenrecord.base.mvp;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendaria.screenrecord.base.ui.BasePresenter;

public abstract class MvpFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
        }
    }

}
