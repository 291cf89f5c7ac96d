/*
 * Declares the account API endpoints for Retrofit as RxJava Observables, with paths resolved
 * against the client's base URL. Form-encoded POSTs send each argument as a form field, and GETs
 * place their arguments in the path. Uploading a video takes two calls: getResumeUri first obtains
 * a URI, then uploadFile PUTs the request body to that absolute URI.
 */
package com.fendaria.screenrecord.network;

import com.fendaria.screenrecord.models.AccountInfo;
import com.fendaria.screenrecord.models.LoginToken;
import com.fendaria.screenrecord.models.ResumeUri;
import com.fendaria.screenrecord.models.Task;
import com.fendaria.screenrecord.models.Test;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * interface used to define the requests to the http server
 *
 */
public interface NetworkStores {


    /**
     * Returns the LoginToken. ops_id is boxed, so a null value makes Retrofit leave that field out
     * of the form.
     */
    @FormUrlEncoded
    @POST("account/auth")
    Observable<LoginToken> getAuth(@Field("login") String login,
                                   @Field("password") String password,
                                   @Field("token_device")  String deviceToken,
                                   @Field("uuid")  String uuid,
                                   @Field("ops_id")  Integer ops_id);



    @FormUrlEncoded
    @POST("video/metadata")
    Observable<Void> addVideoInformation(@Field("token") String token, @Field("name") String title);

    @GET("test/task/all/{token}/{lang}")
    Observable<List<Task>> getTasks(@Path("token") String token, @Path("lang") String language);


    /**
     * get the resume uri used to upload the video
     */
    @GET("video/upload/url/{name}/{token}")
    Observable<ResumeUri> getResumeUri(@Path("name") String name, @Path("token") String token);

    /**
     * send the file through a PUT request to the given uri
     */
    @PUT
    Observable<ResponseBody> uploadFile(@Url String callbackUri,
                                        @Body RequestBody file
    );


    @GET("account/info/get/{token}")
    Observable<AccountInfo> getAccountInfo(@Path("token") String token);

    /**
     * The literal 3 is a fixed path segment between token and filter. Filter and device_type are
     * written into the path as integers.
     */
    @GET("test/list/{token}/3/{filter}/{device_type}")
    Observable<List<Test>> getTests(@Path("token") String token, @Path("filter") Integer filter, @Path("device_type") Integer device_type);

    @FormUrlEncoded
    @POST("version/v2")
    Observable<ResponseBody> getVersion(@Field("version") String versionCode, @Field("os") Integer os);


    /**
     * A Void result carries no body, so the subscriber only learns whether the call succeeded or
     * failed.
     */
    @FormUrlEncoded
    @POST("test/task/answer")
    Observable<Void> addAnswer(@Field("token") String token, @Field("position") Integer position, @Field("answer") Integer value, @Field("time") Integer time);


    @FormUrlEncoded
    @POST("test/task/current")
    Observable<Void> updatePosition(@Field("token") String token, @Field("position") Integer position);


    /**
     * The steps value is sent as a single string form field. XDEBUG_SESSION_START goes into the
     * query string rather than the form body, and Retrofit drops that parameter when it is null.
     */
    @FormUrlEncoded
    @POST("affectation/step/set")
    Observable<Void> updateStep(@Field("token") String token, @Field("type") Integer type, @Field("error") String error, @Field("steps") String steps, @Field("version") String version, @Query("XDEBUG_SESSION_START") String xdebugSessionStart);


    @FormUrlEncoded
    @POST("data/useragent")
     Observable<Void> postUserAgent(@Field("token") String token, @Field("useragent") String userAgent, @Field("token_device") String tokenDevice);
}
