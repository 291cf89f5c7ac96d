/*
 * Base activity that owns a presenter. The presenter is created before the base onCreate runs, so
 * it already exists during that call, and it is detached after the base onDestroy finishes.
 */
package com.fendaria.screenrecord.base.mvp;

import android.os.Bundle;

import com.fendaria.screenrecord.base.ui.BaseActivity;
import com.fendaria.screenrecord.base.ui.BasePresenter;

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when createPresenter returned null.
        if (presenter != null) {
            presenter.dettachView();
        }
    }

}
