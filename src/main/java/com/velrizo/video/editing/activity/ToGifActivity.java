/*
 * Turns a chosen time range of a video into a GIF. initData sets the title and, only if
 * checkFirstPath passes, wires the buttons, the player and the range bar. The first prepare sets
 * the range bar to 0 through the duration in milliseconds, and onRangeChanged turns the handles
 * into startSeconds and endSeconds. Confirm asks for storage permission; onPermissionGranted then
 * builds an argument list from those seconds and runs it through EpEditor into a new file in the
 * app's pictures folder. GifProgressHandler's 50 ms loop updates the time label and play icon and
 * records currentPosition, which onResume seeks back to.
 */
package com.velrizo.video.editing.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.SeekBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.velrizo.video.editing.App;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ViewIds;
import com.velrizo.video.editing.base.BaseMediaProcessActivity;
import com.velrizo.video.editing.utils.FileUtils;
import com.velrizo.video.editing.utils.MediaUtils;

import VideoHandle.EpEditor;

import java.util.HashMap;

public final class ToGifActivity extends BaseMediaProcessActivity {
    private HashMap<Integer, View> viewCache;
    /**
     * Last position in milliseconds seen by a tick while playing; onResume seeks back to it.
     */
    private int currentPosition;
    /**
     * Formatted total length, set on the first prepare and shown after the slash in the time
     * label.
     */
    private String durationText = "00:00";
    /**
     * Handle positions in seconds, written only by onRangeChanged and read by onPermissionGranted;
     * they stay 0 until that listener first runs.
     */
    private float endSeconds;
    private final GifProgressHandler progressHandler = new GifProgressHandler();
    private float startSeconds;

    /**
     * While playing, each tick shows the pause icon, stores the position, updates the label and
     * reschedules itself. A tick that finds the player stopped shows the play icon and ends the
     * loop, so after a pause the icon changes on the next tick, not at the moment of the click.
     */
    private final class GifProgressHandler extends Handler {
        GifProgressHandler() {
            super(Looper.getMainLooper());
        }

        public final void postTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            removeCallbacksAndMessages(null);
            sendEmptyMessage(0);
        }

        @Override
        @SuppressLint({"SetTextI18n"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
            if (videoView.isPlaying()) {
                ((QMUIAlphaImageButton) getViewById(ViewIds.btn_play)).setImageResource(R.mipmap.ic_video_pause);
                currentPosition = videoView.getCurrentPosition();
                TextView textView = (TextView) getViewById(ViewIds.tv_time);
                textView.setText(MediaUtils.formatTime(currentPosition) + '/' + durationText);
                postDelayed(tickTask, 50);
                return;
            }
            ((QMUIAlphaImageButton) getViewById(ViewIds.btn_play)).setImageResource(R.mipmap.ic_video_play);
        }

        /**
         * Reposts through postTick, so any queued tick is cleared before the next one is sent.
         */
        private final Runnable tickTask = () -> postTick();
    }

