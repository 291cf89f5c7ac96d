/*
 * Carries out the sticky upload as three chained Rx stages over a list of rows, each row a list of
 * strings: test token, file name and, once fetched, the upload URI. getUrlGcs fetches a URI for
 * each row, and its onFinish starts processUploadFiles. That stage's onFinish starts
 * addInformation, which posts video information, updates the step and deletes the local file. The
 * static index is shared by all stages to pick the current row in success and error callbacks, and
 * each stage resets it to zero on finish or failure. ListUploadInprogress is a separate first step
 * that fetches tests and hands them to the listener.
 */
package com.fendaria.screenrecord.service.upload_sticky;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendaria.screenrecord.models.ResumeUri;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.ProgressRequestBodySticky;

import java.io.File;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadStickyCallback {
    /**
     * One NetworkStores instance is built when the class loads and shared by every stage.
     */
    private static NetworkStores upload = NetworkClient.getFendariaApi().create(NetworkStores.class);
    // Position in the list being processed, advanced on each successful response
    private static int index = 0;
    private static String TAG = UploadStickyCallback.class.getSimpleName();

    public static void ListUploadInprogress(Context context, UploadStickyListener uploadListener) {
        // Sends the user's token, the value 2 and the device type key; the request runs on a new
        // thread and the listener is called on the main thread.
        upload.getTests(SessionUserManager.getUser(context).getToken(), 2, SessionUserManager.getKeyDeviceType(context)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<List<Test>>() {
                    @Override
                    public void onSuccess(List<Test> tests) {
                        uploadListener.onListUpload(tests);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        uploadListener.onErrorListUpload(errorMessage);
                        // Resets the shared row position so a later run starts from row zero.
                        index = 0;
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    public static void getUrlGcs(Context context, UploadStickyListener uploadListener, List<List<String>> fileAndToken) {
        // For each row, element 1 is the first argument and element 0 the second; flatMap merges
        // all responses into a single stream that drives the callbacks below.
        Observable.from(fileAndToken).flatMap(data -> upload.getResumeUri(data.get(1), data.get(0)))
                .subscribeOn(Schedulers.computation()).subscribe(new NetworkCallback<ResumeUri>() {
            @Override
            public void onSuccess(ResumeUri resumeUri) {
                // The URI is appended as element 2, which processUploadFiles reads as the upload
                // target; for example [token, file] becomes [token, file, uri].
                fileAndToken.get(index).add(resumeUri.getResumeUri());
                index += 1;
            }

            @Override
            public void onFailure(String errorMessage) {
                uploadListener.onErrorCheckUrlGcs(fileAndToken.get(index).get(1), errorMessage);
                index = 0;
            }

            @Override
            public void onFinish() {
                // Uploads begin only after this stage completes, so every row has its URI by then.
                // The index is reset first, as the upload stage reads it from its first row.
                index = 0;
                processUploadFiles(uploadListener, context, fileAndToken);
            }
        });
    }

    private static void processUploadFiles(UploadStickyListener uploadListener, Context context, List<List<String>> urlAndToken) {
        // Each row's file is uploaded to the URI in element 2, with a request body that reports
        // progress back to the listener.
        Observable.from(urlAndToken)
                .flatMap(requestList -> upload.uploadFile(requestList.get(2), getRequestBody(uploadListener, context, requestList)))
                .subscribeOn(Schedulers.computation())
                .subscribe(new NetworkCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // Counts finished uploads; getRequestBody reads this same value as the
                        // position it reports with progress.
                        index = index + 1;
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        uploadListener.onErrorUploadToGcs(urlAndToken.get(index).get(0), errorMessage);
                        index = 0;
                    }

                    @Override
                    public void onFinish() {
                        // Resets the index before addInformation so that stage's success callback
                        // starts from the first row.
                        index = 0;
                        addInformation(urlAndToken, context, uploadListener);
                    }
                });
    }

    public static void addInformation(List<List<String>> urlAndToken, Context context, UploadStickyListener uploadListener) {
        // Posts element 0 and element 1 of each row, the token and the file name.
        Observable.from(urlAndToken)
                .flatMap(addVideoList -> upload.addVideoInformation(addVideoList.get(0), addVideoList.get(1)))
                .subscribeOn(Schedulers.computation())
                .subscribe(new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // After a successful post the step is updated and the local file named by
                        // element 1 is deleted from the recording folder.
                        StepService.updateStep(context, urlAndToken.get(index).get(0), "2", "7", "4", "16", "STICKY SERVICE");
                        File dir = new File(FileUtils.INSTANCE.getFolderVideoRecorder(context));
                        String path = urlAndToken.get(index).get(1);
                        File file = new File(dir + "/" + path);
                        file.delete();
                        index = index + 1;
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        uploadListener.onErrorAddMetaData(urlAndToken.get(index).get(0), errorMessage);
                        index = 0;
                    }

                    @Override
                    public void onFinish() {
                        // This is the only success ending of the whole chain; the service clears
                        // IN_PROGRESS and broadcasts the end.
                        uploadListener.onAddMetaData();
                        index = 0;
                    }
                });

    }

    private static RequestBody getRequestBody(UploadStickyListener uploadListener, Context context, List<String> data) {
        // The file is resolved by the name in element 1, and the current shared index is passed on
        // as the position reported with progress.
        return prepareFilePart(new File(FileUtils.INSTANCE.getFileRecordedByFilename(context, data.get(1))), uploadListener, context, index);
    }

    private static RequestBody prepareFilePart(File file, UploadStickyListener uploadListener, Context context, int index) {

        // The millisecond clock cast to int becomes the notification id, so each body built here
        // posts under its own id.
        int id = (int) System.currentTimeMillis();

        return new ProgressRequestBodySticky(context, file, (percentage, fileSize) -> {
            // Progress is posted to the main thread. Dividing by 1048576 turns bytes into whole
            // MiB, so a 5242880-byte file is reported as 5.
            new Handler(Looper.getMainLooper()).post(() -> uploadListener.onUploadToGcs(percentage, fileSize / (1048576), id, index));
        });
    }
}
