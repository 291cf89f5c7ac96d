/*
 * Builds descriptive exceptions for HTTP failures. It tags 403, 404 and 500 errors and exhausted
 * retries with the endpoint and the affectation id read from the user session. The builders are
 * instance methods that return plain Exception objects rather than throwing them. This class's own
 * message is a fixed connectivity text.
 */
package com.fendaria.screenrecord.network;

import android.content.Context;

import com.fendaria.screenrecord.utils.session.SessionUserManager;

public class NetworkException extends Exception {

    public Exception getError500(String endpoint, Context context)
    {
        return new Exception("An error 500 is detected -> Endpoint : "+ endpoint + " \n -> Affectation id : " + SessionUserManager.getKeyAffectationId(context) );
    }

    public Exception getError404(String endpoint, Context context)
    {
        return new Exception("An error 404 is detected (not found) -> Endpoint : "+ endpoint + " \n -> Affectation id : " + SessionUserManager.getKeyAffectationId(context) );
    }

    public Exception getError403(String endpoint, Context context)
    {
        return new Exception("An error 403 is detected -> Endpoint : "+ endpoint + " \n -> Affectation id : " + SessionUserManager.getKeyAffectationId(context) );
    }

    /**
     * Reads the affectation id from the session. A caller that has none uses
     * getRetryRequestFailedWithoutAffectation instead.
     */
    public Exception getRetryRequestFailed(String url, Context context) {
        return new Exception("the request didn't succeed with url : "+ url +" AND -> Affectation id : "+ SessionUserManager.getKeyAffectationId(context) );
    }

    public Exception getRetryRequestFailedWithoutAffectation(String url) {
        return new Exception("the request didn't succeed with url : "+ url );
    }

    /**
     * Ignores both arguments; the message carries only the status code.
     */
    public Exception getError406(String url, Context context) {
        return new Exception("Error 406");
    }

    @Override
    public String getMessage() {
        return "No connectivity exception";
    }
}
