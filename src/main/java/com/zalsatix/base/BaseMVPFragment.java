/*
 * Lifecycle glue for fragment pages. The host activity is kept from onAttach for analytics and for
 * subclasses. onDestroy tears down what the page built, dismissing kept dialogs and detaching the
 * presenter.
 */
package com.zalsatix.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.zalsatix.presenter.IPresenter;
import com.zalsatix.utils.IOSAlertDialog;
import com.zalsatix.view.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base page: inflates getContextView(), creates the presenter (attached to this fragment, which
 * then implements the presenter's view interface), then runs initView and initData.
 */
public abstract class BaseMVPFragment<P extends IPresenter> extends Fragment {

    protected P mPresenter;
    // The host activity.
    protected Activity context;
    // Dialogs kept by subclasses; dismissed when the page goes away.
    protected List<IOSAlertDialog> iosAlertDialogs = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity, which holds for fragments added by an
        // activity's FragmentManager.
        this.context = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getContextView(), container, false);
        // A new presenter is made each time the view is created. When it is non-null, the fragment
        // must implement IView, or the cast below throws ClassCastException.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((IView) this);
        }
        initView(root);
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        // Teardown is in onDestroy, not onDestroyView, so the presenter stays attached while the
        // fragment lives without a view, as on the back stack.
        super.onDestroy();
        for (IOSAlertDialog dialog : iosAlertDialogs) {
            dialog.dismiss();
        }
        iosAlertDialogs.clear();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract int getContextView();

    protected abstract P createPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * 友盟统计事件
     */
    public void umFunc(String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }
}
