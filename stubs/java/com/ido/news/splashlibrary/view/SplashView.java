/** Stand-in for the maker's splash-ad view (not served): shows no ad and reports onSkip on the main thread. */
package com.ido.news.splashlibrary.view;

import android.os.Handler;
import android.os.Looper;

import com.ido.news.splashlibrary.callback.SplashCallBack;

public class SplashView {

    private final SplashCallBack callBack;

    SplashView(SplashCallBack callBack) {
        this.callBack = callBack;
    }

    /** Posts callBack.onSkip() to the main looper, as if the user skipped the ad. */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSkip();
            }
        });
    }
}
