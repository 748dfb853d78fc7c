/*
 * Presenter that asks its model for a BaseBean and passes the bean, or only the error message, to
 * the bound BaseBeanView.
 */
package com.zalsatix.presenter;

import android.content.Context;

import com.zalsatix.base.BasePresenter;
import com.zalsatix.bean.BaseBean;
import com.zalsatix.mode.StarBorthdayModel;
import com.zalsatix.utils.CallBack;
import com.zalsatix.view.BaseBeanView;

public class StarBorthdayPresenter extends BasePresenter<BaseBeanView> {

    StarBorthdayModel starBorthdayMode;
    /**
     * Each presenter builds and owns its own model from the given Context.
     */
    public StarBorthdayPresenter(Context context) {
        starBorthdayMode = new StarBorthdayModel(context);
    }

    /**
     * IO请求
     */
    public void getStarBorthdayData() {
        // Both callback branches check mview first, so a reply that arrives while no view is held
        // is dropped; errorCode is never forwarded to the view.
        starBorthdayMode.getStarBorthdayData(new CallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (mview != null)
                    mview.getSuccess(bean);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (mview != null)
                    mview.getFails(errorMsg);
            }
        });
    }

}
