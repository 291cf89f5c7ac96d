/*
 * Sends each API call through the app's own Retrofit client, rebuilt with one more interceptor
 * that rewrites the production base URL to the local backend, so the app's own interceptors still
 * see production URLs. call() subscribes a NetworkCallback that records only failure messages. The
 * test then compares those messages, and the crash reports recorded since it began, against fixed
 * lists. Order matters: the reports are read from the count taken before the first call, and each
 * call's failure and reports land in the order the calls are made.
 */
package com.fendaria.screenrecord.network;

import static org.junit.Assert.assertEquals;

import com.fendaria.screenrecord.TestBackend;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Through the app's one client, with its production URLs (the interceptor compares them): an
 * inner interceptor plays the network and forwards each request to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterceptorTest {

    /**
     * Filled only by onFailure; successful calls leave it unchanged.
     */
    private final List<String> failures = new ArrayList<>();

    private void call(Observable<?> request) {
        request.subscribe(new NetworkCallback<Object>() {
            @Override
            public void onSuccess(Object model) {
            }

            @Override
            public void onFailure(String errorMessage) {
                failures.add(errorMessage);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @org.junit.Test
    public void retriesFailuresAndReportsThem() throws Exception {
        BackendServer server = TestBackend.start();
        String production = "https://account.api.example/api/v2/";
        // addInterceptor appends after the client's existing interceptors, so the rewrite runs
        // last, just before the request goes out, and the earlier interceptors work on the
        // production URL.
        OkHttpClient client = ((OkHttpClient) NetworkClient.getFendariaApi().callFactory()).newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().toString().replace(production, server.baseUrl())).build()))
                .build();
        NetworkStores api = NetworkClient.getFendariaApi().newBuilder().baseUrl(production).client(client).build().create(NetworkStores.class);
        // Count of reports already recorded, so only this test's reports are compared below.
        int reported = FirebaseCrashlytics.getInstance().recorded().size();

        call(api.getAuth("alice@example.com", "wrong", "push", "device", 1));
        // A wrong password makes the backend refuse the auth request; the test expects 16 posts of
        // the same form, yet only one failure and one report for the call.
        assertEquals(16, server.posted("account/auth").size());
        call(api.getAccountInfo("unknown"));
        call(api.getTasks("unknown", "en"));
        call(api.updateStep("tA1a7c9e", 3, "", "not json", "1.0", ""));
        // getTests on a known user succeeds and adds no failure.
        call(api.getTests("usr-alice-4f1c2b", 1, 1));
        // A 202 on another endpoint than the upload URL is a success like any other.
        OkHttpClient accepting = client.newBuilder().addInterceptor(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(202).message("Accepted").body(ResponseBody.create(null, "")).build()).build();
        // This client answers every request itself with 202 and an empty body, never reaching the
        // backend; updatePosition must count that as a success and add nothing to either list.
        call(NetworkClient.getFendariaApi().newBuilder().baseUrl(production).client(accepting).build().create(NetworkStores.class)
                .updatePosition("tA1a7c9e", 2));

        assertEquals(List.of("HTTP 403 Forbidden", "HTTP 403 Forbidden", "HTTP 404 Not Found", "HTTP 500 Internal Server Error"), failures);
        List<String> reports = new ArrayList<>();
        for (Throwable report : FirebaseCrashlytics.getInstance().recorded().subList(reported, FirebaseCrashlytics.getInstance().recorded().size())) {
            // Report messages carry the full URL and extra lines after " \n"; stripping both
            // leaves text such as "the request didn't succeed with url : account/auth".
            reports.add(report.getMessage().replaceAll(" \n.*", "").replace(production, ""));
        }
        // The auth call yields only the generic report, while each 403, 404 and 500 gives a status
        // report followed by the generic one; only the 404 wording adds "(not found)".
        assertEquals(List.of(
                "the request didn't succeed with url : account/auth",
                "An error 403 is detected -> Endpoint : account/info/get/unknown",
                "the request didn't succeed with url : account/info/get/unknown",
                "An error 404 is detected (not found) -> Endpoint : test/task/all/unknown/en",
                "the request didn't succeed with url : test/task/all/unknown/en",
                "An error 500 is detected -> Endpoint : affectation/step/set?XDEBUG_SESSION_START=",
                "the request didn't succeed with url : affectation/step/set?XDEBUG_SESSION_START="), reports);
    }
}
