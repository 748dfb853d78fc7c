/*
 * Runs the launch screen. It quits early when it is not the real entry point. Otherwise, on first
 * run it shows a user-agreement dialog; on later runs it calls MyApp.initUM and MyApp.initAD,
 * shows a full-screen splash view and queues a FetchADJobService job. The flag mCanJump ties the
 * splash callbacks to the lifecycle: onResume sets it and onPause clears it, so leaving the app
 * during the splash postpones navigation until the user returns. Navigation then finishes the
 * activity if the launch intent carries key_fetch, or otherwise opens MainActivity after a 300 ms
 * delay.
 */
package com.zalsatix.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsatix.R;
import com.zalsatix.base.BaseMVPActivity;
import com.zalsatix.base.MyApp;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.service.fetch_ad_service.FetchADJobService;
import com.zalsatix.utils.ActivityCollector;
import com.zalsatix.utils.BirthdaySharedPreferencedUtils;
import com.zalsatix.view.WelcomeDialog;
import com.blankj.utilcode.util.ObjectUtils;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;
import com.ido.news.splashlibrary.view.SplashViewBuilder;

public class SplashActivity extends BaseMVPActivity {

    private SplashView mSplashView;
    private FrameLayout mFlContainer;
    /**
     * False until the first onResume. doNext navigates only while this is true; a call that finds
     * it false just sets it, so the next doNext or onResume goes ahead.
     */
    private boolean mCanJump = false;
    /**
     * Intent extra that, when true, makes doNext finish the activity instead of opening
     * MainActivity.
     */
    private static final String KEY_FETCH = "key_fetch";

    @Override
    protected void init() {
        titleBar.setVisibility(View.GONE);
        // 已有任务被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Inflated into the base container before initViews looks up fl_as_container.
        View.inflate(context, R.layout.activity_splash,container);
        initViews();
        // initViews finishes a second launch from the launcher: it shows and starts nothing.
        if (isFinishing()) {
            return;
        }
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the splash ends while the app is in the background, so doNext only set the
        // flag. On return, this call performs the deferred navigation.
        if (mCanJump) {
            doNext();
        }
        // Set after the check, so the first onResume after launch never navigates by itself.
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a splash callback arriving while paused defers navigation instead of starting
        // an activity.
        mCanJump = false;
    }

    protected void initViews() {
        mFlContainer = findViewById(R.id.fl_as_container);

        // 不是任务根且从桌面启动时，直接结束
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            // Only a launcher MAIN intent is dropped; other intents into a non-root task continue.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
    }

    protected void initData() {

        // The stored flag defaults to false, so a fresh install takes the dialog branch. It
        // becomes true only when the agreement is accepted.
        boolean isFrsit = BirthdaySharedPreferencedUtils.getBoolean(this,"isFrsit",false);
        if (!isFrsit){
            showUserAgreementDialog();
        }else{
            MyApp.initUM();
            MyApp.initAD();
            // 构建AdView,并展示
            mSplashView = new SplashViewBuilder(this)
                    .setViewGroup(mFlContainer)
                    .setIsShowIcon(false)
                    .setTtAppId("YOUR_TT_APP_ID")
                    .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                    .setTxNativePosID("YOUR_TX_NATIVE_POS_ID")
                    .setIsFullShow(true)
                    .setCallBack(new SplashCallBack() {
                        @Override
                        public void onSuccess() {
                            doNext();
                        }
                        @Override
                        public void onFailed() {
                            doNext();
                        }
                        @Override
                        public void onSkip() {
                            doNext();
                        }

                        @Override
                        public void onClick() {
                            // 手动设置可跳转
                            mCanJump = true;
                        }
                    }).creat();
            // The view is shown only when the builder returned a non-empty object.
            if (ObjectUtils.isNotEmpty(mSplashView)) {
                mSplashView.show();
            }

            // 拉取广告
            FetchADJobService.enqueueWork(SplashActivity.this, new Intent());
        }
    }
    private void showUserAgreementDialog() {
        // 用户协议弹窗
        WelcomeDialog.newInstance(new WelcomeDialog.ButtonClickListener() {
            @Override
            public void onClickPositive(WelcomeDialog dialog) {
                dialog.dismiss();
                // Stored before navigating, so later launches skip the dialog and take the splash
                // branch.
                BirthdaySharedPreferencedUtils.setBoolean(context,"isFrsit",true);
                MyApp.initUM();
                MyApp.initAD();
                // Accepting goes straight to MainActivity; no splash view is shown on this run.
                navToMain();
                umFunc("KaiPingYe","TongYiXieYi");
            }
            @Override
            public void onClickNegative(WelcomeDialog dialog) {
                dialog.dismiss();
                umFunc("KaiPingYe","JuJueXieYi");
                // Declining leaves the flag unset, so the dialog appears again on the next launch.
                ActivityCollector.returnAppExit(context);
            }
        }).show(getSupportFragmentManager(), "userAgreementDialog");
    }

    /**
     * Called by the success, failure and skip callbacks and by onResume. A call made while
     * mCanJump is false only re-arms it.
     */
    private void doNext() {
        if (!mCanJump) {
            mCanJump = true;
            return;
        }

        if (getIntent().getBooleanExtra(KEY_FETCH, false)) {
            finish();
        } else {
            navToMain();
        }
    }
    /**
     * 跳转到主页面
     */
    private void navToMain() {
        // 延迟300ms后跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this.context, MainActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes the splash from the back stack. The
                // transition override right after applies the open and close animations to this
                // switch.
                SplashActivity.this.finish();
                overridePendingTransition(R.anim.view_open, R.anim.view_close);
            }
        }, 300);
    }


    /**
     * No presenter backs this screen.
     */
    @Override
    protected IPresenter createPresenter() {
        return null;
    }
}
