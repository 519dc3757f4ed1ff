package com.velrizo.video.editing.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

/**
 * Starts the first trim on the UI thread; ExportListener then continues the chain.
 */
final class ExportRunnable implements Runnable {

    final JoinTask joinTask;
    final EpVideo cropTask;
    final String outputPath;

    ExportRunnable(JoinTask joinTask, EpVideo cropTask, String outputPath) {
        this.joinTask = joinTask;
        this.cropTask = cropTask;
        this.outputPath = outputPath;
    }

    @Override
    public final void run() {
        // The output path is kept so a failure can delete the partial file.
        EpEditor.exec(cropTask, new EpEditor.OutputOption(outputPath), new ExportListener(this));
    }
}
