/*
 * Handles a failed merge on the UI thread. The loading dialog closes and all three files are
 * removed, then a failure message is shown. Unlike on success, the screen stays open.
 */
package com.velrizo.video.editing.activity;

import com.velrizo.video.editing.utils.MediaUtils;

final class JoinFailedRunnable implements Runnable {

    final JoinListener listener;

    JoinFailedRunnable(JoinListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.dismissLoadingDialog();
        // The partial join output goes too, with both intermediates.
        MediaUtils.deleteFile(listener.activity, listener.outputPath);
        listener.activity.deleteFiles(listener.firstInput, listener.secondInput);
        listener.activity.showMessage("处理失败，可能格式不支持或已处理过！");
    }
}
