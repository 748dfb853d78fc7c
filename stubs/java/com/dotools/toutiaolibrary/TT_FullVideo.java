/** Stand-in for the maker's full-screen video ad loader (not served). */
package com.dotools.toutiaolibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import api.ttfullvideo.FullVideo_API_TT;

/** There is no ad in this build, so loading reports onError on the main thread. */
public class TT_FullVideo {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Posts listener.onError(-1, "no ad in this build"); the other arguments are the ad's settings. */
    public void LoadTTFullVideo(Activity activity, String appId, String slotId, int a, int b, boolean c, int d,
                                final FullVideo_API_TT.TTFullVideoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad in this build");
            }
        });
    }

    /** Drops a callback that has not run yet. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
