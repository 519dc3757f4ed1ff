/*
 * Builds one OkHttp client with 10-second connect, read and write timeouts and registers it with
 * RxHttp, so requests made through RxHttp after init use those limits.
 */
package com.velrizo.video.editing.h;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

/**
 * Sets up the HTTP client that the RxHttp calls use.
 */
public class SdkInitializer {

    public static void init(Application app) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttpPlugins.init(client);
    }
}
