/*
 * Receives the editor's callbacks for merging the two cut clips and forwards the outcome to the UI
 * thread as a JoinDoneRunnable or JoinFailedRunnable. Its fields carry the activity, the two
 * intermediate clip paths that both outcomes delete, and the path of the joined output.
 */
package com.velrizo.video.editing.activity;

import VideoHandle.OnEditorListener;

public final class JoinListener implements OnEditorListener {

    final JoinerActivity activity;
    /**
     * This is the cut of the first video, and the merge places it first. secondInput is the cut of
     * the second video.
     */
    final String firstInput;
    final String secondInput;
    final String outputPath;

    JoinListener(JoinerActivity activity, String firstInput, String secondInput, String outputPath) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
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
        activity.runOnUiThread(new JoinFailedRunnable(this));
    }

    // Called when the command succeeds
    @Override
    public void onSuccess() {
        activity.runOnUiThread(new JoinDoneRunnable(this));
    }
}
