/*
 * Background job that downloads a JSON config once for each enqueued intent and stores its
 * sleephelper value through SPManager. enqueueWork queues the intent under JOB_ID, and the
 * framework then calls onHandleWork on a worker thread. That method builds an HTTP client and a
 * Retrofit service, then blocks until the fetch succeeds or fails. A success writes the same
 * preference key that FetchAdService writes, so whichever of the two finishes last decides the
 * stored number.
 */
package com.zalsatix.service.fetch_ad_service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.zalsatix.net.LoggingInterceptor;
import com.zalsatix.service.fetch_ad_service.bo.FetchADBO;
import com.zalsatix.service.fetch_ad_service.bo.SPManager;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class FetchADJobService extends JobIntentService {
    /**
     * All queued work for this class shares this id, because JobIntentService requires one id to
     * stay tied to one service class.
     */
    public static final int JOB_ID = 1;

    private static final String TAG = "FetchADJobService";

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, FetchADJobService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@androidx.annotation.NonNull Intent intent) {
        Log.d(TAG, "onHandleWork: ");
        requestApi();
    }

    private void requestApi() {

        // Each run gets a fresh client with 30-second connect, read and write limits and a
        // network-level logging interceptor. HTTP/1.1 is the only allowed protocol, so HTTP/2 is
        // never negotiated.
        final OkHttpClient client = new OkHttpClient()
                .newBuilder()
                // 连接超时
                .connectTimeout(30, TimeUnit.SECONDS)
                // 读取超时
                .readTimeout(30, TimeUnit.SECONDS)
                // 写入超时
                .writeTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new LoggingInterceptor())
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();

        // The base URL ends in a slash so that the relative path on getADConfig resolves under it.
        // Gson maps the JSON body onto FetchADBO, and the RxJava3 adapter turns the call into an
        // Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        FetchADConfigService fetchADConfigService = retrofit.create(FetchADConfigService.class);
        // The request runs on the io scheduler; onHandleWork waits for the outcome on its own
        // thread, so the work ends only once the time is stored.
        fetchADConfigService.getADConfig()
                .subscribeOn(Schedulers.io())
                .blockingSubscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // The sleephelper int is widened to long and overwrites any time stored
                        // earlier.
                        SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getSleephelper());
                        stopSelf();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Retrofit builds this interface at runtime, so each getADConfig subscription sends one GET
     * for the path below.
     */
    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
