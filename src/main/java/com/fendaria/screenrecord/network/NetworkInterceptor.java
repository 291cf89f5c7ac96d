package com.fendaria.screenrecord.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fendaria.screenrecord.base.application.FendariaApplication;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Class that intercepts the requests in order to report HTTP errors to Crashlytics
 * and to retry the unsuccessful ones.
 *
 */
public abstract class NetworkInterceptor implements Interceptor {

 
    /**
     * get an {@link okhttp3.Interceptor.Chain} in order to initialize interception
     *
     * @param chain allows to apply modifications to a call
     * @return Response
     * @throws IOException
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Reporting sees only the first response; retries below are not reported individually.
        final Request request = chain.request();
        final Response response = chain.proceed(request);
        getInterceptionUrl(response,request);
        return retryConnection(response,chain,request);
    }

    /**
     * Records the HTTP errors to Crashlytics and marks the upload step as done
     * when the resume URI request answers 202.
     */
    private void getInterceptionUrl(Response response, Request request) throws IOException {
        Objects.equals(request.url().toString(), "https://dev-account.api.example/api/v2/affectation/step/set?XDEBUG_SESSION_START=PHPSTORM");

        switch (response.code()) {
            case 202:
                // For host/api/v2/video/upload/url/{name}/{token} the segments are api, v2, video,
                // upload, url, name, token, so indices 5 and 6 are name and token. A 202 on a path
                // of another length is not that URL.
                List<String> urlParams =request.url().pathSegments();// path segments, 5 and 6 are the name and the token
                if(urlParams.size() == 7 && Objects.equals(request.url().toString(), "https://" + request.url().host() +"/api/v2/video/upload/url/"+urlParams.get(5)+"/"+urlParams.get(6)))
                {
                    // Marks the step 2/7/4/16 for that token. A 202 counts as successful, so no
                    // retry follows.
                    StepService.updateStep(FendariaApplication.CONTEXT_APPLICATION, urlParams.get(6), "2","7", "4","16","");

                }
               break;
            case 403:
                // A 403 from the auth endpoint is not reported.
                if(!Objects.equals(request.url().toString(), "https://account.api.example/api/v2/account/auth")) {
                    FirebaseCrashlytics.getInstance().recordException(new NetworkException().getError403(request.url().toString(),FendariaApplication.CONTEXT_APPLICATION));
                }
                break;
            case 404:
                FirebaseCrashlytics.getInstance().recordException(new NetworkException().getError404(request.url().toString(),FendariaApplication.CONTEXT_APPLICATION));
                break;
            case 500:
                FirebaseCrashlytics.getInstance().recordException(new NetworkException().getError500(request.url().toString(),FendariaApplication.CONTEXT_APPLICATION));
                break;
            case 406:
                FirebaseCrashlytics.getInstance().recordException(new NetworkException().getError406(request.url().toString(),FendariaApplication.CONTEXT_APPLICATION));
                break;
        }
    }

    /**
     * Retries the request up to 15 times while it is not successful and records
     * the failure to Crashlytics on the 14th try.
     *
     * @return the last response
     * @throws IOException
     */
    private Response retryConnection(Response response, Chain chain, Request request) throws IOException {
        int countTryConnection = 0;
        // Up to 15 retries after the first call, so at most 16 requests per call.
        while (!response.isSuccessful() && countTryConnection < 15) {
            countTryConnection++;
            // The previous response is closed before proceeding again so its body and connection
            // are released.
            response.close();
            response = chain.proceed(request);

            // Reported once, after the 14th retry, whatever that retry returned.
            if(countTryConnection == 14) {
                if (SessionUserManager.getKeyAffectationId(FendariaApplication.CONTEXT_APPLICATION) != null) {
                    FirebaseCrashlytics.getInstance().recordException(new NetworkException().getRetryRequestFailed(request.url().toString(),FendariaApplication.CONTEXT_APPLICATION));
                }
                else {
                    FirebaseCrashlytics.getInstance().recordException(new NetworkException().getRetryRequestFailedWithoutAffectation(request.url().toString()));
                }
            }
        }
        return response;
    }

}