    private final void initRangeSeekBar() {
        ((RangeSeekBar) getViewById(ViewIds.sb_range_time)).setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                RangeSeekBar rangeSeekBar = (RangeSeekBar) getViewById(ViewIds.sb_range_time);
                SeekBar leftSeekBar = rangeSeekBar.getLeftSeekBar();
                // Values are milliseconds because setRange used the duration in milliseconds; the
                // long casts only trim fractions for the indicator text. For example, 2500 and
                // 7000 give startSeconds 2.5 and endSeconds 7.0.
                long start = (long) leftValue;
                leftSeekBar.setIndicatorText(MediaUtils.formatTime(start));
                SeekBar rightSeekBar = rangeSeekBar.getRightSeekBar();
                long end = (long) rightValue;
                rightSeekBar.setIndicatorText(MediaUtils.formatTime(end));
                float millisPerSecond = 1000;
                startSeconds = leftValue / millisPerSecond;
                endSeconds = rightValue / millisPerSecond;
                TextView textView = (TextView) getViewById(ViewIds.tv_clipping_time);
                // The end and start values are passed in that order to the duration formatter.
                textView.setText(MediaUtils.formatClipDuration("调整后时长：", end, start));
            }
        });
    }

    @SuppressLint({"SetTextI18n"})
    private final void initVideoPlayer() {
        // set once the first prepare has run, so later prepares don't reset the range
        boolean[] preparedFlag = {false};
        ((VideoView) getViewById(ViewIds.video_view)).setVideoPath(firstPath);
        ((VideoView) getViewById(ViewIds.video_view)).setOnPreparedListener((mp) -> {
            if (!preparedFlag[0]) {
                preparedFlag[0] = true;
                durationText = MediaUtils.formatTime(mp.getDuration());
                TextView textView = (TextView) getViewById(ViewIds.tv_time);
                textView.setText("00:00" + '/' + durationText);
                TextView clippingTimeView = (TextView) getViewById(ViewIds.tv_clipping_time);
                clippingTimeView.setText("调整后时长：" + durationText);
                ((RangeSeekBar) getViewById(ViewIds.sb_range_time)).setRange(0.0f, mp.getDuration(), 1000.0f);
                ((RangeSeekBar) getViewById(ViewIds.sb_range_time)).setProgress(0.0f, mp.getDuration());
                ((VideoView) getViewById(ViewIds.video_view)).start();
                progressHandler.postTick();
            }
        });
        ((VideoView) getViewById(ViewIds.video_view)).setOnCompletionListener((mp) -> {
            ((VideoView) getViewById(ViewIds.video_view)).seekTo(0);
            ((VideoView) getViewById(ViewIds.video_view)).start();
            // A tick may have seen the player stopped at the end and ended the loop.
            progressHandler.postTick();
        });
        // Starting restarts the tick loop; pausing leaves the next tick to find the player stopped
        // and switch the icon.
        getViewById(ViewIds.btn_play).setOnClickListener((view) -> {
            VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
                progressHandler.postTick();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clipping_time;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initData() {
        TextView textView = (TextView) getViewById(ViewIds.tv_title);
        textView.setText("转GIF");
        if (checkFirstPath()) {
            getViewById(ViewIds.btn_title_back).setOnClickListener((view) -> {
                finish();
            });
            getViewById(ViewIds.btn_confirm).setOnClickListener((view) -> {
                requestStoragePermission();
            });
            initVideoPlayer();
            initRangeSeekBar();
            showAds((FrameLayout) getViewById(ViewIds.ad_container));
        }
    }

    @Override
    protected void onPermissionGranted() {
        showLoadingDialog("正在转GIF...");
        App context = App.getContext();
        // Each run gets a new file name from FileUtils.createFileName under the app's pictures
        // folder, so earlier GIFs are kept.
        String outputPath = context.getPicturesPath() + "/img_" + FileUtils.createFileName() + ".gif";
        // Seeks to the start, takes (end − start) seconds, e.g. 2.5 to 7.0 gives -t 4.5, and
        // writes a 10 fps GIF scaled to 320 px wide with aspect kept; each path is one argument,
        // spaces and all.
        String[] command = {"-ss", String.valueOf(this.startSeconds), "-i", this.firstPath, "-t", String.valueOf(this.endSeconds - this.startSeconds), "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", outputPath};
        // Progress, success and failure are reported through the base class callback built for
        // this output path.
        EpEditor.execCmd(command, 0, createProcessCallback(outputPath));
    }

    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
        if (videoView.isPlaying()) {
            // Pausing goes through the play button's own handler, so an onPause pause follows the
            // same path as a user tap.
            getViewById(ViewIds.btn_play).performClick();
        }
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void onResume() {
        super.onResume();
        VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
        if (!videoView.isPlaying()) {
            // currentPosition is the last ticked value, so the resumed frame can trail the real
            // pause point by up to one 50 ms tick.
            videoView.seekTo(currentPosition);
        }
    }
}
