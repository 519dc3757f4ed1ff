/*
 * Previews one video on a loop, lets the user pick a speed factor on a wheel, and exports a
 * re-timed copy. Playback starts when the video view is first prepared. A main-thread handler then
 * checks the player every 50 ms to update the play icon and the elapsed/total time label, and
 * stops its loop once the player is not playing. Saving with any factor other than 1 requests
 * storage permission; the grant callback passes the source path, a new target path and the factor
 * to EpEditor.changePTS.
 */
package com.velrizo.video.editing.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.velrizo.video.editing.App
import com.velrizo.video.editing.R
import com.velrizo.video.editing.ViewIds
import com.velrizo.video.editing.base.BaseMediaProcessActivity
import com.velrizo.video.editing.utils.FileUtils
import com.velrizo.video.editing.utils.MediaUtils
import com.velrizo.video.editing.view.WheelView
import java.io.File
import VideoHandle.EpEditor

class VariableSpeedActivity : BaseMediaProcessActivity() {

    /**
     * Last playback position in ms, recorded by each tick while playing and read by onResume to
     * seek back.
     */
    private var position: Int = 0
    /**
     * Formatted total duration, set on the first prepare; the label shows "00:00" for it until
     * then.
     */
    private var totalTime: String = "00:00"
    private val handler: SpeedHandler = SpeedHandler()
    /**
     * Export speed factor, where 1 means unchanged and blocks saving; it starts at 1 to match
     * wheel index 2.
     */
    private var speed: Float = 1f

    /** Refreshes the play button and the elapsed time every 50 ms while the video is playing. */
    private inner class SpeedHandler : Handler(Looper.getMainLooper()) {
        private val tickRunnable = Runnable { tick() }

        fun tick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            removeCallbacksAndMessages(null)
            this.sendEmptyMessage(0)
        }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val videoView: VideoView = findViewById(ViewIds.videoView)
            if (videoView.isPlaying) {
                findViewById<QMUIAlphaImageButton>(ViewIds.playButton).setImageResource(R.mipmap.ic_video_pause)
                position = videoView.currentPosition
                findViewById<TextView>(ViewIds.timeText).text = MediaUtils.formatTime(position.toLong()) + "/" + totalTime
                postDelayed(tickRunnable, 50)
            } else {
                findViewById<QMUIAlphaImageButton>(ViewIds.playButton).setImageResource(R.mipmap.ic_video_play)
            }
        }
    }

    override fun initData() {
        // Nothing is set up (listeners, player, wheel, ads) unless checkFirstPath returns true.
        if (checkFirstPath()) {
            findViewById<QMUIAlphaImageButton>(ViewIds.backButton).setOnClickListener { finish() }
            findViewById<QMUIAlphaImageButton>(ViewIds.saveButton).setOnClickListener {
                // An exact float comparison holds here because speed is only ever assigned from
                // the literals below.
                if (speed == 1f) {
                    Toast.makeText(this@VariableSpeedActivity, "没有变速，无需保存！", Toast.LENGTH_SHORT).show()
                } else {
                    requestStoragePermission()
                }
            }
            setupPlayer()
            setupSpeedWheel()
            showAds(findViewById<FrameLayout>(ViewIds.adContainer))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupPlayer() {
        // Makes the duration label, auto-start and first tick happen only on the first prepare of
        // this view.
        var started = false
        findViewById<VideoView>(ViewIds.videoView).setVideoPath(firstPath)
        findViewById<VideoView>(ViewIds.videoView).setOnPreparedListener { mediaPlayer ->
            if (!started) {
                totalTime = MediaUtils.formatTime(mediaPlayer.duration.toLong())
                findViewById<TextView>(ViewIds.timeText).text = "00:00/$totalTime"
                started = true
                findViewById<VideoView>(ViewIds.videoView).start()
                handler.tick()
            }
        }
        findViewById<VideoView>(ViewIds.videoView).setOnCompletionListener {
            findViewById<VideoView>(ViewIds.videoView).seekTo(0)
            findViewById<VideoView>(ViewIds.videoView).start()
            // A tick may have seen the player stopped at the end and ended the loop.
            handler.tick()
        }
        // Pausing does not touch the handler; the next tick sees isPlaying false and switches to
        // the play icon.
        findViewById<QMUIAlphaImageButton>(ViewIds.playButton).setOnClickListener {
            if (findViewById<VideoView>(ViewIds.videoView).isPlaying) {
                findViewById<VideoView>(ViewIds.videoView).pause()
            } else {
                findViewById<VideoView>(ViewIds.videoView).start()
                handler.tick()
            }
        }
    }

    private fun setupSpeedWheel() {
        findViewById<WheelView>(ViewIds.speedWheel).setItems(listOf("1/4", "1/2", "1", "2", "4"))
        // Index 2 is the "1" entry, consistent with the initial speed of 1f.
        findViewById<WheelView>(ViewIds.speedWheel).selectIndex(2)
        // Maps the selected wheel entry to the playback speed factor
        findViewById<WheelView>(ViewIds.speedWheel).setOnWheelItemSelectedListener { index ->
            speed = when (index) {
                // For example, index 0 ("1/4") gives 0.25f; any index outside 0..4 gives 1f, which
                // the save button treats as no change.
                0 -> 0.25f
                1 -> 0.5f
                2 -> 1f
                3 -> 2f
                4 -> 4f
                else -> 1f
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_variable_speed
    }

    override fun onPermissionGranted() {
        showLoadingDialog("正在处理变速...")
        // Keeps the source file's extension, e.g. "clip.mp4" gives ".mp4", and ".mp4" when its name
        // has none.
        val targetPath = "${App.getContext().moviesPath}/video_${FileUtils.createFileName()}.${File(firstPath).extension.ifEmpty { "mp4" }}"
        // The same targetPath goes to createExportCallback, so the callback refers to the file
        // being written.
        EpEditor.changePTS(firstPath, targetPath, speed, EpEditor.PTS.ALL, createExportCallback(targetPath))
    }

    override fun onPause() {
        super.onPause()
        // Pauses through the button's own listener, the same path as a user tap.
        if (findViewById<VideoView>(ViewIds.videoView).isPlaying) {
            findViewById<QMUIAlphaImageButton>(ViewIds.playButton).performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // The seek uses the last position a tick recorded while playing, so the view returns to
        // within about one 50 ms tick of where playback stopped.
        if (!findViewById<VideoView>(ViewIds.videoView).isPlaying) {
            findViewById<VideoView>(ViewIds.videoView).seekTo(position)
        }
    }
}
