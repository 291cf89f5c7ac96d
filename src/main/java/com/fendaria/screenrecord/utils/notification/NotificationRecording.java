/*
 * Supplies the ids and the notification shown while a recording runs. The notification carries the
 * stop-record title and no tap action. The Oreo variant takes a channel id from the caller, while
 * getNotificationRecording chooses by API level itself.
 */
package com.fendaria.screenrecord.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.fendaria.screenrecord.R;

public class NotificationRecording {
    /**
     * A later notify or cancel with the same fixed id replaces or removes the posted notification.
     * The upload id is distinct, so both notifications can be shown at once.
     */
    public static final int NOTIFICATION_ID = 1736996472;
    public static final int UPLOAD_NOTIFICATION_ID = 1736996473;

    /**
     * Uses the same "my_channel_01" id as NotificationUpload's channel, so both classes describe
     * one channel.
     */
    public static NotificationChannel getNotifcationChannel() {
        return new NotificationChannel("my_channel_01", "Channel", NotificationManager.IMPORTANCE_HIGH);
    }

    public static Notification getNotificationRecordingOreo(Context context, String channelId) {
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title_stop_record))
                .setContentText(context.getString(R.string.app_name))
                .setChannelId(channelId)
                .setContentIntent(null)
                .build();
    }

    /**
     * Works on any API level; the channel id, that of getNotifcationChannel, is set only where the
     * builder supports it, from API 26.
     */
    public static Notification getNotificationRecording(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.notification_title_stop_record))
            .setContentText(context.getString(R.string.app_name))
            .setContentIntent(null);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Only the id is read here; the channel object built by getNotifcationChannel is not
            // registered with NotificationManager.
            builder.setChannelId(getNotifcationChannel().getId());
        }

        return builder.build();
    }
}
