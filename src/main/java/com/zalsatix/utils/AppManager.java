/*
 * One shared list of screens to close together. A screen is added with addActivity and stays
 * listed until finishAllActivity runs.
 */
package com.zalsatix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录需要一起关闭的界面（如编辑后删除时关闭生日贺卡页）
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityList = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        // Created on first use and reused afterwards.
        if (instance == null)
            instance = new AppManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭并移除所有记录的界面
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing())
                activity.finish();
        }
        // finish() only schedules destruction, so the list is not changed mid-loop, and clear()
        // then empties it.
        activityList.clear();
    }
}
