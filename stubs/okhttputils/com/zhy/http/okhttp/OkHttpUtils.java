// Stand-in for the com.zhy.http.okhttp client (not served by a registry): the calls the app makes,
// sent for real on OkHttp 2.7.5, results handed to the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.request.RequestBuilder;

import java.util.concurrent.TimeUnit;

public class OkHttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static OkHttpClient client() {
        return client;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
