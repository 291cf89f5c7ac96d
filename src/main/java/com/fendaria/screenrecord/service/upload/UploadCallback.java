/*
 * Uploads a recorded file through three chained network calls, each subscribed on the io scheduler
 * and observed on the main thread. The first asks for a resumable upload URI, the second sends the
 * file body to it, and the third registers the video's information. A failure at any stage goes to
 * the matching UploadListener error method. While the body is sent, progress reaches the listener
 * and a local broadcast, and the same File travels through every stage until it is deleted at the
 * end.
 */
package com.fendaria.screenrecord.service.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fendaria.screenrecord.models.ResumeUri;
import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.network.NetworkClient;
import com.fendaria.screenrecord.network.NetworkStores;
import com.fendaria.screenrecord.utils.service.FileUtils;
import com.fendaria.screenrecord.utils.session.SessionUserManager;
import com.fendaria.screenrecord.utils.ui.ProgressRequestBody;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UploadCallback {
    /**
     * Built once when the class loads and shared by every upload.
     */
    private static NetworkStores upload = NetworkClient.getFendariaApi().create(NetworkStores.class);
    private static final String TAG = "UploadCallback";

    /**
     * Entry point: resolves the recording name extraFile to a path through FileUtils, then
     * requests the resume URI using the resolved file's own name and the session token.
     */
    public static void getUrlGcs(Context context, UploadListener uploadListener, String extraFile) {
        String filePath = FileUtils.INSTANCE.getFileRecordedByFilename(context, extraFile);
        // Each upload keeps its own file through the upload and cleanup stages.
        final File file = new File(filePath);
        String filename = file.getName();
        String token = SessionUserManager.getTest(context).getToken();

        upload.getResumeUri(filename, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkCallback<ResumeUri>() {
            @Override
            public void onSuccess(ResumeUri result) {
                // Only a successful URI request starts the body upload; a failure ends the chain
                // in onErrorCheckUrlGcs.
                processUploadFiles(uploadListener, context, result.getResumeUri(), extraFile, file);
            }

            @Override
            public void onFailure(String message) {
                uploadListener.onErrorCheckUrlGcs(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private static void processUploadFiles(UploadListener uploadListener, Context context, String resumeUri, String extraFile, File file) {
        // The body wraps the file so that bytes sent can be reported as progress while it uploads.
        final RequestBody requestBody = prepareFilePart(file, uploadListener, context);
        upload.uploadFile(resumeUri, requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {

                    }

                    @Override
                    public void onFailure(String message) {
                        uploadListener.onErrorUploadToGcs(message);
                    }

                    // The metadata call is chained from onFinish while onSuccess is empty, and the
                    // token is read again from the session at this point.
                    @Override
                    public void onFinish() {
                        String token = SessionUserManager.getTest(context).getToken();
                        addInformation(uploadListener, token, extraFile, context, file);
                    }
                });
    }

    private static void addInformation(UploadListener uploadListener, String token, String extraFile, Context context, File file) {
        // The information is keyed by extraFile as it was given to getUrlGcs, not by the resolved
        // file's name.
        upload.addVideoInformation(token, extraFile)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                    }

                    @Override
                    public void onFailure(String message) {
                        uploadListener.onErrorAddMetaData(message);

                    }

                    @Override
                    public void onFinish() {
                        uploadListener.onAddMetaData();
                        // The local recording is deleted only after the listener has been told the
                        // metadata stage finished.
                        file.delete();
                    }
                });
    }

    private static RequestBody prepareFilePart(File file, UploadListener uploadListener, Context context) {
        // One Intent is reused for every progress event, and each post overwrites its PROGRESS
        // extra before broadcasting it.
        final Intent intent = new Intent(UploadService.UPLOAD_PROGRESS);
        return new ProgressRequestBody(context, file, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onUploadProgress(final int progressInPercent, final long totalBytes) {
                // Posting to the main looper makes the broadcast and the listener call run on the
                // main thread, whichever thread reports progress.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        intent.putExtra("PROGRESS", progressInPercent);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // Total size is turned into whole mebibytes by integer division, so
                        // 5,000,000 bytes gives 4.
                        uploadListener.onUploadToGcs(progressInPercent, totalBytes / (1024 * 1024));
                    }
                });

            }
        });
    }
}
