/*
 * Runs on a worker thread started once storage permission is granted. It reads both videos' sizes,
 * then builds the cut of the first video's selected range and posts it to the UI thread for
 * export. If the sizes can't be read, the chain ends with a message and nothing is written.
 */
package com.velrizo.video.editing.activity;

import com.velrizo.video.editing.App;
import com.velrizo.video.editing.utils.FileUtils;

import VideoHandle.EpVideo;

import java.io.IOException;

final class JoinTask implements Runnable {

    final JoinerActivity activity;

    JoinTask(JoinerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            activity.readVideoSizes();
        } catch (IOException | RuntimeException e) {
            // A clip without size metadata, or one that cannot be opened, ends the export here.
            activity.runOnUiThread(() -> {
                activity.dismissLoadingDialog();
                activity.showMessage("处理失败，可能格式不支持或已处理过！");
            });
            return;
        }

        App context = App.getContext();
        // Each stage of the chain names its own file this way, so the first cut, the second cut
        // and the joined result land in three separate files in the movies folder.
        final String outputPath = context.getMoviesPath() + "/video_" + FileUtils.createFileName() + ".mp4";

        EpVideo task = new EpVideo(activity.firstVideoPath());
        // The second argument is a length, not an end. For example, a selection from 2.5 s to 10 s
        // gives clip(2.5, 7.5).
        task.clip(activity.startSec1, (activity.endSec1 - activity.startSec1));
        activity.runOnUiThread(new ExportRunnable(this, task, outputPath));
    }
}
