/*
 * Stand-in for Anko's AnkoInternals (org.jetbrains.anko.internals).
 */
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import kotlin.Pair;

/**
 * Starts an activity with extras given as pairs.
 */
public final class AnkoInternals {

    private AnkoInternals() {
    }

    /**
     * Starts the activity with each pair as an extra. Values go in as Serializable (String and the
     * boxed numbers are), which Intent keeps with their own type.
     */
    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            // A value that is not Serializable throws here; Anko also puts Parcelables.
            intent.putExtra(param.getFirst(), (Serializable) param.getSecond());
        }
        ctx.startActivity(intent);
    }
}
