/*
 * Holds the cut job for the first video and the file it should be written to. When it runs, it
 * starts the editor on that job with an ExportListener, which reads this object's fields back.
 */
package com.velrizo.video.editing.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

final class ExportRunnable implements Runnable {

    final JoinTask joinTask;
    final EpVideo trimTask;
    final String outputPath;

    ExportRunnable(JoinTask joinTask, EpVideo trimTask, String outputPath) {
        this.joinTask = joinTask;
        this.trimTask = trimTask;
        this.outputPath = outputPath;
    }

    @Override
    public final void run() {
        EpEditor.exec(trimTask, new EpEditor.OutputOption(outputPath), new ExportListener(this));
    }
}
