/** Stand-in for mphelper ToastUtils (not served): plain short Toasts on the application context. */
package com.mengpeng.mphelper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    private static Context appContext;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /** Must run once (in the Application) before any toast is shown. */
    public void initToast(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void onSuccessShowToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void onErrorShowToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void onWarnShowToast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }
}
