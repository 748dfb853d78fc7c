/*
 * Result callback: onSuccess receives the value, or onFail receives an error code and a message.
 */
package com.zalsatix.utils;

/**
 * 通用结果回调
 */
public interface CallBack<T> {

    void onSuccess(T t);

    void onFail(int code, String msg);
}
