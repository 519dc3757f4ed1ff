/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads, only placeholder
 * views and callbacks on the main thread so the app's ad flow runs.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * SDK entry: init always succeeds, answered on the main thread.
 */
public class TTAdSdk {

    private static boolean initSuccess;

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        post(() -> {
            initSuccess = true;
            callback.success();
        }, 0);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /**
     * Runs r on the main thread after delayMs; every callback of the stand-in goes through here.
     */
    static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    /**
     * The plain view every placeholder ad shows.
     */
    static TextView placeholderView(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        return view;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
