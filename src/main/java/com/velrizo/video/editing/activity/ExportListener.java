/*
 * Receives the editor's callbacks for cutting the first video. It hands success to the UI thread
 * as an ExportDoneRunnable and failure as an ExportFailedRunnable. Each of these holds this
 * listener, so it reaches the activity and the output path through the ExportRunnable.
 */
package com.velrizo.video.editing.activity;

import VideoHandle.OnEditorListener;

public final class ExportListener implements OnEditorListener {

    final ExportRunnable runnable;

    ExportListener(ExportRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(float progress) {
        // Progress is only printed to standard output and nothing on screen shows it.
        System.out.println("progress: " + progress);
    }

    // Called when the command fails
    @Override
    public void onFailure() {
        runnable.joinTask.activity.runOnUiThread(new ExportFailedRunnable(this));
    }

    // Called when the command succeeds
    @Override
    public void onSuccess() {
        runnable.joinTask.activity.runOnUiThread(new ExportDoneRunnable(this));
    }
}
