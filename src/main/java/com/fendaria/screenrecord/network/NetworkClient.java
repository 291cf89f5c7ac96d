package com.fendaria.screenrecord.network;

import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app (RxJava 1 calls, Gson with the backend's date format) on an OkHttp
 * client with the NetworkInterceptor. The system property fendaria.api.url replaces the base URL.
 */
public class NetworkClient {

    private static final String BASE_URL = "https://account.api.example/api/v2/";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static Retrofit retrofit;
    private static String retrofitUrl;

    public static synchronized Retrofit getFendariaApi() {
        String url = System.getProperty("fendaria.api.url", BASE_URL);
        if (retrofit == null || !url.equals(retrofitUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new NetworkInterceptor() {})
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(
                            new GsonBuilder().setDateFormat(DATE_FORMAT).create()))
                    .build();
            retrofitUrl = url;
        }
        return retrofit;
    }
}
