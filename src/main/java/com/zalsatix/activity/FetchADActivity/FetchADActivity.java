/*
 * Opens a full-screen video ad as soon as the screen is created, and closes the screen when the ad
 * is closed or fails. actionStart adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity,
 * because starting an activity from a non-Activity context needs a new task. loadAD creates the ad
 * object once, and onDestroy releases it.
 */
package com.zalsatix.activity.FetchADActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import api.ttfullvideo.FullVideo_API_TT;

import com.zalsatix.R;
import com.dotools.toutiaolibrary.TT_FullVideo;

public class FetchADActivity extends AppCompatActivity {
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FetchADActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final String TAG = "FetchADActivity";

    private TT_FullVideo mAD;
    private RelativeLayout mRlContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_ad);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad object is released only if loadAD got as far as creating it.
        if (mAD != null) mAD.onDestroy();
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        loadAD();
    }

    private void loadAD() {
        // A repeat call returns here, so each instance creates and loads at most one ad object.
        if (mAD != null) return;

            mAD = new TT_FullVideo();
            // Only the close and error callbacks end the screen. The others just log, so the
            // screen stays open through showing, bar clicks, skipping and completion until the ad
            // is closed.
            mAD.LoadTTFullVideo(this, "YOUR_TT_APP_ID", "YOUR_TT_FULL_VIDEO_SLOT_ID", 1, 1, false, 1, new FullVideo_API_TT.TTFullVideoListener() {
                @Override
                public void onObShow() {
                    Log.d(TAG, "onObShow: ");
                }

                @Override
                public void onObVideoBarClick() {
                    Log.d(TAG, "onObVideoBarClick: ");
                }

                @Override
                public void onObClose() {
                    Log.d(TAG, "onObClose: ");
                    FetchADActivity.this.finish();
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "onVideoComplete: ");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG, "onSkippedVideo: ");
                }

                @Override
                public void onError(int code, String msg) {
                    Log.d(TAG, "onError: code: " + code + " msg: " + msg);
                    FetchADActivity.this.finish();
                }
            });
    }
}
