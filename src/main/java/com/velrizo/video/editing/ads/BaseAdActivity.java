/*
 * Base Activity that connects pages to the ad flow. It registers with EventBus for its lifetime
 * and starts interstitial, banner or full-screen requests through AdManager. It turns the matching
 * AdCloseEvent into a single onAdFinished call. Subclasses override onAdFinished with what follows
 * the ad, and call showAdsOrFlow or checkAds to start waiting.
 */
package com.velrizo.video.editing.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.velrizo.video.editing.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用的穿山甲广告实现
 * currentActivityName：静态变量标识，等待全屏广告关闭的页面类名
 * adShowing：boolean参数，记录是否已请求插屏广告
 */
public abstract class BaseAdActivity extends BaseActivity {

    /**
     * Static so it carries across pages. Only the page whose class name is stored here reacts to
     * the next AdCloseEvent.
     */
    public static String currentActivityName;

    protected boolean adShowing = false;

    protected void onAdFinished() {
        // 广告结束后的回调，由子类实现
    }

    protected void showInterstitial() {
        if (!AdConfig.adsBlocked && AdConfig.downloadMode != 0) {
            adShowing = true;
            AdManager.getInstance().setActivity(this).showInterstitialVideo();
        }
    }

    protected void showAds(ViewGroup adContainer) {
        showInterstitial();
        loadBannerAd(adContainer);
    }

    private void loadBannerAd(ViewGroup adContainer) {
        if (AdConfig.adsBlocked) return;
        AdManager.getInstance().setActivity(this).showBannerAd(adContainer);
    }

    protected void checkAds() {
        showAdsOrFlow();
    }

    /**
     * 展示全屏视频广告或直接继续流程
     * 广告结束后通过事件总线收到 AdCloseEvent，再回调 onAdFinished()
     */
    protected void showAdsOrFlow() {
        // When ads are blocked, onAdFinished runs synchronously and no event is awaited.
        if (AdConfig.adsBlocked) {
            onAdFinished();
            return;
        }
        // Recorded before the request because AdManager can post AdCloseEvent during the same
        // call, for example when the frequency gate skips the video.
        currentActivityName = this.getClass().getName();
        if (AdConfig.downloadMode != 0)
            AdManager.getInstance().setActivity(this).tryShowFullScreenVideo();
        else
            AdManager.getInstance().setActivity(this).showRewardPrompt();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        String thisName = this.getClass().getName();
        // Every registered page receives the event. Clearing the name on the first match means one
        // close runs onAdFinished once, and events with no new request behind them are ignored.
        if (thisName.equals(currentActivityName)) {
            currentActivityName = null;
            onAdFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adShowing) {
            adShowing = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the period in which this page can
        // receive close events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
