/*
 * Holds process-wide static ad settings: the app ID and four ad slot code IDs, with getters and
 * setters, plus the switches and counters that AdManager and BaseAdActivity read and change. The
 * code IDs are filled once in the static block. AdSdkHelper reads the app ID when it builds its
 * SDK config, so setAppId takes effect only if it is called before that.
 */
package com.velrizo.video.editing.ads;

/**
 * 配置类
 * 提供APPid和广告位codeID，允许修改
 * 以及广告开关和展示频率计数
 */
public class AdConfig {

    private static String appId;
    private static String rewardCodeId;
    private static String fullScreenCodeId;
    private static String interstitialCodeId;
    private static String bannerCodeId;

    public static String appKey = "YOUR_APP_KEY";

    /**
     * AdManager checks both switches before each show. BaseAdActivity also checks adsBlocked and
     * skips the ad path entirely when it is set.
     */
    public static boolean adsEnabled = true;
    public static boolean adsBlocked = false;

    /**
     * AdManager advances this counter. With a cycle size of 8, one full-screen request in nine
     * shows: the counter runs 1 through 9, then resets to 0.
     */
    public static int fullVideoCycleSize = 8;
    public static int fullVideoCounter = 0;

    public static int interstitialCycleSize = 6;
    public static int interstitialCounter = 0;

    /**
     * Zero selects the reward prompt and download type 1. Any other value selects frequency-based
     * showing, interstitials and download type 0.
     */
    public static int downloadMode = 0;

    static {
        appId = "YOUR_APP_ID";
        rewardCodeId = "YOUR_REWARD_CODE_ID";
        fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";
        interstitialCodeId = "YOUR_INTERSTITIAL_CODE_ID";
        bannerCodeId = "YOUR_BANNER_CODE_ID";
    }

    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getInterstitialCodeId() {
        return interstitialCodeId;
    }

    public static String getRewardCodeId() {
        return rewardCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setReserved(String reserved) {
    }

    public static void setInterstitialCodeId(String interstitialCodeId) {
        AdConfig.interstitialCodeId = interstitialCodeId;
    }

    public static void setRewardCodeId(String rewardCodeId) {
        AdConfig.rewardCodeId = rewardCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }
}
