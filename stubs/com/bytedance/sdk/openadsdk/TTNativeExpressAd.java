/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads. A banner renders as a
 * placeholder view of the slot's size; tapping it reports a click and opens the dislike dialog.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Banner (express) ad from TTAdNative.loadBannerExpressAd.
 */
public class TTNativeExpressAd {

    private static final int INTERACTION_TYPE = 3;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private final DislikeInfo dislikeInfo = new DislikeInfo(Arrays.asList(
            new FilterWord("不感兴趣"),
            new FilterWord("内容质量差",
                    new FilterWord("内容低俗"),
                    new FilterWord("虚假广告")),
            new FilterWord("看过了")));
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * Ignored: the placeholder never changes, so there is nothing to rotate.
     */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    /**
     * Builds the view (dp converted with the display density) and hands it to onRenderSuccess on
     * the main thread; onAdShow follows once the view is attached.
     */
    public void render() {
        TTAdSdk.post(() -> {
            View view = TTAdSdk.placeholderView(context);
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(widthDp * density),
                    Math.round(heightDp * density)));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
                if (dislikeDialog != null) {
                    dislikeDialog.show();
                }
            });
            // This stub never calls onRenderFail; the Pangle SDK reports a render that fails
            // through it.
            if (listener != null) {
                listener.onRenderSuccess(view, widthDp, heightDp);
                view.post(() -> listener.onAdShow(view, INTERACTION_TYPE));
            }
        }, 0);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
