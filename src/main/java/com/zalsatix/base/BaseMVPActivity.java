/*
 * Base screen for the app's activities. onCreate sets up the shared layout, registers the screen
 * in ActivityCollector, creates and attaches the presenter, and then calls the subclass's init().
 * onDestroy undoes these steps. It also sends analytics events and runs one runtime-permission
 * request at a time, whose outcome reaches a PermissionListener through
 * onRequestPermissionsResult.
 */
package com.zalsatix.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.zalsatix.R;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.ActivityCollector;
import com.zalsatix.utils.IOSAlertDialog;
import com.zalsatix.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen: a title bar over a container that subclasses inflate their layout into in init().
 */
public abstract class BaseMVPActivity extends AppCompatActivity {

    /**
     * Tags requestRuntimePermission's request so its answer can be told apart from the subclasses'
     * own requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    protected View titleBar;
    protected ViewGroup container;
    protected Activity context;
    // Dialogs kept by subclasses; dismissed when the screen goes away.
    protected List<IOSAlertDialog> iosAlertDialogs = new ArrayList<>();

    private IPresenter mPresenter;
    /**
     * Only one listener is kept: a second request made before the first answer arrives replaces
     * it, so only the latest listener hears the outcome.
     */
    private PermissionListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.titleBar);
        container = findViewById(R.id.container);
        context = this;
        ActivityCollector.addActivity(this);

        // The presenter is attached before init(), so subclasses can use it there. It is attached
        // only when this screen implements IView.
        mPresenter = createPresenter();
        if (mPresenter != null && this instanceof IView) {
            mPresenter.attachView((IView) this);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops kept dialogs from outliving their window, and clearing drops the
        // references.
        for (IOSAlertDialog dialog : iosAlertDialogs) {
            dialog.dismiss();
        }
        iosAlertDialogs.clear();
        // For a BasePresenter this nulls mview, so later results can test isViewAttached() before
        // touching the screen.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ActivityCollector.removeActivity(this);
    }

    protected abstract IPresenter createPresenter();

    protected abstract void init();

    /**
     * 友盟统计事件
     */
    public void umFunc(String event, String label) {
        // Relies on context, which is set in onCreate.
        MobclickAgent.onEvent(context, event, label);
    }

    /**
     * Asks for the permissions not granted yet; the listener hears the outcome.
     */
    public void requestRuntimePermission(Activity activity, String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> missing = new ArrayList<>();
        // An empty permissions array leaves missing empty, so onGranted runs at once with no
        // prompt.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // Only the missing ones are asked for. For example, of CAMERA and STORAGE with CAMERA
            // already granted, only STORAGE is requested.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to the subclasses (e.g. the card's camera request).
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // grantResults lines up with permissions index by index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            mPermissionListener.onGranted();
        } else {
            mPermissionListener.onDenied(denied);
        }
    }
}
