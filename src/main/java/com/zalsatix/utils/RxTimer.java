/*
 * Wraps RxJava timer and interval streams and delivers each tick on the Android main thread to a
 * RxAction callback. The subscription's Disposable is stored in mDisposable, so cancel() stops
 * whichever stream was started last.
 */
package com.zalsatix.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Holds one subscription at a time; starting a new timer or interval cancels the previous one.
 */
public class RxTimer {

    /**
     * Set in onSubscribe, which runs during subscribe() before any tick is delivered.
     */
    private Disposable mDisposable;

    /**
     * milliseconds毫秒后执行一次
     */
    public void timer(long milliseconds, final RxAction rxAction) {
        cancel();
        // Observable.timer emits a single 0 after the delay and then completes, which disposes the
        // subscription.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (rxAction != null) {
                    rxAction.action(aLong);
                }
            }

            @Override
            public void onError(Throwable e) {
                cancel();
            }

            @Override
            public void onComplete() {
                cancel();
            }
        });
    }

    /**
     * milliseconds毫秒执行一次
     */
    public void interval(long milliseconds, final RxAction rxAction) {
        cancel();
        // Interval emits 0, 1, 2, … after each period and never completes, so it runs until
        // cancel() or another start call.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (rxAction != null) {
                    rxAction.action(aLong);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 取消订阅
     */
    public void cancel() {
        // Checking isDisposed makes repeated calls harmless, and a null field means nothing was
        // ever started.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface RxAction {
        void action(long number);
    }
}
