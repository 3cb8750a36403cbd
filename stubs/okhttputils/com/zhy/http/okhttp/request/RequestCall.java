// Stand-in for com.zhy.http.okhttp's RequestCall: sends the request and reports on the main thread.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

public class RequestCall {

    private final Request request;

    RequestCall(Request request) {
        this.request = request;
    }

    /**
     * A null callback fails here, unlike the library, which puts its default callback in place of
     * null.
     */
    public void execute(final StringCallback callback) {
        OkHttpUtils.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request req, final IOException e) {
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(req, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String body = response.body().string();
                final int code = response.code();
                OkHttpUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body);
                        } else {
                            callback.onError(request, new IOException("request failed, response code " + code));
                        }
                    }
                });
            }
        });
    }
}
