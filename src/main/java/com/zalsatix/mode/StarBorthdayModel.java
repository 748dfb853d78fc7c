/*
 * Fetches the birthday list from the server path /api/shengri/getlist through the shared
 * ApiService. The request runs on the RxJava io scheduler and the result is delivered on the
 * Android main thread. BaseObsever wraps the caller's CallBack, so the outcome reaches the caller
 * through that callback.
 */
package com.zalsatix.mode;

import android.content.Context;

import com.zalsatix.base.BaseObsever;
import com.zalsatix.bean.BaseBean;
import com.zalsatix.net.BaseModel;
import com.zalsatix.utils.CallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StarBorthdayModel extends BaseModel {


    public StarBorthdayModel(Context context) {
        super(context);
    }

    public void getStarBorthdayData(final CallBack<BaseBean> callback){
        api.getBorthdayNetData("/api/shengri/getlist")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObsever<BaseBean>(callback));
    }

}
