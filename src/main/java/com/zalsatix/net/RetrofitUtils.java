/*
 * Holds one eagerly created RetrofitUtils instance and builds the ApiService that the models call.
 * configRetrofit sets up an OkHttp client with 30-second connect, read and write timeouts,
 * LoggingInterceptor as a network interceptor, and HTTP/1.1 as the only protocol. It then builds
 * Retrofit with a Gson converter and an RxJava2 call adapter; the adapter is what lets ApiService
 * methods return Observable.
 */
package com.zalsatix.net;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    /**
     * Created when the class is initialised and not reassigned in this class, so getRetrofitUtils
     * returns this same object each time.
     */
    private static RetrofitUtils retrofitUtils = new RetrofitUtils();
    private String base_url;


    private Boolean isTtFormal = true;
    private static ApiService apiService = null;


    /**
     * base_url has to be set here, because configRetrofit reads it when building Retrofit.
     */
    public RetrofitUtils() {
        if (isTtFormal) {
            base_url = "https://api.sample-host.example";
        } else {
            base_url = "https://api.sample-host.example";
        }
    }

    public static RetrofitUtils getRetrofitUtils() {
        return retrofitUtils;
    }

    public ApiService getMyServer() {
        if (apiService == null) {
            return configRetrofit(ApiService.class);
        }
        return apiService;
    }

    /**
     * 配置超时等初始化参数
     */
    private <T> T configRetrofit(Class<T> service) {
        OkHttpClient okClient = new OkHttpClient()
                .newBuilder()
                //设置url超时
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new LoggingInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okClient)
                .build();
        return retrofit.create(service);
    }
}
