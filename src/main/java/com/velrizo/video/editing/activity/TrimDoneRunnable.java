/*
 * Runs on the UI thread once the second cut succeeds, and merges the first cut with it through
 * joinVideoClips.
 */
package com.velrizo.video.editing.activity;

final class TrimDoneRunnable implements Runnable {

    final TrimListener listener;

    TrimDoneRunnable(TrimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.joinVideoClips(listener.inputPath, listener.outputPath);
    }
}
