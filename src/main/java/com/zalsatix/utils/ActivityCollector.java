/*
 * Static list of every live BaseMVPActivity screen, used to close them all at once.
 */
package com.zalsatix.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有存活界面的列表，由 BaseMVPActivity 在创建/销毁时维护
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // Duplicates are not checked, and remove takes out only one entry.
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出应用：关闭所有界面
     */
    public static void returnAppExit(Context context) {
        for (Activity activity : activities) {
            if (!activity.isFinishing())
                activity.finish();
        }
        // finish() only schedules destruction, so the list is not changed during the loop. After
        // clear(), the later removeActivity calls find nothing.
        activities.clear();
    }
}
