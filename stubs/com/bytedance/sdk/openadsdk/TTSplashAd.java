/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads. The splash is a
 * placeholder view that ends by itself after a few seconds, or at once when tapped.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/**
 * Splash ad from TTAdNative.loadSplashAd.
 */
public class TTSplashAd {

    private static final long SHOW_MS = 3000;
    /** A landing-page ad; 4 would be a download ad, which the stand-in never gives. */
    private static final int INTERACTION_TYPE = 3;

    private final View view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context) {
        view = TTAdSdk.placeholderView(context);
        // A tap gives onAdSkip and never onAdClicked, unlike the Pangle SDK, which reports a tap
        // on the ad through onAdClicked.
        view.setOnClickListener(v -> end(true));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            // A splash taken off screen no longer counts down.
            @Override
            public void onViewDetachedFromWindow(View v) {
                ended = true;
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    /**
     * View.post waits until the view is attached, so onAdShow and the countdown start once the
     * splash is on screen.
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        view.post(() -> {
            listener.onAdShow(view, INTERACTION_TYPE);
            TTAdSdk.post(() -> end(false), SHOW_MS);
        });
    }

    /**
     * Not called: the stand-in has no download ads.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
