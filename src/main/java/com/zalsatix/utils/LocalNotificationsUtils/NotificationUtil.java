/*
 * Schedules one wall-clock alarm per reminder and records each alarm's request code in a private
 * preferences file, so that clearAllNotifyMsg can cancel the alarms later. notifyByAlarm adds to
 * the stored set. clearAllNotifyMsg rebuilds matching PendingIntents from the set, cancels them
 * and removes the set. Cancelling works only because both methods build the broadcast intent for
 * AlarmReceiver with the same request code.
 */
package com.zalsatix.utils.LocalNotificationsUtils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用 AlarmManager 定时发本地通知；设过的闹钟编号存在 "notifyAlarms" 里，以便全部取消
 */
public class NotificationUtil {
    private static final String KEY_IDS = "alarm_ids";

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences("notifyAlarms", Context.MODE_PRIVATE);
    }

    private static PendingIntent getAlarmIntent(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 取消已发出的通知和之前设置的所有闹钟
     */
    public static void clearAllNotifyMsg(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : getPreference(context).getStringSet(KEY_IDS, new HashSet<String>())) {
            // A bare intent still matches the scheduled one, because PendingIntent matching
            // ignores extras; only the component and the request code have to agree.
            PendingIntent pendingIntent = getAlarmIntent(context, Integer.parseInt(id), new Intent(context, AlarmReceiver.class));
            alarmManager.cancel(pendingIntent);
            // Cancels the PendingIntent itself as well as the alarm.
            pendingIntent.cancel();
        }
        // After the stored codes are dropped, notifications this app already posted are removed
        // too.
        getPreference(context).edit().remove(KEY_IDS).apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * 每条提醒设一个闹钟，到时由 AlarmReceiver 发通知；请求码为 map 的 key
     */
    public static void notifyByAlarm(Context context, Map<Integer, NotifyObject> notifyObjects) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Copied into a new set because a set returned by SharedPreferences must not be modified;
        // keys from earlier calls stay in it.
        Set<String> ids = new HashSet<>(getPreference(context).getStringSet(KEY_IDS, new HashSet<String>()));
        for (Map.Entry<Integer, NotifyObject> entry : notifyObjects.entrySet()) {
            NotifyObject obj = entry.getValue();
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("type", obj.type);
            intent.putExtra("title", obj.title);
            intent.putExtra("subText", obj.subText);
            intent.putExtra("content", obj.content);
            intent.putExtra("param", obj.param);
            intent.putExtra("icon", obj.icon);
            intent.putExtra("activityClass", obj.activityClass.getName());
            // RTC_WAKEUP treats firstTime as wall-clock milliseconds and wakes the device. Reusing
            // a key replaces the earlier alarm, since FLAG_UPDATE_CURRENT keeps the same
            // PendingIntent with the new extras.
            alarmManager.set(AlarmManager.RTC_WAKEUP, obj.firstTime, getAlarmIntent(context, entry.getKey(), intent));
            // Keys are stored as strings because preferences hold only string sets;
            // clearAllNotifyMsg parses them back into numbers.
            ids.add(String.valueOf(entry.getKey()));
        }
        getPreference(context).edit().putStringSet(KEY_IDS, ids).apply();
    }
}
