/*
 * Decides at launch whether to show a splash ad, then always ends on MainActivity. It first posts
 * a form request for remote config. The channel request is used when an app id other than "1" and
 * a reward code id are already held; otherwise the package request runs, which also fills those
 * ids. The reply is written into static AdConfig fields, and scheduleSplash waits one second
 * before calling checkAdAndProceed. That method either goes straight on or initializes analytics
 * and the ad SDK, then loads the splash into mSplashContainer. Every error, timeout, skip and
 * time-over path ends in launchMainActivity, which finishes this screen.
 */
package com.velrizo.video.editing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.RxLife;
import com.velrizo.video.editing.MainActivity;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ads.AdConfig;
import com.velrizo.video.editing.ads.AdSdkHelper;
import com.velrizo.video.editing.ads.ScreenUtils;
import com.velrizo.video.editing.base.BaseActivity;
import com.velrizo.video.editing.entity.AdConfigModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 启动开屏页面
 */
@SuppressLint("NonConstantResourceId")
public class LauncherActivity extends BaseActivity {

	/**
	 * Retry counter shared by both config loaders. It starts at 1, so errors bump it to 2 and then
	 * 3, and the third error (3 > 2) gives up. That makes at most three requests before the app
	 * moves on.
	 */
	private int errorRetryCount = 1;
	private boolean shrinkAdSize = false;// 为 true 时按 4/5 缩小开屏广告高度
	@BindView(R.id.splash_container)
	FrameLayout mSplashContainer;

