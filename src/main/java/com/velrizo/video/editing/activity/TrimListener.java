/*
 * Receives the editor's callbacks for cutting the second video and posts a TrimDoneRunnable or
 * TrimFailedRunnable to the UI thread. inputPath is the first cut, carried through to the merge,
 * and outputPath is the second cut that was just produced.
 */
package com.velrizo.video.editing.activity;

import VideoHandle.OnEditorListener;

public final class TrimListener implements OnEditorListener {

    final JoinerActivity activity;
    final String inputPath;
    final String outputPath;

    TrimListener(JoinerActivity activity, String inputPath, String outputPath) {
        this.activity = activity;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void onProgress(float progress) {
        // Progress is only printed to standard output.
        System.out.println("progress: " + progress);
    }

    // Called when the command fails
    @Override
    public void onFailure() {
        activity.runOnUiThread(new TrimFailedRunnable(this));
    }

    // Called when the command succeeds
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new TrimDoneRunnable(this));
    }
}
