package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal (org.litepal): keeps the application context for the database layer.
 * The app makes no queries, so nothing more is here.
 */
public final class LitePal {

    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
