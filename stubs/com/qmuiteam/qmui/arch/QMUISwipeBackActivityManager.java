/*
 * Stand-in for QMUISwipeBackActivityManager (QMUI's arch module, com.qmuiteam.qmui.arch).
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Swipe-back's setup. QMUIActivity here has no swipe back, so there is nothing to set up.
 */
public final class QMUISwipeBackActivityManager {

    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
    }
}
