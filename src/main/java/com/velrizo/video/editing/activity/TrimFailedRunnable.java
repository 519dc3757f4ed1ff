/*
 * Runs on the UI thread when cutting the second video fails. It closes the loading dialog, deletes
 * the first cut and the failed second output, and shows a failure message.
 */
package com.velrizo.video.editing.activity;

final class TrimFailedRunnable implements Runnable {

    final TrimListener listener;

    TrimFailedRunnable(TrimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.dismissLoadingDialog();
        listener.activity.deleteFiles(listener.inputPath, listener.outputPath);
        listener.activity.showMessage("处理失败，可能格式不支持或已处理过！");
    }
}
