/** Stand-in for the maker's splash-ad SDK builder (not served). */
package com.ido.news.splashlibrary.view;

import android.app.Activity;
import android.view.ViewGroup;

import com.ido.news.splashlibrary.callback.SplashCallBack;

/** The ad settings are accepted and dropped, since this build shows no ad; only the callback is kept. */
public class SplashViewBuilder {

    private SplashCallBack callBack;

    public SplashViewBuilder(Activity activity) {
    }

    public SplashViewBuilder setViewGroup(ViewGroup viewGroup) {
        return this;
    }

    public SplashViewBuilder setIsShowIcon(boolean isShowIcon) {
        return this;
    }

    public SplashViewBuilder setTtAppId(String ttAppId) {
        return this;
    }

    public SplashViewBuilder setTtNativePosID(String ttNativePosID) {
        return this;
    }

    public SplashViewBuilder setTxNativePosID(String txNativePosID) {
        return this;
    }

    public SplashViewBuilder setIsFullShow(boolean isFullShow) {
        return this;
    }

    public SplashViewBuilder setCallBack(SplashCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public SplashView creat() {
        return new SplashView(callBack);
    }
}
