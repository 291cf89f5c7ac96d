/*
 * Shows the signed-in user's login and earnings. onCreateView binds the two text views and asks
 * the presenter to load the account with the session token. The presenter answers through
 * getDataSuccess or getDataFail of AccountView. The views must be bound before the load starts,
 * since the answer writes into them.
 */
package com.fendaria.screenrecord.feature.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.base.mvp.MvpFragment;
import com.fendaria.screenrecord.models.AccountInfo;
import com.fendaria.screenrecord.models.Earnings;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

/**
 * Profile shown over the test list: the login and earnings of the user's account. Its logout and
 * back buttons call MainActivity.
 */
public class AccountFragment extends MvpFragment<AccountPresenter> implements AccountView {

    private TextView login;
    private TextView earnings;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        login = view.findViewById(R.id.account_login);
        earnings = view.findViewById(R.id.account_earnings);
        // Uses the token of the stored session user. The request starts each time the view is
        // created, so recreating the view reloads the account.
        presenter.loadData(SessionUserManager.getUser(getActivity()).getToken());
        return view;
    }

    @Override
    public void getDataSuccess(AccountInfo accountInfo) {
        Earnings accountEarnings = accountInfo.getEarnings();
        login.setText(accountInfo.getLogin());
        // Fills the account_earnings format with total gains as the first argument and winnings
        // paid as the second.
        earnings.setText(getString(R.string.account_earnings,
                accountEarnings.getTotalGains(), accountEarnings.getWinningsPaid()));
    }

    @Override
    public void getDataFail(String msg) {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
    }
}
