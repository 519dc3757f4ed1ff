/*
 * Runs every ad display through one lazily created instance. It builds AdSlot requests from
 * AdConfig and loads them through a TTAdNative made from the initialized SDK. It shows them on the
 * Activity last passed to setActivity. A full-screen video is either shown as soon as it loads or
 * preloaded into fullScreenAd and shown from there later, and each close preloads the next one.
 * Frequency rules use the shared counters in AdConfig. A full-screen video that is skipped, closed
 * or fails to load for showing posts AdCloseEvent on EventBus, so a waiting page can continue.
 */
package com.velrizo.video.editing.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrizo.video.editing.App;
import com.velrizo.video.editing.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 单例模式实现广告的显示，便于调用
 * fullScreenAd：预加载缓存的全屏视频广告
 */
public class AdManager {
    /**
     * All show methods and load callbacks share this field. Callbacks read it when they fire, so
     * they use whichever Activity was set most recently at that moment.
     */
    private Activity activity;
    private static AdManager instance;
    /**
     * Created when the instance is constructed, so AdSdkHelper.initSdk must already have run.
     * Otherwise getAdManager throws a RuntimeException and getInstance fails.
     */
    private TTAdNative adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    /**
     * Holds a preloaded ad waiting to be shown. Null means nothing is cached, so the next cached
     * show loads an ad and displays it immediately.
     */
    private TTFullScreenVideoAd fullScreenAd;

