/*
 * Stand-in for LitePal (org.litepal).
 */
package org.litepal;

import android.content.Context;

/**
 * The database layer's setup. The app makes no queries, so there is nothing to set up.
 */
public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context ctx) {
    }
}
