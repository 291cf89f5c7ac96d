/*
 * Builds the notifications that tell the user a video was not received. Tapping one opens
 * PendingUploadActivity with the file name as an extra under FILE_NAME. The plain builder serves
 * devices before API 26. The Oreo variant takes a channel id, such as that of the "Push_01"
 * channel built here, and that channel has to be registered with NotificationManager before
 * posting.
 */
package com.fendaria.screenrecord.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.feature.pending_upload.PendingUploadActivity;

public class NotificationPush {

    public static final String FILE_NAME = "FILE_NAME";

    public static NotificationChannel getNotifcationChannel() {
        NotificationChannel notificationChannel = new NotificationChannel("Push_01", "Push", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.YELLOW);
        return notificationChannel;
    }


    public static Notification getNotVideoReceived(Context context, String fileName) {
        Intent resumeUploadIntent = new Intent(context, PendingUploadActivity.class);
        resumeUploadIntent.putExtra(FILE_NAME, fileName);

        // The request code comes from the clock so that each call gets its own PendingIntent.
        // Extras are ignored when PendingIntents are matched, so a fixed code with flags 0 would
        // hand back an earlier intent that carries an older file name. The int cast keeps only the
        // low 32 bits, so the code can be negative.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resumeUploadIntent, 0);

        // PRIORITY_HIGH decides heads-up display only before API 26; from 26 the channel's
        // importance decides it instead.
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.push_video_not_received_title))
                .setContentText(context.getString(R.string.push_video_not_received_content))
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{-1})
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
    }

    public static Notification getNotVideoReceivedOreo(Context context, String channelId, String fileName) {
        Intent resumeUploadIntent = new Intent(context, PendingUploadActivity.class);
        resumeUploadIntent.putExtra(FILE_NAME, fileName);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resumeUploadIntent, 0);

        // setOnlyAlertOnce keeps a re-post under the same notification id from sounding again, and
        // the channel id replaces the priority setting used by the older builder.
        return new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.push_video_not_received_title))
                .setContentText(context.getString(R.string.push_video_not_received_content))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{-1})
                .setDefaults(Notification.DEFAULT_SOUND)
                .setChannelId(channelId)
                .build();
    }
}
