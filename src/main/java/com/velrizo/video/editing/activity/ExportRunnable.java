package com.velrizo.video.editing.activity;

import d.c;
import d.d_2;

/**
 * Starts the first trim on the UI thread; ExportListener then continues the chain.
 */
final class ExportRunnable implements Runnable {

    final JoinTask joinTask;
    final d_2 cropTask;
    final String outputPath;

    ExportRunnable(JoinTask joinTask, d_2 cropTask, String outputPath) {
        this.joinTask = joinTask;
        this.cropTask = cropTask;
        this.outputPath = outputPath;
    }

    @Override
    public final void run() {
        // The output path is kept so a failure can delete the partial file.
        c.b(cropTask, new c.e_2(outputPath), new ExportListener(this));
    }
}
