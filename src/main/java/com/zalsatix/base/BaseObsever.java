package com.zalsatix.base;

import com.zalsatix.bean.BaseBean;
import com.zalsatix.net.ServerCode;
import com.zalsatix.utils.CallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a server answer to the CallBack: code 200 is success, any other code or a failed request
 * goes to onFail with the ServerCode message.
 */
public class BaseObsever<T> implements Observer<T> {

    private static final int CODE_SUCCESS = 200;

    private CallBack<T> callBack;

    public BaseObsever(CallBack<T> callBack) {
        this.callBack = callBack;
    }

    /**
     * No Disposable is kept, so the request cannot be cancelled from here.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // An answer that is not a BaseBean has no code and counts as CODE_ERROR.
        int code = t instanceof BaseBean ? ((BaseBean) t).getCode() : ServerCode.CODE_ERROR.getCode();
        if (code == CODE_SUCCESS) {
            callBack.onSuccess(t);
        } else {
            callBack.onFail(code, ServerCode.get(code).getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Every failure reports CODE_ERROR; the Throwable itself is not passed on.
        callBack.onFail(ServerCode.CODE_ERROR.getCode(), ServerCode.CODE_ERROR.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
