/*
 * Contract for a presenter that binds a view of type T, releases it, and reports whether one is
 * bound.
 */
package com.zalsatix.presenter;

import com.zalsatix.view.IView;

public interface IPresenter<T extends IView> {

    /**
     * 绑定View接口
     * @param mView
     */
    void attachView(T mView);

    /**
     * 释放View接口
     */
    void detachView();

    /**
     * View接口是否绑定
     */
    boolean isViewAttached();
}
