package com.fendaria.screenrecord.models;

/**
 * POJO of the account information returned by account/info/get
 */
public class AccountInfo {


    private String login;
    private Earnings earnings;

    /**
     * return the value of the login in the model
     * @return String
     */
    public String getLogin() {
        return login;
    }

    /**
     * return the earnings of the account
     * @return Earnings
     */
    public Earnings getEarnings() {
        return earnings;
    }
}
