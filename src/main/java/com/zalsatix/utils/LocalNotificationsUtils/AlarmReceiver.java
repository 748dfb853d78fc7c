/*
 * Runs when an alarm set by NotificationUtil fires. It reads the reminder fields from the intent
 * extras and posts a notification whose tap opens the activity named in activityClass.
 */
package com.zalsatix.utils.LocalNotificationsUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 闹钟到时，按 NotificationUtil 放入的内容发出通知；点击通知打开 activityClass
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "birthday_notice";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8.0 on. Creating a channel with an existing ID does not
            // add a second one, so this can run on every alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "生日提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The type extra serves as both the PendingIntent request code and the notification ID, so
        // reminders with the same type replace each other's notification and open intent.
        int type = intent.getIntExtra("type", 0);
        Intent openIntent = new Intent().setClassName(context, intent.getStringExtra("activityClass"));
        PendingIntent contentIntent = PendingIntent.getActivity(context, type, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(intent.getIntExtra("icon", 0))
                .setContentTitle(intent.getStringExtra("title"))
                .setSubText(intent.getStringExtra("subText"))
                .setContentText(intent.getStringExtra("content"))
                .setTicker(intent.getStringExtra("param"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // Tapping the notification removes it because auto-cancel is set.
        manager.notify(type, builder.build());
    }
}
