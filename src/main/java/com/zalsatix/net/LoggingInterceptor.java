/*
 * OkHttp interceptor that logs each request's URL, connection and headers, then the response URL,
 * body and elapsed time in milliseconds. Long messages go through i, which splits them into pieces
 * of at most 4000 characters.
 */
package com.zalsatix.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {

    /**
     * OkHttp的日志打印
     */

    private String TAG="网络";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        Log.i(TAG, "网络发送请求" + request.url() + chain.connection() + request.headers());
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // peekBody copies up to 1 MiB (1024 * 1024 bytes) without consuming the real body, so the
        // caller can still read the response after it is logged.
        ResponseBody body = response.peekBody(1024 * 1024);
        // Elapsed time is nanoseconds divided by 1e6, so a call taking 250,000,000 ns logs 250.0.
        i(TAG, "网络接收响应" + response.request().url() + body.string()
                + (t2 - t1) / 1e6);
        return response;
    }
    public static void i(String TAG, String msg) {
        // Messages over 4000 characters are logged in 4000-character chunks, each tagged with TAG
        // plus the chunk's start offset. A 9000-character message gives chunks at 0, 4000 and
        // 8000, and the last one holds 1000 characters.
        if (msg.length() > 4000) {
            for (int i = 0; i < msg.length(); i += 4000) {
                if (i + 4000 < msg.length())
                    Log.i(TAG + i, msg.substring(i, i + 4000));
                else
                    Log.i(TAG + i, msg.substring(i, msg.length()));
            }
        } else
            Log.i(TAG, msg);
    }
}
