/*
 * Holds an authentication result: an integer state, a user identifier and a token. It exposes them
 * through getters only and has no setters.
 */
package com.fendaria.screenrecord.models;

/**
 * Model of the authentication state
 */
@SuppressWarnings("All")
public class AuthState {


    private int state;
    private String idUserTesting;
    private String token;

    public int getState() {
        return state;
    }

    public String getIdUserTesting() {
        return idUserTesting;
    }

    public String getToken() {
        return token;
    }

}
