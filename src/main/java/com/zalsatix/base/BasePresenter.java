/*
 * Base for presenters: one view reference is set and cleared, and isViewAttached lets late async
 * results check it before using the view.
 */
package com.zalsatix.base;

import com.zalsatix.presenter.IPresenter;
import com.zalsatix.view.IView;

/**
 * Holds the attached view in mview; null once detached.
 */
public class BasePresenter<V extends IView> implements IPresenter<V> {

    protected V mview;

    @Override
    public void attachView(V mView) {
        this.mview = mView;
    }

    @Override
    public void detachView() {
        this.mview = null;
    }

    @Override
    public boolean isViewAttached() {
        return mview != null;
    }
}
