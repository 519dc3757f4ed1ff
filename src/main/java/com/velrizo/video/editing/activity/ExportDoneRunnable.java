/*
 * Runs on the UI thread once the first video's selected range has been cut. It starts cutting the
 * second video and passes along the path of the first cut.
 */
package com.velrizo.video.editing.activity;

final class ExportDoneRunnable implements Runnable {

    final ExportListener listener;

    ExportDoneRunnable(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.runnable.joinTask.activity.trimVideo(listener.runnable.outputPath);
    }
}
