/*
 * Holds the session user: the token for API calls, plus a login and password that notify data
 * binding when they change so that bound views refresh.
 */
package com.fendaria.screenrecord.models;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.fendaria.screenrecord.BR;

/**
 * The signed-in user; login and password are two-way bound in activity_login.
 */
public class User extends BaseObservable {

    private String token;
    private String login;
    private String password;
    private boolean notifications;

    /**
     * The no-argument constructor leaves every field unset, with notifications false.
     */
    public User() {
    }

    public User(String token, String login, String password, boolean notifications) {
        this.token = token;
        this.login = login;
        this.password = password;
        this.notifications = notifications;
    }

    public String getToken() {
        return token;
    }

    /**
     * Sets the token without notifying anything, since the token is not bindable.
     */
    public void setToken(String token) {
        this.token = token;
    }

    @Bindable
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
        // Without this notification, a view bound to login would keep showing the old value.
        notifyPropertyChanged(BR.login);
    }

    @Bindable
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyPropertyChanged(BR.password);
    }
}
