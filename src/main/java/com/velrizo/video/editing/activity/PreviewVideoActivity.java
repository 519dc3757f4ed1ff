/*
 * Plays a video file whose path arrives in the intent, loops it, and keeps a seek bar and two time
 * labels in step with playback. Navigator.launch stores the path under "paramsPath". initData
 * reads it, closes the screen if the path is empty or missing on disk, and otherwise wires the
 * prepare, completion and seek bar listeners. Once prepared, the bar's max becomes the duration in
 * milliseconds and ProgressHandler starts a main-looper tick loop that moves the bar every 50 ms
 * while playing, unless the user is dragging. Views come from a per-activity id cache.
 */
package com.velrizo.video.editing.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ViewIds;
import com.velrizo.video.editing.ads.BaseAdActivity;
import com.velrizo.video.editing.utils.MediaUtils;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.HashMap;

/**
 * 视频预览界面
 */
public final class PreviewVideoActivity extends BaseAdActivity {
    /**
     * Single shared entry point for callers; the private Navigator constructor leaves this as the
     * only instance.
     */
    public static final Navigator launcher = new Navigator();
    private final ProgressHandler progressHandler = new ProgressHandler();
    /**
     * True while the user drags the seek bar, so ticks leave the thumb and start label alone until
     * release.
     */
    private boolean seeking;
    /**
     * Created on first lookup and filled by getViewById.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Bound to the main looper so handleMessage can touch views. A tick reschedules itself only
     * while the player reports playing, so the loop ends by itself after a pause or at the end,
     * and postTick must be called again to resume it.
     */
    private final class ProgressHandler extends Handler {
        ProgressHandler() {
            super(Looper.getMainLooper());
        }

        public final void postTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            removeCallbacksAndMessages(null);
            sendEmptyMessage(0);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
            if (videoView.isPlaying()) {
                if (!seeking) {
                    SeekBar seekBar = (SeekBar) getViewById(ViewIds.sb_video_progress);
                    // Progress is in milliseconds because the prepare listener set max to the
                    // duration in milliseconds.
                    seekBar.setProgress(videoView.getCurrentPosition());
                    TextView textView = (TextView) getViewById(ViewIds.tv_time_start);
                    textView.setText(MediaUtils.formatTime(seekBar.getProgress()));
                }
                // A 50 ms delay gives about 20 updates a second; the runnable goes through
                // postTick, which clears the queue first.
                postDelayed(progressTask, 50);
            }
        }

        private final Runnable progressTask = () -> postTick();
    }

    public static final class Navigator {
        private Navigator() {
        }

        /**
         * Passes the path as a string extra under "paramsPath", the same key initData reads.
         */
        public final void launch(Context context, String path) {
            AnkoInternals.internalStartActivity(context, PreviewVideoActivity.class, new Pair[]{TuplesKt.to("paramsPath", path)});
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_video;
    }

    @Override
    protected void initData() {
        getViewById(ViewIds.btn_back).setOnClickListener((view) -> {
            finish();
        });
        String path = getIntent().getStringExtra("paramsPath");
        // A null, empty or nonexistent path shows a toast and closes the screen; the return skips
        // all player setup.
        if ((path == null || path.length() == 0) || !new File(path).exists()) {
            Toast.makeText(this, "视频错误或不存在！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
        videoView.setVideoPath(path);
        // The duration is known only once the player is prepared, so the bar's max, the end label,
        // playback and the tick loop all start here.
        videoView.setOnPreparedListener((mp) -> {
            SeekBar seekBar = (SeekBar) getViewById(ViewIds.sb_video_progress);
            seekBar.setMax(mp.getDuration());
            TextView textView = (TextView) getViewById(ViewIds.tv_time_end);
            textView.setText(MediaUtils.formatTime(mp.getDuration()));
            videoView.start();
            progressHandler.postTick();
        });
        videoView.setOnCompletionListener((mp) -> {
            // Rewinding and restarting on completion makes the preview loop.
            videoView.seekTo(0);
            videoView.start();
            // A tick may have seen the player stopped at the end and ended the loop.
            progressHandler.postTick();
        });
        ((SeekBar) getViewById(ViewIds.sb_video_progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TextView startTextView = (TextView) getViewById(ViewIds.tv_time_start);
                startTextView.setText(MediaUtils.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The player is moved only on release, not at each drag step; clearing seeking
                // first lets the next tick resume bar updates.
                seeking = false;
                VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
                videoView.seekTo(seekBar.getProgress());
            }
        });
        showAds((FrameLayout) getViewById(ViewIds.ad_container));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((VideoView) getViewById(ViewIds.video_view)).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoView videoView = (VideoView) getViewById(ViewIds.video_view);
        // Moves a stopped player to the bar's last position so the frame matches the bar; playback
        // isn't restarted here.
        if (!videoView.isPlaying()) {
            SeekBar seekBar = (SeekBar) getViewById(ViewIds.sb_video_progress);
            videoView.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Returns the cached view when there is one, otherwise calls findViewById and stores the
     * result. A null result is stored but never returned from the cache, so a missing id is
     * searched on every call.
     */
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
}
