package com.velrizo.video.editing.activity;

import com.velrizo.video.editing.App;
import com.velrizo.video.editing.utils.FileUtils;

import VideoHandle.EpVideo;

/**
 * First step of the export chain: reads the sizes, trims clip one, then hands the command to the
 * UI thread.
 */
final class JoinTask implements Runnable {

    final JoinerActivity activity;

    JoinTask(JoinerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.readVideoSizes();

        App context = App.getContext();
        final String outputPath = context.getMoviesPath() + "/video_" + FileUtils.createFileName() + ".mp4";

        EpVideo task = new EpVideo(activity.firstVideoPath());
        // Takes the current trim fields from the activity; changes made after this point do not
        // affect this export.
        task.clip(activity.startSec1, (activity.endSec1 - activity.startSec1));
        activity.runOnUiThread(new ExportRunnable(this, task, outputPath));
    }
}
