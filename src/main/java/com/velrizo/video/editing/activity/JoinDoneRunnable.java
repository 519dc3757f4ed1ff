/*
 * Runs on the UI thread once the merge succeeds. It closes the loading dialog, deletes both cut
 * intermediates and passes the joined file to MediaUtils.scanMediaFile. It then shows a success
 * message and closes the screen.
 */
package com.velrizo.video.editing.activity;

import com.velrizo.video.editing.utils.MediaUtils;

final class JoinDoneRunnable implements Runnable {

    final JoinListener listener;

    JoinDoneRunnable(JoinListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.dismissLoadingDialog();
        listener.activity.deleteFiles(listener.firstInput, listener.secondInput);
        MediaUtils.scanMediaFile(listener.activity, listener.outputPath);
        listener.activity.showMessage("保存成功~");
        listener.activity.finish();
    }
}
