/*
 * Service variant of the same config fetch, started through startService and marked deprecated.
 * Each onStartCommand issues one asynchronous request on the io scheduler and returns at once. The
 * result is delivered on the main thread, where a success stores the ScreenRecording value through
 * SPManager and either outcome calls stopSelf. It writes the same preference key as
 * FetchADJobService, which stores sleephelper instead, so the two overwrite each other.
 */
package com.zalsatix.service.fetch_ad_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.zalsatix.service.fetch_ad_service.bo.FetchADBO;
import com.zalsatix.service.fetch_ad_service.bo.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@Deprecated
public class FetchAdService extends Service {
    public static final String DB_NAME = "game_db";
    public static final int DB_VERSION = 2;

    private static final String TAG = "FetchAdService";

    /**
     * Starts the service with a plain explicit intent; no extras are set, and onStartCommand reads
     * none.
     */
    public static void actionStart(Context context) {
        Intent startIntent = new Intent(context, FetchAdService.class);
        context.startService(startIntent);
    }

    /**
     * Returning null means clients cannot bind, so the service runs only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start fires a new request, so two quick starts send two requests, and the reply
        // that finishes later overwrites the stored time.
        requestApi();
        // The return value is Service's default restart mode, and the request keeps running after
        // this method has returned.
        return super.onStartCommand(intent, flags, startId);
    }

    private void test() {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(this, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Log.d(TAG, "onCreate: ");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.d(TAG, "onUpgrade: ");
            }
        };

        List<String> installedGames = new ArrayList<>();

        SQLiteDatabase database = helper.getWritableDatabase();

        Cursor cursor = null;
        try {
            cursor = database.query(GAME_TABLE_NAME, new String[]{COLUMN_PKG, COLUMN_GAME_INFO}, COLUMN_USER_DELETED + " = ?", new String[]{"0"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(cursor.getColumnIndex(COLUMN_PKG));
                    String gameInfo = cursor.getString(cursor.getColumnIndex(COLUMN_GAME_INFO));
                    installedGames.add(pkg);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Log.d(TAG, "test: " + installedGames);
        }
    }

    public static final String GAME_TABLE_NAME = "games";
    public static final String COLUMN_PKG = "pkg";
    public static final String COLUMN_GAME_INFO = "game_info";
    public static final String COLUMN_USER_SET = "u";
    public static final String COLUMN_USER_DELETED = "d";
    public static final String COLUMN_ID = "id";

    private void requestApi() {
        // No client is supplied, so Retrofit uses a default OkHttpClient without the timeouts or
        // logging interceptor set in FetchADJobService.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        FetchADConfigService fetchADConfigService = retrofit.create(FetchADConfigService.class);
        fetchADConfigService.getADConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FetchADBO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull FetchADBO fetchADBO) {
                        Log.d(TAG, "onNext: " + fetchADBO);
                        // Stores ScreenRecording rather than the sleephelper value the job service
                        // uses; the int is widened to long.
                        SPManager.INSTANCE.setFetchADTime(fetchADBO.getData().getScreenRecording());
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

    private interface FetchADConfigService {
        @GET("json/conf.json")
        Observable<FetchADBO> getADConfig();
    }
}
