/*
 * Handles Firebase data messages by id; id 1 asks about a test video the server did not get. The
 * service looks on the device for a recording whose name carries the message's token_test and,
 * unless UploadStickyService is already uploading, either notifies the user with that file name or
 * reports through StepService that no video exists. On Android O and later the notification
 * channel is created on every message before anything is posted.
 */
package com.fendaria.screenrecord.service.push_notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fendaria.screenrecord.service.step.StepService;
import com.fendaria.screenrecord.service.upload_sticky.UploadStickyService;
import com.fendaria.screenrecord.utils.notification.NotificationPush;
import com.fendaria.screenrecord.utils.service.FileUtils;

import java.io.File;

public class PushNotificationService  extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = NotificationPush.getNotifcationChannel();
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The data payload must carry a numeric id; ids other than 1 fall through the switch and
        // do nothing.
        int id = Integer.valueOf(remoteMessage.getData().get("id"));
        switch (id){
            case 1 :
                //File video not receive
                String token_test = remoteMessage.getData().get("token_test");
                String fileName = getFileNotReceived(token_test);
                if (!UploadStickyService.IN_PROGRESS){
                    if (fileName != null){
                        // notificationChannel is only set on O and later, so the Oreo builder
                        // needs the same version check; the fixed id means a later message
                        // replaces this notification instead of adding another.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager.notify(1736996472,NotificationPush.getNotVideoReceivedOreo(this, notificationChannel.getId(),fileName));
                        }else {
                            notificationManager.notify(1736996472,NotificationPush.getNotVideoReceived(this, fileName));
                        }
                    }else{
                        StepService.updateStep(this, remoteMessage.getData().get("token_test"),"8", "", "","", "No video on device for this test");
                    }
                }
                break;

        }
    }

    private String getFileNotReceived(String token_test) {
        final String OUTPUT_PATH = FileUtils.INSTANCE.getFolderVideoRecorder(this);
        File folder = new File(OUTPUT_PATH);
        File[] files = folder.listFiles();
        // Folder missing or unreadable
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // RecordingService names files A2_<token>_<timestamp>.mp4, so the second piece is the
            // test token: A2_abc_123.mp4 splits into A2, abc and 123.mp4, matching token_test abc.
            // The first match in listing order wins.
            String[] partsFile = file.getName().split("_");
            String token_local = partsFile[1];
            if (token_test.equals(token_local)){
                return file.getName();
            }
        }
        return null;
    }

    @Override
    public void onNewToken(@NonNull String token) {
    }
}