	/**
	 * Created fresh in each loadSplashAd call from the SDK's ad manager.
	 */
	private TTAdNative mTTAdNative;
	// Runs the wait before the splash; onDestroy drops what it still holds.
	private final Handler splashHandler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launcher;
	}

	@Override
	protected void initData() {
		// If the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes at
		// once and no config or ad request starts.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Both ad counters go back to zero on every fresh launch, before any config arrives.
		AdConfig.fullVideoCounter = 0;
		AdConfig.interstitialCounter = 0;
		if (!"1".equals(AdConfig.getAppId()) && !TextUtils.isEmpty(AdConfig.getRewardCodeId())) {
			loadChannelConfig();
		} else {
			loadPackageConfig();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so every exit path from this screen closes without a
		// transition animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window calls come before super.onCreate, because requestWindowFeature must run
		// before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mSplashContainer != null) {
			// Detaching the splash view lets the ad view go with the activity.
			mSplashContainer.removeAllViews();
		}
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Several ad and SDK callbacks call this. Each call starts MainActivity and then finishes this
	 * screen.
	 */
	private void launchMainActivity() {
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void loadChannelConfig() {
		// Posts the current app id as "key". RxLife.toMain delivers the reply on the main thread
		// and ties the subscription to this activity's lifecycle.
		RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
		request.add("key", AdConfig.getAppId());
		request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onNext(AdConfigModel adConfig) {

				if (adConfig.getCode() == AdConfigModel.SUCCESSCODE) {
					Map<String, String> obj = adConfig.getObj();
					if (obj != null) {
						String status = obj.get("status");
						// A status of "0" together with a value of "1.2" (case-insensitive) under
						// this build's channel name blocks ads outright.
						if ("0".equals(status) && "1.2".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
							AdConfig.adsBlocked = true;
						} else {
							String channel = getString(R.string.channel);
							// Without that override, two cases apply. If closeAd is -1, or the
							// channel is neither of the two names checked here, the "1.2" map
							// value decides. Otherwise closeAd == 1 decides, so one of those two
							// channels with closeAd 0 keeps ads whatever the map holds.
							if (adConfig.getCloseAd() == -1 || !"huawei".equals(channel) && !"vivo".equals(channel)) {
								AdConfig.adsBlocked = "1.2".equalsIgnoreCase(obj.get(getString(R.string.channel)));
							} else {
								AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
							}
						}
						// Status "0" forces mode 0 with sizes 10 and 8. Otherwise the mode picks
						// the sizes: mode 1 gives 3 and 3, mode 2 gives 1 and 1. Any other mode
						// keeps the earlier sizes.
						AdConfig.downloadMode = adConfig.getVacation();
						if ("0".equals(status)) {
							AdConfig.downloadMode = 0;
							AdConfig.fullVideoCycleSize = 10;
							AdConfig.interstitialCycleSize = 8;
						} else {
							switch (AdConfig.downloadMode) {
								case 0:
									AdConfig.fullVideoCycleSize = 10;
									AdConfig.interstitialCycleSize = 8;
									break;
								case 1:
									AdConfig.fullVideoCycleSize = 3;
									AdConfig.interstitialCycleSize = 3;
									break;
								case 2:
									AdConfig.fullVideoCycleSize = 1;
									AdConfig.interstitialCycleSize = 1;
									break;
								default:
									break;
							}
						}
						String fullVideoCycle = obj.get("meizu");
						// A numeric entry replaces the size chosen above, so "5" gives 5. A
						// non-numeric entry only logs, leaving for example 10 in place.
						if (!TextUtils.isEmpty(fullVideoCycle)) {
							try {
								AdConfig.fullVideoCycleSize = Integer.parseInt(fullVideoCycle);
							} catch (NumberFormatException ne) {
								ne.printStackTrace();
							}
						}
						String interstitialCycle = obj.get("baidu");
						if (!TextUtils.isEmpty(interstitialCycle)) {
							try {
								AdConfig.interstitialCycleSize = Integer.parseInt(interstitialCycle);
							} catch (NumberFormatException ne) {
								ne.printStackTrace();
							}
						}
					} else {
						// With no map, or a non-success code, only closeAd decides blocking, and
						// the cycle sizes stay as they were.
						AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
					}
				} else {
					AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
				}
				// Runs on every reply, success or not, so the flow always moves on.
				scheduleSplash();
			}

			@Override
			public void onError(Throwable e) {
				// Gives up once the counter passes 2 and still schedules the splash, with whatever
				// AdConfig already holds.
				if (errorRetryCount > 2) {
					scheduleSplash();
				} else {
					errorRetryCount++;
					loadChannelConfig();
				}
			}
		});
	}

	private void initAnalytics() {
		UMConfigure.init(this, AdConfig.appKey, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}

	private void checkAdAndProceed() {
		// Blocked ads skip analytics and the SDK and go straight to the main screen.
		if (!AdConfig.adsBlocked) {
			initAnalytics();
			Log.i("广告TAG", "开始初始化");
			// An already initialized SDK is reused. Otherwise init runs first, and a failure marks
			// ads as blocked before moving on.
			if (TTAdSdk.isInitSuccess()) {
				// 初始化成功
				Log.i("广告TAG", "初始化成功1");
				loadSplashAd();
			} else {
				AdSdkHelper.initSdk(new TTAdSdk.InitCallback() {
					@Override
					public void fail(int code, String msg) {
						Log.i("广告TAG", "初始化失败");
						AdConfig.adsBlocked = true;
						launchMainActivity();
					}

					@Override
					public void success() {
						Log.i("广告TAG", "初始化成功");
						loadSplashAd();
					}
				});
			}
		} else {
			launchMainActivity();
		}
	}

	private void loadSplashAd() {
		// Express size is in dp; screen width comes in dp and height is converted from px. Image
		// size stays in raw pixels.
		float expressWidth = ScreenUtils.getScreenWidthDp(this);
		int imageWidth = ScreenUtils.getScreenWidth(this);
		int imageHeight = ScreenUtils.getScreenHeight(this);
		float expressHeight = ScreenUtils.px2dp(this, imageHeight);
		if (shrinkAdSize) {
			expressHeight = expressHeight * 4 / 5.0f;
			imageHeight = (int) (imageHeight * 4 / 5.0f);
		}
		mTTAdNative = AdSdkHelper.getAdManager().createAdNative(this);
		AdSlot slot = new AdSlot.Builder()
				.setCodeId(AdConfig.getRewardCodeId())
				.setExpressViewAcceptedSize(expressWidth, expressHeight)
				.setImageAcceptedSize(imageWidth, imageHeight)
				.setDownloadType(AdConfig.downloadMode == 0 ? 1 : 0)
				.build();
		mTTAdNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.d("广告TAG", String.valueOf(message));
				launchMainActivity();
			}

			@Override
			public void onTimeout() {
				launchMainActivity();
			}

			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				Log.d("广告TAG", "开屏广告请求成功");
				// With no ad there is nothing to show, so the app goes on to the main screen.
				if (ad == null) {
					launchMainActivity();
					return;
				}
				//获取SplashView
				View splashView = ad.getSplashView();
				// The ad is attached only when there is a view, the container is bound and the
				// activity is not finishing. Otherwise the app goes on to the main screen.
				if (splashView != null && mSplashContainer != null && !isFinishing()) {
					mSplashContainer.removeAllViews();
					//把SplashView 添加到ViewGroup中
					mSplashContainer.addView(splashView);
					mSplashContainer.setVisibility(View.VISIBLE);
					// If adsBlocked reads true at this point, the ad stays visible but neither
					// container nor ad view takes clicks.
					if (AdConfig.adsBlocked) {
						mSplashContainer.setClickable(false);
						mSplashContainer.setEnabled(false);
						splashView.setClickable(false);
						splashView.setEnabled(false);
					}
				} else {
					launchMainActivity();
				}
				//设置SplashView的交互监听器
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.d("广告TAG", "onAdClicked");
					}

					@Override
					public void onAdShow(View view, int type) {
						Log.d("广告TAG", "onAdShow");
					}

					@Override
					public void onAdSkip() {
						Log.d("广告TAG", "onAdSkip");
						launchMainActivity();
					}

					@Override
					public void onAdTimeOver() {
						Log.d("广告TAG", "onAdTimeOver");
						launchMainActivity();
					}
				});
				// A download listener is attached only for interaction type 4.
				if (ad.getInteractionType() == 4) {
					ad.setDownloadListener(new TTAppDownloadListener() {
						boolean started = false;

						@Override
						public void onIdle() {
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							if (!started) {
								started = true;
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onInstalled(String fileName, String appName) {
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						}
					});
				}
			}
		}, 3000);
	}

	private void loadPackageConfig() {
		// Sends the fixed package name as "key" instead of a held app id.
		RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
		request.add("key", "com.velrizo.video.editing");
		request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
			@Override
			public void onComplete() {

			}

			@Override
			public void onNext(AdConfigModel adConfig) {

				if (adConfig.getCode() == AdConfigModel.SUCCESSCODE) {
					Map<String, String> obj = adConfig.getObj();
					if (obj != null) {
						// Map entries are stored as they come, and a missing key stores null.
						// scheduleSplash then blocks ads if the reward code id is empty.
						AdConfig.setAppId(obj.get("appName"));
						AdConfig.setRewardCodeId(obj.get("huawei"));
						AdConfig.setFullScreenCodeId(obj.get("vivo"));
						AdConfig.setInterstitialCodeId(obj.get("xiaomi"));
						AdConfig.setBannerCodeId(obj.get("oppo"));
						AdConfig.setReserved(obj.get("three"));
						String channel = getString(R.string.channel);
						// Same blocking rule as the channel loader's fallback, but with no
						// status-"0" override checked first.
						if (adConfig.getCloseAd() == -1 || !"huawei".equals(channel) && !"vivo".equals(channel)) {
							AdConfig.adsBlocked = "1.2".equalsIgnoreCase(obj.get(getString(R.string.channel)));
						} else {
							AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
						}
						AdConfig.downloadMode = adConfig.getVacation();
						String appStatus = obj.get("status");
						if ("0".equals(appStatus)) {
							AdConfig.downloadMode = 0;
							AdConfig.fullVideoCycleSize = 10;
							AdConfig.interstitialCycleSize = 8;
						} else {
							switch (AdConfig.downloadMode) {
								case 0:
									AdConfig.fullVideoCycleSize = 10;
									AdConfig.interstitialCycleSize = 8;
									break;
								// Unlike the channel loader, mode 1 here sets a full-video cycle
								// of 4.
								case 1:
									AdConfig.fullVideoCycleSize = 4;
									AdConfig.interstitialCycleSize = 3;
									break;
								case 2:
									AdConfig.fullVideoCycleSize = 1;
									AdConfig.interstitialCycleSize = 1;
									break;
								default:
									break;
							}
						}
						String fullVideoCycle = obj.get("meizu");
						if (!TextUtils.isEmpty(fullVideoCycle)) {
							try {
								AdConfig.fullVideoCycleSize = Integer.parseInt(fullVideoCycle);
							} catch (NumberFormatException ne) {
								ne.printStackTrace();
							}
						}
						String interstitialCycle = obj.get("baidu");
						if (!TextUtils.isEmpty(interstitialCycle)) {
							try {
								AdConfig.interstitialCycleSize = Integer.parseInt(interstitialCycle);
							} catch (NumberFormatException ne) {
								ne.printStackTrace();
							}
						}
					} else {
						AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
					}
				} else {
					AdConfig.adsBlocked = adConfig.getCloseAd() == 1;
				}
				scheduleSplash();
			}

			@Override
			public void onError(Throwable e) {
				if (errorRetryCount > 2) {
					scheduleSplash();
				} else {
					errorRetryCount++;
					loadPackageConfig();
				}
			}
		});
	}

	private void scheduleSplash() {
		// An empty reward code id means no splash slot, so ads are forced off before the check
		// runs.
		if (TextUtils.isEmpty(AdConfig.getRewardCodeId())) {
			AdConfig.adsBlocked = true;
		}
		// Waits 1000 ms on splashHandler, so onDestroy can still cancel the check.
		splashHandler.postDelayed(() -> checkAdAndProceed(), 1000);
	}

}
