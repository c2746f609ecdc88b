/*
 * Base receiver for the two daily reminders. A subclass's no-argument constructor fixes an id and
 * a string resource, and onReceive builds and posts a notification from them. The id is both the
 * notification id and the pending-intent request code, so each reminder replaces only its own
 * earlier notification and keeps its own PendingIntent.
 */
package dev.andro.edgelighting.notification.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import dev.andro.edgelighting.notification.R;
import dev.andro.edgelighting.notification.StartActivity;

/**
 * Posts a daily reminder whose tap opens the start screen. The morning and evening alarms differ
 * only in their notification id and words.
 */
public abstract class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";
    private final int notificationId;
    private final int textId;

    protected ReminderReceiver(int notificationId, int textId) {
        this.notificationId = notificationId;
        this.textId = textId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every broadcast; creating a channel whose id already
            // exists does not add a second one. Before Android O there are no channels, and the
            // builder ignores the id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, notificationId,
                new Intent(context, StartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.service_on)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textId))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
