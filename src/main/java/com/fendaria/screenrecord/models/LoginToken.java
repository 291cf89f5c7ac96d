/*
 * Holds the token string returned by the authentication request.
 */
package com.fendaria.screenrecord.models;

public class LoginToken {


    String token;

    public String getToken() {
        return token;
    }
}
