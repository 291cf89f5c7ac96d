/*
 * Builds the notifications for an upload's life: a foreground-service notice, progress updates,
 * and error notices for a general failure or a lost connection. Each kind has a plain builder for
 * devices before API 26 and a variant that takes a channel id. The channel id can come from
 * getNotifcationChannel, which reuses the recording channel's id. Progress builders are meant to
 * be re-posted under one notification id, each time with a new percentage.
 */
package com.fendaria.screenrecord.utils.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.fendaria.screenrecord.R;

public class NotificationUpload {

    public static NotificationChannel getNotifcationChannel() {
        return new NotificationChannel("my_channel_01", "Channel", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Auto-cancel is off, so tapping leaves the notification in place. That fits a notification
     * kept for a running foreground service.
     */
    public static Notification getForegroundeServiceOreo(Context context, String channelId) {
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_foreground_upload))
                .setContentText(context.getString(R.string.notification_foreground_upload_text))
                .setAutoCancel(false)
                .setChannelId(channelId)
                .build();
    }

    /**
     * Progress is a percentage against a fixed maximum of 100. For 42, the bar shows 42/100 and
     * the text is progress_upload formatted with 42.
     */
    public static Notification getOnUpload(Context context, int progress) {
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title_upload_ongoing))
                .setContentText(context.getString(R.string.progress_upload, progress))
                .setProgress(100, progress, false)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(true);

        // At exactly 100, the bar is removed (a maximum of 0 hides it), the title switches to the
        // finished string, and ongoing is cleared so the user can swipe the notification away. Any
        // other value leaves it ongoing with the bar shown.
        if(progress == 100){
            notificationBuilder.setProgress(0,0, false);
            notificationBuilder.setContentTitle(context.getString(R.string.upload_finished));
            notificationBuilder.setOngoing(false);
        }

        return notificationBuilder.build();
    }

    /**
     * Auto-cancel removes this error notice once the user taps it.
     */
    public static Notification getOnErrorUpload(Context context) {
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title_upload_error))
                .setContentText(context.getString(R.string.notification_text_upload_error))
                .setAutoCancel(true)
                .build();
    }

    public static Notification getOnErrorNetworkUpload(Context context) {
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title_upload_error))
                .setContentText(context.getString(R.string.error_internet_connection))
                .setAutoCancel(true)
                .build();
    }

    /**
     * Unlike getOnUpload, this variant is not marked ongoing and relies on the channel for
     * priority. setOnlyAlertOnce keeps each progress re-post under one id from sounding again.
     */
    public static Notification getOnUploadOreo(Context context, int progress, String channelId) {
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.notification_title_upload_ongoing))
                .setContentText(context.getString(R.string.progress_upload, progress))
                .setProgress(100, progress, false)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOnlyAlertOnce(true)
                .setVibrate(new long[]{-1})
                .setDefaults(Notification.DEFAULT_SOUND)
                .setChannelId(channelId);

        if(progress == 100){
            notificationBuilder.setProgress(0,0, false);
            notificationBuilder.setContentTitle(context.getString(R.string.upload_finished));
            notificationBuilder.setOngoing(false);
        }

        return notificationBuilder.build();
    }

    /**
     * Channel-bound counterpart of getOnErrorNetworkUpload, for API 26 and up.
     */
    public static Notification getOnErrorNetworkUploadOreo(Context context, String channelId) {
        return new Notification.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title_upload_error))
                .setContentText(context.getString(R.string.error_internet_connection))
                .setAutoCancel(true)
                .setChannelId(channelId)
                .build();
    }
}
