/*
 * Login screen. It checks that both fields are filled, fetches the Firebase messaging token, and
 * hands the credentials, token and device ID to LoginPresenter, which answers through the
 * LoginView methods here. On success the token goes onto the User bound to the layout, the session
 * is saved and AuthorizationActivity replaces this screen. Any failure shows a fixed toast.
 */
package com.fendaria.screenrecord.feature.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.messaging.FirebaseMessaging;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.base.mvp.MvpActivity;
import com.fendaria.screenrecord.databinding.ActivityLoginBinding;
import com.fendaria.screenrecord.feature.authorization.AuthorizationActivity;
import com.fendaria.screenrecord.models.LoginToken;
import com.fendaria.screenrecord.models.User;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.setting.SettingUtils;

public class LoginActivity extends MvpActivity<LoginPresenter> implements LoginView {

    ActivityLoginBinding binding;

    private Dialog dialog;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // A fresh User is bound to the layout; getDataSuccess later sets the token on this same
        // object and saves it.
        binding.setUser(new User());
        binding.setActivity(this);
        final ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.hide();

        if (binding.loginAppVersion != null) {
            binding.loginAppVersion.setText(getVersion());
        }

        dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.progressbar_loading);
        // Because the dialog is not cancelable, Back or an outside tap cannot close it; only
        // hideLoading or getDataFail close it.
        dialog.setCancelable(false);
    }

    public void loginButton(View view, final String login, final String password) {

        // An empty login or password stops here with a toast and no network call.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_alert_field_empty, Toast.LENGTH_SHORT).show();
        } else {
            // The token arrives asynchronously, and the login request, with device type 1, is sent
            // only once it resolves. If fetching the token fails, the same failure path as a
            // rejected login runs.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(result -> {
                presenter.loadData(login, password, result, SettingUtils.getDeviceID(this), 1);
            })
            .addOnFailureListener(e -> getDataFail(e.getMessage()));
        }
    }

    public void loginCreateAccount(View view) {
        newIntent("https://account2.company.example/register/usertesting");
    }

    public void LoginLostLinc(View view) {
        newIntent("https://account2.company.example/password");
    }

    public void LoginContactLink(View view) {
        newIntent("http://www.company.example/notre-societe/contact/");
    }

    @Override
    public void showLoading() {
        dialog.show();
    }

    @Override
    public void hideLoading() {
        dialog.cancel();
    }

    @Override
    public void getDataSuccess(LoginToken loginToken) {
        binding.getUser().setToken(loginToken.getToken());
        loginSuccessful(binding.getUser());
    }

    @Override
    public void getDataFail(String error) {
        Toast.makeText(this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }

    /**
     * Opens the given address with ACTION_VIEW and lets the system choose the app.
     */
    private void newIntent(String url) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
    }

    /**
     * Puts the package versionName, with all spaces removed, into the version label string. If the
     * package info cannot be found, the label is empty.
     */
    private String getVersion() {
        try {
            return getString(R.string.login_field_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replaceAll(" ", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets the logged-in and UUID flags that HubActivity checks on the next launch and saves the
     * user with its token. It then finishes, so Back does not return to the login form.
     */
    private void loginSuccessful(User user) {
        SessionUserManager.setUserLogged(this, true);
        SessionUserManager.saveUser(this, user);
        SessionUserManager.setUuid(this, true);
        startActivity(new Intent(this, AuthorizationActivity.class));
        finish();
    }

}
