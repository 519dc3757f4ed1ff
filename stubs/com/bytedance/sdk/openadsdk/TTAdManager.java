/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): no real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Hands out ad loaders.
 */
public class TTAdManager {

    /**
     * The context is the one the placeholder ad views are built with.
     */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