    private AdManager() {
    }

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Lazily creates the single instance. The second check rebuilds adNative if it is null, so the
     * caller gets a usable loader.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * Shows the preloaded ad if there is one. Otherwise it loads with show set to true, which
     * displays the ad as soon as it arrives.
     */
    private void showCachedFullScreenVideo() {
        if (fullScreenAd == null) {
            loadFullScreenVideo(true);
            return;
        }
        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("广告TAG", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("广告TAG", "Callback --> FullVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("广告TAG", "Callback --> FullVideoAd close");
                // Clears the cache before preloading so the ad just shown is not shown again. The
                // reload then refills fullScreenAd through the show-false path.
                fullScreenAd = null;
                postAdCloseEvent();
                loadFullScreenVideo(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d("广告TAG", "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("广告TAG", "Callback --> FullVideoAd skipped");
            }
        });
        fullScreenAd.showFullScreenVideoAd(activity);
    }

    /**
     * 插屏广告，按频率加载并展示（500 * 500）
     */
    public void showInterstitialVideo() {
        // An off switch or a missing loader posts AdDialogCloseEvent right away. This resets the
        // caller's adShowing flag without making a request.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked) {
            postAdDialogCloseEvent();
            return;
        }
        // Frequency gate: only a zero counter lets the request through. With interstitialCycleSize
        // 6, call one moves 0 to 1 and shows. Calls two to six move the counter to 2 through 6 and
        // skip. Call seven reaches 7, which equals 6 + 1, resets to 0 and skips. So one call in
        // seven shows.
        if (AdConfig.interstitialCounter == 0) {
            AdConfig.interstitialCounter++;
        } else {
            AdConfig.interstitialCounter++;
            if (AdConfig.interstitialCounter == AdConfig.interstitialCycleSize + 1) {
                AdConfig.interstitialCounter = 0;
            }
            postAdDialogCloseEvent();
            return;
        }
        // Interstitials are requested as full-screen video ads with a 500 by 500 express size.
        // downloadMode 0 maps to download type 1 and any other value to 0, the same mapping the
        // other requests use.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getInterstitialCodeId())
                .setDownloadType(AdConfig.downloadMode == 0 ? 1 : 0)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .build();
        // The ad is shown straight from the load callback and is never cached. Load errors are
        // only logged, and this path posts no event.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "插屏广告，" + code + " : " + message);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * 加载全屏视频广告
     * show 为 true 时加载后立即展示，否则缓存起来供下次展示
     */
    public void loadFullScreenVideo(boolean show) {
        // The request carries only the code ID and download type. The show flag decides in
        // onFullScreenVideoAdLoad whether the ad is cached or displayed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setDownloadType(AdConfig.downloadMode == 0 ? 1 : 0)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only a load meant to be shown reports failure with AdCloseEvent, so the waiting
                // page continues. A failed preload posts nothing and leaves fullScreenAd as it
                // was.
                if (show) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A preload stores the ad for showCachedFullScreenVideo. An ad shown here is not
                // stored, so its close handler only posts the event and preloads the next one.
                if (!show) {
                    fullScreenAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            postAdCloseEvent();
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Returns this so callers can chain setActivity(...) with a show call. It must be called
     * before a show, because every display uses this Activity.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 横幅广告
     */
    public void showBannerAd(ViewGroup adContainer) {
        // Banners are not rate limited. Only the two switches stop them, and nothing is posted
        // when they do.
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked) {
            return;
        }
        // Asks for three express banners at 600 by 90, but only the first loaded ad is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.downloadMode != 0 ? 0 : 1)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90) //期望模板广告view的size
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list, or a null first entry, ends here and leaves the container
                // as it was.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // 设置广告轮播时长
                ad.setSlideIntervalTime(15 * 1000);
                // 设置广告互动监听回调
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 渲染成功后，view是当前广告view
                        if (adContainer != null) {
                            // Replaces whatever the container held, so each successful render
                            // leaves exactly this one banner view in it.
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }
                });
                // 有不感兴趣选项时，设置自定义dislike弹窗，选中后移除广告
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dislike dialog is attached only when the SDK offers at least one
                // filter word. Picking any option clears the banner from the container.
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    if (filterWords != null && !filterWords.isEmpty()) {
                        DislikeDialog dialog = new DislikeDialog(activity, dislikeInfo);
                        dialog.setOnFilterSelectedListener(new DislikeDialog.OnFilterSelectedListener() {
                            @Override
                            public void onFilterSelected(FilterWord filterWord) {
                                adContainer.removeAllViews();
                            }
                        });
                        dialog.setDialogListener(new DislikeDialog.DialogListener() {
                        });
                        ad.setDislikeDialog(dialog);
                    }
                }
                // The view reaches the container only through onRenderSuccess above, once render
                // has been called.
                ad.render();// 调用render开始渲染广告
            }
        });
    }

    /**
     * 按频率展示全屏视频广告，未展示时直接发送关闭事件
     */
    public void tryShowFullScreenVideo() {
        // An off switch or a missing loader posts AdCloseEvent immediately, so BaseAdActivity goes
        // straight to onAdFinished.
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked) {
            postAdCloseEvent();
            return;
        }
        // With fullVideoCycleSize 8, call one moves the counter from 0 to 1 and shows. Calls two
        // to eight skip. Call nine reaches 9, resets to 0 and skips. So one call in nine shows,
        // and each skip posts AdCloseEvent.
        if (AdConfig.fullVideoCounter == 0) {
            AdConfig.fullVideoCounter++;
        } else {
            AdConfig.fullVideoCounter++;
            if (AdConfig.fullVideoCounter == AdConfig.fullVideoCycleSize + 1) {
                AdConfig.fullVideoCounter = 0;
            }
            postAdCloseEvent();
            return;
        }
        showCachedFullScreenVideo();
    }

    /**
     * 弹窗提示用户观看全屏视频广告，未弹窗时直接发送关闭事件
     */
    public void showRewardPrompt() {
        if (adNative == null || !AdConfig.adsEnabled || AdConfig.adsBlocked) {
            postAdCloseEvent();
            return;
        }
        // Uses the same counter as tryShowFullScreenVideo, but at zero it asks the user first. The
        // counter advances only when the user accepts. Cancelling leaves it at 0 and posts no
        // AdCloseEvent, so the next call asks again.
        if (AdConfig.fullVideoCounter == 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("观看广告可以解锁所有功能哦！")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            AdConfig.fullVideoCounter++;
                            showCachedFullScreenVideo();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).create().show();
        } else {
            // A skipped prompt advances the shared counter through the same cycle and posts
            // AdCloseEvent, so the page continues without a dialog.
            AdConfig.fullVideoCounter++;
            if (AdConfig.fullVideoCounter == AdConfig.fullVideoCycleSize + 1) {
                AdConfig.fullVideoCounter = 0;
            }
            postAdCloseEvent();
        }
    }
}
