/*
 * Base for models: the constructor stores the Context and takes the ApiService from the
 * RetrofitUtils singleton, so subclasses can use api as soon as construction ends.
 */
package com.zalsatix.net;

import android.content.Context;

/**
 * 所有的Model的基类
 */

public abstract class BaseModel {
    protected Context context;
    public ApiService api;
    protected RetrofitUtils client;

    public BaseModel(Context context) {
        this.context=context;
        initClient();
    }

    /**
     * 初始化RetrofitUtils
     */
    private void initClient() {
        client = RetrofitUtils.getRetrofitUtils();
        api = client.getMyServer();
    }
}
