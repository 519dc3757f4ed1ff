/*
 * Lets the user pick a time range in each of two videos and join the picked parts into one file.
 * Two VideoViews play the inputs, one at a time, and each player has a handler that polls every 50
 * ms to keep its button icon and last position current. The range bars store each selection in
 * seconds. Once permission is granted, JoinTask reads the sizes off the UI thread. The chain then
 * cuts the first range, cuts the second through trimVideo and merges both through joinVideoClips.
 * Listener classes and their runnables carry each result back onto the UI thread.
 */
package com.velrizo.video.editing.activity;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.jaygoo.widget.RangeSeekBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.velrizo.video.editing.App;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ViewIds;
import com.velrizo.video.editing.base.BaseMediaProcessActivity;
import com.velrizo.video.editing.utils.FileUtils;
import com.velrizo.video.editing.utils.MediaUtils;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class JoinerActivity extends BaseMediaProcessActivity {

    /**
     * Last recorded playback position of the first video in milliseconds. It starts at 100, is
     * updated by each tick while playing, and onResume seeks back to it.
     */
    private int position1 = 100;
    private final VideoOneProgressHandler progressHandler1 = new VideoOneProgressHandler();
    /**
     * Selected start and end of the first video in seconds, written by its range bar. They have
     * package access because JoinTask reads them to cut the first clip.
     */
    float startSec1;
    float endSec1;

    private int position2 = 100;
    private final VideoTwoProgressHandler progressHandler2 = new VideoTwoProgressHandler();
    /**
     * Second video's selection in seconds, read by trimVideo.
     */
    private float startSec2;
    private float endSec2;

    /**
     * Size of the taller input, set by readVideoSizes and applied to the merged output.
     */
    private int outputWidth;
    private int outputHeight;

    /**
     * Map from view id to view, created on first use by findViewCached.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Polls the first player on the main looper. Each tick that finds it playing sets the pause
     * icon, records position1 and queues the next tick 50 ms later. A tick that finds it stopped
     * sets the play icon and queues nothing, which ends the loop.
     */
    private final class VideoOneProgressHandler extends Handler {

        /**
         * Goes back through sendTick, so every delayed tick first clears any other pending one.
         */
        private final Runnable tickRunnable = new Runnable() {
            @Override
            public final void run() {
                sendTick();
            }
        };

        public VideoOneProgressHandler() {
            super(Looper.getMainLooper());
        }

        public final void sendTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            this.removeCallbacksAndMessages(null);
            this.sendEmptyMessage(0);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoView videoView = (VideoView) findViewCached(ViewIds.videoView1);
            if (videoView.isPlaying()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.playButton1)).setImageResource(R.mipmap.ic_video_pause);
                position1 = videoView.getCurrentPosition();
                this.postDelayed(tickRunnable, 50L);
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.playButton1)).setImageResource(R.mipmap.ic_video_play);
            }
        }
    }

    /**
     * Runs the same polling loop as the first player's, bound to the second player, its button and
     * position2.
     */
    private final class VideoTwoProgressHandler extends Handler {

        private final Runnable tickRunnable = new Runnable() {
            @Override
            public final void run() {
                sendTick();
            }
        };

        public VideoTwoProgressHandler() {
            super(Looper.getMainLooper());
        }

        public final void sendTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            this.removeCallbacksAndMessages(null);
            this.sendEmptyMessage(0);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VideoView videoView = (VideoView) findViewCached(ViewIds.videoView2);
            if (videoView.isPlaying()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.playButton2)).setImageResource(R.mipmap.ic_video_pause);
                position2 = videoView.getCurrentPosition();
                this.postDelayed(tickRunnable, 50L);
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.playButton2)).setImageResource(R.mipmap.ic_video_play);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_joiner;
    }

    @Override
    protected void initData() {
        // Returns early when checkInputPaths reports false, so no button, player or range bar gets
        // wired up.
        if (!this.checkInputPaths()) return;

        findViewCached(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                finish();
            }
        });
        findViewCached(ViewIds.confirmButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // This click only asks for permission. The export itself starts from
                // onPermissionGranted.
                requestStoragePermission();
            }
        });

        this.setupVideoPlayers();
        this.setupRangeSeekBars();

        this.showAds((FrameLayout) findViewCached(ViewIds.adContainer));
    }

    // Package access to inherited protected members for the export helper classes.
    String firstVideoPath() {
        return firstPath;
    }

    void showMessage(String message) {
        showToast(message);
    }

    /**
     * Reads the width and height of both inputs with one retriever and keeps the size of the one
     * with the greater height. For example, 1920x1080 against 1280x720 gives 1920x1080, and
     * 1080x1920 against 1920x1080 gives 1080x1920. On equal heights the second video's size wins.
     */
    void readVideoSizes() throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Throws if either file has no width or height metadata or cannot be opened; JoinTask,
            // on whose thread this runs, catches it and reports the failure.
            mediaMetadataRetriever.setDataSource(firstPath);

            int w1 = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            int h1 = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));

            // Reusing the retriever switches it to the second file; the first file's values have
            // already been parsed.
            mediaMetadataRetriever.setDataSource(secondPath);

            int w2 = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            int h2 = Integer.parseInt(Objects.requireNonNull(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));

            System.out.println("w1=" + w1 + ", h1=" + h1);
            System.out.println("w2=" + w2 + ", h2=" + h2);

            if (h1 > h2) {
                outputWidth = w1;
                outputHeight = h1;
            } else {
                outputWidth = w2;
                outputHeight = h2;
            }
        } finally {
            // Releases the retriever both after success and after any exception.
            mediaMetadataRetriever.release();
        }
    }

    /**
     * Each bar reports its handles in milliseconds, matching the range set in onPrepared. The
     * listener shows both values as indicator text and stores them divided by 1000, so 2500
     * becomes 2.5 s.
     */
    private final void setupRangeSeekBars() {
        RangeSeekBar rangeTime1 = (RangeSeekBar) this.findViewCached(ViewIds.rangeTime1);
        rangeTime1.setOnRangeChangedListener((new com.jaygoo.widget.OnRangeChangedListener() {
            public void onStartTrackingTouch(RangeSeekBar view, boolean flag) {
            }

            public void onStopTrackingTouch(RangeSeekBar view, boolean flag) {
            }

            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.rangeTime1);
                rangeBar.getLeftSeekBar().setIndicatorText(MediaUtils.formatTime((long) leftValue));
                rangeBar.getRightSeekBar().setIndicatorText(MediaUtils.formatTime((long) rightValue));

                startSec1 = leftValue / 1000;
                endSec1 = rightValue / 1000;
            }
        }));

        RangeSeekBar rangeTime2 = (RangeSeekBar) findViewCached(ViewIds.rangeTime2);
        rangeTime2.setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            public void onStartTrackingTouch(RangeSeekBar view, boolean flag) {
            }

            public void onStopTrackingTouch(RangeSeekBar view, boolean flag) {
            }

            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.rangeTime2);
                rangeBar.getLeftSeekBar().setIndicatorText(MediaUtils.formatTime((long) leftValue));
                rangeBar.getRightSeekBar().setIndicatorText(MediaUtils.formatTime((long) rightValue));

                startSec2 = leftValue / 1000;
                endSec2 = rightValue / 1000;
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    private final void setupVideoPlayers() {
        // A one-element array lets the anonymous listener change the flag. onPrepared can fire
        // more than once, and only the first call sets up the range and starts playback.
        final boolean[] video_view1_prepared = {false};

        VideoView videoView1 = (VideoView) this.findViewCached(ViewIds.videoView1);
        videoView1.setVideoPath(firstPath);
        videoView1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer it) {
                if (!video_view1_prepared[0]) {
                    video_view1_prepared[0] = true;

                    RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.rangeTime1);
                    // The range spans the whole video in milliseconds, and setProgress selects all
                    // of it to begin with.
                    rangeBar.setRange(0.0F, it.getDuration(), 1000.0F);
                    rangeBar.setProgress(0.0F, it.getDuration());

                    VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);
                    // Only the first video starts on its own; the second one only seeks to 100 ms
                    // once prepared.
                    playerView.start();

                    // Starts the polling loop that swaps the button icon and records position1.
                    progressHandler1.sendTick();
                }
            }
        });
        videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);
                // When the first video ends, it starts again from the beginning.
                playerView.seekTo(0);
                playerView.start();
                // A tick may have seen the player stopped at the end and ended the loop.
                progressHandler1.sendTick();
            }
        });

        QMUIAlphaImageButton playButton1 = (QMUIAlphaImageButton) this.findViewCached(ViewIds.playButton1);
        playButton1.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);
                // Pausing needs no tick of its own: the running loop sees the stopped player on
                // its next tick and sets the play icon.
                if (playerView.isPlaying()) {
                    playerView.pause();
                } else {
                    VideoView otherView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);
                    if (otherView.isPlaying()) {
                        // Only one video plays at a time
                        QMUIAlphaImageButton otherButton = (QMUIAlphaImageButton) JoinerActivity.this.findViewCached(ViewIds.playButton2);
                        // Clicking the other button runs that button's own handler, which pauses
                        // its video through the same path as a user tap.
                        otherButton.performClick();
                    }

                    playerView.start();

                    // Restarts polling, since the loop ended while the player was stopped.
                    progressHandler1.sendTick();
                }
            }
        });

        final boolean[] video_view2_prepared = {false};

        VideoView videoView2 = (VideoView) this.findViewCached(ViewIds.videoView2);
        videoView2.setVideoPath(secondPath);
        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer it) {
                if (!video_view2_prepared[0]) {
                    video_view2_prepared[0] = true;

                    VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);
                    // Moves to 100 ms without starting playback.
                    playerView.seekTo(100);

                    RangeSeekBar rangeBar = (RangeSeekBar) JoinerActivity.this.findViewCached(ViewIds.rangeTime2);
                    rangeBar.setRange(0.0F, it.getDuration(), 1000.0F);
                    rangeBar.setProgress(0.0F, it.getDuration());
                }
            }
        });
        videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);
                playerView.seekTo(0);
                playerView.start();
                // A tick may have seen the player stopped at the end and ended the loop.
                progressHandler2.sendTick();
            }
        });

        QMUIAlphaImageButton playButton2 = (QMUIAlphaImageButton) this.findViewCached(ViewIds.playButton2);
        playButton2.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VideoView playerView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView2);
                if (playerView.isPlaying()) {
                    playerView.pause();
                } else {
                    VideoView otherView = (VideoView) JoinerActivity.this.findViewCached(ViewIds.videoView1);
                    if (otherView.isPlaying()) {
                        // Only one video plays at a time
                        QMUIAlphaImageButton otherButton = (QMUIAlphaImageButton) JoinerActivity.this.findViewCached(ViewIds.playButton1);
                        otherButton.performClick();
                    }

                    playerView.start();

                    progressHandler2.sendTick();
                }
            }
        });

        this.findViewCached(ViewIds.videoView1).requestFocus();
    }

    /**
     * Merges the two cut clips into a new file, with path1 first. The output takes the size set by
     * readVideoSizes, which JoinTask ran before posting the first export. JoinListener keeps both
     * input paths so that either outcome can delete them.
     */
    void joinVideoClips(final String path1, final String path2) {
        final String outputPath = App.getContext().getMoviesPath() + "/video_" + FileUtils.createFileName() + ".mp4";

        ArrayList<EpVideo> tasks = new ArrayList<EpVideo>();

        EpVideo task1 = new EpVideo(path1);
        tasks.add(task1);

        EpVideo task2 = new EpVideo(path2);
        tasks.add(task2);

        final EpEditor.OutputOption command = new EpEditor.OutputOption(outputPath);
        command.setWidth(outputWidth);
        command.setHeight(outputHeight);

        EpEditor.merge(tasks, command, new JoinListener(this, path1, path2, outputPath));
    }

    /**
     * Second stage of the chain, called on the UI thread after the first cut succeeds. It cuts the
     * selected range of the second video into its own file. inputPath, the first cut, is only
     * handed to TrimListener, so the merge or the cleanup on failure can use it.
     */
    void trimVideo(final String inputPath) {
        final String outputPath = App.getContext().getMoviesPath() + "/video_" + FileUtils.createFileName() + ".mp4";

        EpVideo task = new EpVideo(secondPath);
        // Length is end minus start, in seconds. For example, a selection from 0 to 12 s gives
        // clip(0, 12).
        task.clip(startSec2, (endSec2 - startSec2));

        EpEditor.exec(task, new EpEditor.OutputOption(outputPath), new TrimListener(this, inputPath, outputPath));
    }

    /**
     * Deletes both paths through MediaUtils using the activity's context. The chain uses it for
     * the cut intermediates.
     */
    void deleteFiles(final String path1, final String path2) {
        MediaUtils.deleteFile(context, path1);
        MediaUtils.deleteFile(context, path2);
    }

    @Override
    protected void onPermissionGranted() {
        // The dialog stays up through all three editor stages. It is closed only by a failure
        // runnable or by the final success.
        showLoadingDialog("正在处理拼接...");

        // Only the metadata read runs on this thread; JoinTask posts everything after it back to
        // the UI thread.
        Thread thread = new Thread(new JoinTask(this));
        thread.start();
    }

    /**
     * Each id is looked up once and then served from the map. A null result is stored too, but it
     * reads back as a miss, so such an id is looked up again on every call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever video is playing by clicking its button. The pause then goes through
        // the same path as a user tap, and its tick loop shows the play icon.
        VideoView playerView = (VideoView) this.findViewCached(ViewIds.videoView1);
        if (playerView.isPlaying()) {
            QMUIAlphaImageButton playButton1 = (QMUIAlphaImageButton) this.findViewCached(ViewIds.playButton1);
            playButton1.performClick();
        }

        playerView = (VideoView) this.findViewCached(ViewIds.videoView2);
        if (playerView.isPlaying()) {
            QMUIAlphaImageButton playButton2 = (QMUIAlphaImageButton) this.findViewCached(ViewIds.playButton2);
            playButton2.performClick();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();

        // Each stopped player seeks back to the last position a tick recorded.
        VideoView playerView = (VideoView) this.findViewCached(ViewIds.videoView1);
        if (!playerView.isPlaying()) {
            // Restore the last position of a paused video
            if (position1 == 0) {
                // A recorded 0 becomes 100 ms, the same point the second video first seeks to.
                position1 = 100;
            }

            playerView.seekTo(position1);
        }

        playerView = (VideoView) this.findViewCached(ViewIds.videoView2);
        if (!playerView.isPlaying()) {
            if (position2 == 0) {
                position2 = 100;
            }

            playerView.seekTo(position2);
        }
    }
}
