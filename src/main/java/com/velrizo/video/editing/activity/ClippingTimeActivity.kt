/*
 * Lets the user trim a video by time and exports the trimmed copy. The prepared listener fills the
 * range bar in milliseconds, and range changes keep clipStart and clipEnd in seconds.
 * ProgressHandler runs a 50 ms loop on the main thread that updates the clock and play icon while
 * the video plays, and it stops once playback is paused. Saving first checks that the range was
 * actually changed, then calls requestStoragePermission. The export itself is built in the
 * onPermissionGranted override from the stored seconds.
 */
package com.velrizo.video.editing.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.velrizo.video.editing.App
import com.velrizo.video.editing.R
import com.velrizo.video.editing.ViewIds
import com.velrizo.video.editing.base.BaseMediaProcessActivity
import com.velrizo.video.editing.utils.FileUtils
import com.velrizo.video.editing.utils.MediaUtils
import java.io.File

class ClippingTimeActivity : BaseMediaProcessActivity() {

    /**
     * Last position the progress loop saw, in milliseconds; onResume seeks back to it.
     */
    private var currentPosition: Int = 0 // 播放暂停的位置
    /**
     * Clip bounds in seconds, taken from the range bar's millisecond values; both stay 0 until the
     * bar first reports a range.
     */
    private var clipStart = 0f
    private var clipEnd = 0f
    private var durationText = "00:00"

    private val video_view: VideoView get() = findViewById(ViewIds.video_view)
    private val tv_time: TextView get() = findViewById(ViewIds.tv_time)
    private val tv_clipping_time: TextView get() = findViewById(ViewIds.tv_clipping_time)
    private val sb_range_time: RangeSeekBar get() = findViewById(ViewIds.sb_range_time)
    private val tv_title: TextView get() = findViewById(ViewIds.tv_title)
    private val playButton: QMUIAlphaImageButton get() = findViewById(ViewIds.playButton)
    private val backButton: QMUIAlphaImageButton get() = findViewById(ViewIds.backButton)
    private val saveButton: QMUIAlphaImageButton get() = findViewById(ViewIds.saveButton)
    private val adContainer: FrameLayout get() = findViewById(ViewIds.adContainer)

    override fun getLayoutId(): Int = R.layout.activity_clipping_time

    override fun initData() {
        tv_title.text = "时长裁剪"
        if (checkFirstPath()) {
            backButton.setOnClickListener {
                finish()
            }
            saveButton.setOnClickListener {
                if (clipStart == 0f && clipEnd == 0f) {
                    Toast.makeText(this@ClippingTimeActivity, "裁剪错误！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The untouched full range is compared in seconds: a 12345 ms video gives clipEnd
                // 12.345, which equals 12345 / 1000f.
                if (clipStart == 0f && (clipEnd == video_view.duration / 1000f)) {
                    Toast.makeText(this@ClippingTimeActivity, "没有裁剪，无需保存！", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                requestStoragePermission()
            }
            setupVideoPlayer()
            setupRangeSeekBar()
            showAds(adContainer)
        }
    }

    /**
     * 设置视频播放状态
     */
    @SuppressLint("SetTextI18n")
    private fun setupVideoPlayer() {
        // The prepared listener can fire again when the VideoView reopens the source; the flag
        // keeps the user's range from being reset and playback from restarting.
        var isPrepared = false
        video_view.setVideoPath(firstPath)
        video_view.setOnPreparedListener { mediaPlayer ->
            if (!isPrepared) {
                isPrepared = true
                durationText = MediaUtils.formatTime(mediaPlayer.duration.toLong())
                tv_time.text = "00:00/$durationText"
                tv_clipping_time.text = "调整后时长：$durationText"
                // Range spans 0 to the duration in milliseconds with a minimum gap of 1000 ms, so
                // a clip is never shorter than one second.
                sb_range_time.setRange(0f, mediaPlayer.duration.toFloat(), 1000f)
                sb_range_time.setProgress(0f, mediaPlayer.duration.toFloat())

                // 开始播放
                video_view.start()
                progressHandler.sendTick()
            }
        }
        video_view.setOnCompletionListener {
            // Playback loops from the start rather than stopping at the end.
            video_view.seekTo(0)
            video_view.start()
            // A tick may have seen the player stopped at the end and ended the loop.
            progressHandler.sendTick()
        }
        // 视频播放与暂停
        playButton.setOnClickListener {
            // Pausing needs no tick call, because the next queued tick sees the stopped player,
            // ends the loop and switches the icon to play.
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                progressHandler.sendTick()
            }
        }
    }

    private fun setupRangeSeekBar() {
        sb_range_time.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, left: Float, right: Float, isFromUser: Boolean) {
                sb_range_time.leftSeekBar.setIndicatorText(MediaUtils.formatTime(left.toLong()))
                sb_range_time.rightSeekBar.setIndicatorText(MediaUtils.formatTime(right.toLong()))
                // Example: a left thumb at 2500 ms and a right thumb at 10000 ms give clipStart
                // 2.5 and clipEnd 10.0.
                clipStart = left / 1000
                clipEnd = right / 1000
                tv_clipping_time.text = MediaUtils.formatClipDuration("调整后时长：", right.toLong(), left.toLong())
            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            }
        })
    }

    // 使用Handler更新播放时间
    private val progressHandler = ProgressHandler()

    /**
     * Inner class, so each tick reads the activity's views and writes currentPosition.
     */
    inner class ProgressHandler : Handler(Looper.getMainLooper()) {

        private val tickTask = Runnable { sendTick() }

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                playButton.setImageResource(R.mipmap.ic_video_pause)
                currentPosition = video_view.currentPosition
                tv_time.text = "${MediaUtils.formatTime(currentPosition.toLong())}/$durationText"
                // Re-posts itself through tickTask, which goes back through sendTick, so only one
                // tick is ever pending.
                postDelayed(tickTask, 50)
            } else {
                playButton.setImageResource(R.mipmap.ic_video_play)
            }
        }

        fun sendTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            removeCallbacksAndMessages(null)
            sendEmptyMessage(0)
        }
    }

    override fun onPermissionGranted() {
        showLoadingDialog("正在处理裁剪...")
        // Keeps the source file's extension, or .mp4 when its name has none, so a dot in a folder
        // name is not pulled in.
        val outPath = "${App.getContext().moviesPath}/video_${FileUtils.createFileName()}.${File(firstPath).extension.ifEmpty { "mp4" }}"
        val epVideo = EpVideo(firstPath)
        // EpVideo.clip takes a start and a length, so the length is derived: 2.5 to 10.0 becomes
        // clip(2.5, 7.5).
        epVideo.clip(clipStart, clipEnd - clipStart)
        EpEditor.exec(epVideo, EpEditor.OutputOption(outPath), createExportCallback(outPath))
    }

    override fun onPause() {
        super.onPause()
        if (video_view.isPlaying) {
            // Pauses through the button's own listener so the icon and loop follow the same path
            // as a tap.
            playButton.performClick() // 执行一次点击，暂停播放
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            // Only repositions the player; playback stays paused until the user presses play.
            video_view.seekTo(currentPosition)
        }
    }

}
