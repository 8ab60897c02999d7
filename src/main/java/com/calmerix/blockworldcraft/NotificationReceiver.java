/*
 * Runs when the reminder alarm from MainActivity.SetNotification fires: it builds a notification
 * with the app icon, the app name and the DefaultNotification1 text, and posts it under id 0.
 * Because the id is fixed, a newer reminder replaces one that is still shown instead of stacking.
 */
package com.calmerix.blockworldcraft;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts the reminder that MainActivity.SetNotification schedules; tapping it opens MainActivity.
 */
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.DefaultNotification1))
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
