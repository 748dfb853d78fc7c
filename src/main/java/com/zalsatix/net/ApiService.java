/*
 * Retrofit interface with one GET method: the full path is passed at call time through @Url, and
 * the response is parsed into BaseBean and returned as an RxJava Observable.
 */
package com.zalsatix.net;

import com.zalsatix.bean.BaseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiService {


    @GET
    Observable<BaseBean> getBorthdayNetData(@Url String url);
}
