package com.velrizo.video.editing.activity;

import d.e_2;

/**
 * Listener for the first trim; on success it goes on to trim the second clip, on failure it cleans
 * up.
 */
public final class ExportListener implements e_2 {

    final ExportRunnable runnable;

    ExportListener(ExportRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void a(float progress) {
        String output = "progress: " + progress;
        System.out.println(output);
    }

    // Called when the command fails
    @Override
    public void b() {
        // Callbacks may come off the UI thread, so dialog and toast work is posted.
        runnable.joinTask.activity.runOnUiThread(new ExportFailedRunnable(this));
    }

    // Called when the command succeeds
    @Override
    public void c() {
        runnable.joinTask.activity.runOnUiThread(new ExportDoneRunnable(this));
    }
}
