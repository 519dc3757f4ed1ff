/*
 * Runs on the UI thread when cutting the first video fails. It closes the loading dialog, deletes
 * whatever was written at that cut's output path and shows a failure message, which ends the
 * chain.
 */
package com.velrizo.video.editing.activity;

import com.velrizo.video.editing.utils.MediaUtils;

final class ExportFailedRunnable implements Runnable {

    final ExportListener listener;

    ExportFailedRunnable(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.runnable.joinTask.activity.dismissLoadingDialog();
        MediaUtils.deleteFile(listener.runnable.joinTask.activity, listener.runnable.outputPath);
        listener.runnable.joinTask.activity.showMessage("处理失败，可能格式不支持或已处理过！");
    }
}
