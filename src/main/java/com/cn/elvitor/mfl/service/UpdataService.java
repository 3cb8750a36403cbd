/*
 * Runs as a started service. It takes a download address from the "url" extra, fetches the file on
 * a worker thread into the app's download folder, then returns to the main thread. There it hands
 * the file to ApkInstaller when the download succeeded and stops itself for that start request. A
 * missing address stops the request at once.
 */
package com.cn.elvitor.mfl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.cn.elvitor.mfl.tools.ApkInstaller;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 版本更新服务: 下载 url 指向的安装包, 下载完成后交给 ApkInstaller 安装
 */
public class UpdataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent can be null when the system restarts a service, so this null check avoids a
        // crash.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // Passing startId stops the service only if no newer start request has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The download blocks, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = download(url);
                // Installing and stopping happen on the main thread after the download ends,
                // whether it succeeded or not.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            new ApkInstaller(UpdataService.this).install(apk);
                        }
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // The service is not recreated after being killed, so a download cut short is not resumed.
        return START_NOT_STICKY;
    }

    /**下载文件, 失败返回 null*/
    private File download(String url) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                return null;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // The loop stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
