package com.zalsatix.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.mengpeng.mphelper.ToastUtils;
import com.umeng.commonsdk.UMConfigure;
import com.zalsatix.BuildConfig;
import com.zalsatix.R;
import com.zalsatix.activity.SplashActivity;
import com.zalsatix.service.fetch_ad_service.bo.SPManager;
import com.zalsatix.utils.AppKey;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.view.AppPassWordPopWin.DialogPin;

import org.litepal.LitePal;

public class MyApp extends Application {

    // 友盟 appkey（占位）
    private static final String UM_APP_KEY = "YOUR_UMENG_APP_KEY";
    /**
     * The analytics channel is the build flavor.
     */
    private static final String UM_CHANNEL = BuildConfig.FLAVOR;

    //默认头像
    public static int[] myImgArr = {R.drawable.touxiang_1, R.drawable.touxiang_2, R.drawable.touxiang_3, R.drawable.touxiang_4};

    //解锁密码弹窗是否正在显示
    public static boolean passwordShow;

    private static MyApp app;

    // The application whose lifecycle callbacks are registered.
    private static MyApp adRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: getApplication() and initAD() read it.
        app = this;
        LitePal.initialize(this);
        ToastUtils.getInstance().initToast(this);
        Utils.init(this);
        // Only pre-init before consent; initUM() runs once the agreement is accepted.
        UMConfigure.preInit(this, UM_APP_KEY, UM_CHANNEL);
        // Whatever opens the first screen (the launcher or a reminder's notification), the lock asks.
        initAD();
    }

    public static Context getApplication() {
        return app;
    }

    public static void initUM() {
        UMConfigure.init(app, UM_APP_KEY, UM_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Back from the background after SPManager's fetch time: the splash (with "key_fetch") shows
     * again, then finishes back to the screen left. Fresh start or back from the background with
     * the app lock on: the next screen (not the splash) asks for the PIN.
     */
    public static void initAD() {
        // Registers once per application instance; repeat calls return here.
        if (adRegistered == app) {
            return;
        }
        adRegistered = app;
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Started activities; none means the app is in the background.
            private int started;
            // When the app last went to the background (0 = not yet).
            private long backgroundTime;
            // Set on a fresh start and on each trip to the background: the next screen asks for the PIN.
            private boolean needUnlock = true;

            @Override
            public void onActivityStarted(Activity activity) {
                boolean fromBackground = started++ == 0;
                // getFetchADTime() is in seconds: 30 means the splash returns after 30000 ms or
                // more away. backgroundTime 0 (a fresh start) never triggers it, nor does the
                // splash starting itself.
                if (fromBackground && backgroundTime > 0 && !(activity instanceof SplashActivity)
                        && System.currentTimeMillis() - backgroundTime >= SPManager.INSTANCE.getFetchADTime() * 1000) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("key_fetch", true);
                    activity.startActivity(intent);
                }
                if (fromBackground) {
                    // Counted once: a later rotation (no trip to the background) starts nothing.
                    backgroundTime = 0;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // needUnlock stays set while the splash shows, so the first screen after it is the
                // one that asks.
                if (!needUnlock || activity instanceof SplashActivity) {
                    return;
                }
                // Cleared even with the lock off, so nothing asks again until the next trip to the
                // background.
                needUnlock = false;
                // passwordShow keeps a second PIN dialog from opening over one already showing.
                if (BirthdaySharedPreferencedUtils.getBoolean(activity, AppKey.APPISOPEN, false) && !passwordShow) {
                    new DialogPin(activity).show(activity, 1, new DialogPin.ICalendarSelectorCallBack() {
                        @Override
                        public void transmitPeriod(Boolean success, int passwordType) {
                            // Unlock mode has no close button: this only comes on the right PIN,
                            // after DialogPin has dismissed itself and cleared passwordShow.
                        }
                    });
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A rotation stops and restarts the screen without leaving the app.
                if (--started == 0 && !activity.isChangingConfigurations()) {
                    backgroundTime = System.currentTimeMillis();
                    needUnlock = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
