package com.velrizo.video.editing.ads;

import android.content.Context;

/**
 * Screen sizes from the display metrics.
 */
public class ScreenUtils {

    /**
     * @return screen width in px
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return screen height in px
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return screen width in dp
     */
    public static float getScreenWidthDp(Context context) {
        // Width in px over density, e.g. 1080 px at density 2.75 gives about 392.7 dp.
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * The result is a plain float, not rounded; negative px give negative dp.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
