/*
 * Initializes the ad SDK at most once through this class, using the app ID read from AdConfig at
 * that moment. It hands out the SDK's TTAdManager only after that has happened.
 */
package com.velrizo.video.editing.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrizo.video.editing.App;

/**
 * 穿山甲SDK初始化（只初始化一次）及获取TTAdManager
 */
public class AdSdkHelper {

    private static boolean initialized = false;

    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder().appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void initSdkOnce(TTAdSdk.InitCallback initCallback) {
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildAdConfig(), initCallback);
            // The flag is set right after init is called, not in the callback. A later initSdk
            // call is therefore ignored, and its callback never reaches the SDK.
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            // Enforces the call order: AdManager builds its loader through this method, so initSdk
            // must run first.
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initSdk(TTAdSdk.InitCallback initCallback) {
        initSdkOnce(initCallback);
    }
}
