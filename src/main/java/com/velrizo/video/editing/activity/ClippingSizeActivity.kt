/*
 * Plays the chosen video on a loop, sizes a crop rectangle to the video's aspect ratio, and when
 * confirmed maps that rectangle from view pixels to video pixels and runs an EpEditor crop into a
 * new file. The prepared listener in setupPlayer stores the video's width and height and resizes
 * crop_view, and onPermissionGranted reads those values. A handler on the main looper ticks every
 * 50 ms while the video plays. Each tick updates the time text, the stored position and the play
 * or pause icon.
 */
package com.velrizo.video.editing.activity

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.edmodo.cropper.cropwindow.edge.Edge
import com.velrizo.video.editing.App
import com.velrizo.video.editing.R
import com.velrizo.video.editing.base.BaseMediaProcessActivity
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.VideoView
import com.edmodo.cropper.CropImageView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.velrizo.video.editing.ViewIds
import com.velrizo.video.editing.utils.FileUtils
import com.velrizo.video.editing.utils.MediaUtils
import java.io.File

/**
 * 按比例裁剪视频
 */
class ClippingSizeActivity : BaseMediaProcessActivity() {

    /** 播放时间轴 **/
    private var position = 0

    /** 视频宽(像素) **/
    private var videoWidth = 0

    /** 视频高(像素) **/
    private var videoHeight = 0

    /**
     * 视频时长
     */
    private var duration = "00:00"

    /**
     * Each getter calls findViewById on every access, so no view reference is cached in a field.
     */
    private val video_view: VideoView get() = findViewById(ViewIds.video_view)
    private val tv_time: TextView get() = findViewById(ViewIds.tv_time)
    private val btn_play: QMUIAlphaImageButton get() = findViewById(ViewIds.btn_play)
    private val btn_left_back: QMUIAlphaImageButton get() = findViewById(ViewIds.btn_left_back)
    private val btn_right_option: QMUIAlphaImageButton get() = findViewById(ViewIds.btn_right_option)
    private val crop_view: CropImageView get() = findViewById(ViewIds.crop_view)
    private val rg_clipping_size: RadioGroup get() = findViewById(ViewIds.rg_clipping_size)
    private val fl_ad: FrameLayout get() = findViewById(ViewIds.fl_ad)

    override fun getLayoutId(): Int {
        return R.layout.activity_clipping_size
    }

    override fun initData() {

        // When checkFirstPath() returns false, no listener, player or ratio selector is set up.
        if (!checkFirstPath()) {
            return
        }

        btn_left_back.setOnClickListener {
            this.finish()
        }

        //执行视频裁剪
        btn_right_option.setOnClickListener {
            requestStoragePermission()
        }

        setupPlayer()

        setupRatioSelector()

        // 显示广告
        showAds(fl_ad)
    }

    override fun onPermissionGranted() {

        // 显示等待
        showLoadingDialog("正在处理裁剪...")

        // Edge coordinates are in crop_view pixels, so scaling by videoWidth / crop_view.width
        // maps them to video pixels. For example, a 1920-pixel video in a 960-pixel view with
        // Edge.LEFT at 100 gives left = 200.
        val left = videoWidth * Edge.LEFT.getCoordinate() / crop_view.width
        val top = videoHeight * Edge.TOP.getCoordinate() / crop_view.height
        // Width is the scaled right edge minus the scaled left offset. Continuing the example,
        // Edge.RIGHT at 700 scales to 1400, so width = 1400 - 200 = 1200.
        val width =
            videoWidth * Edge.RIGHT.getCoordinate() / crop_view.width - left
        val height =
            videoHeight * Edge.BOTTOM.getCoordinate() / crop_view.height - top

        //生成一个新文件的绝对路径
        val videoSavePath = "${App.getContext().moviesPath}/video_${FileUtils.createFileName()}.${
            File(firstPath).extension.ifEmpty { "mp4" }
        }"

        // crop takes the size first and then the top-left offset, all in video pixels. The export
        // callback receives the same output path.
        EpEditor.exec(
            EpVideo(firstPath).apply { crop(width, height, left, top) },
            EpEditor.OutputOption(videoSavePath),
            createExportCallback(videoSavePath)
        )
    }

    override fun onPause() {
        super.onPause()
        // The click goes through the play button's listener, which pauses the video. The next
        // queued tick then sees it stopped, shows the play icon and ends the loop.
        if (video_view.isPlaying) {
            //调用一次点击事件方便统一
            btn_play.performClick()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // 恢复播放
        if (!video_view.isPlaying) {
            // position holds the last value a tick recorded, so this seeks back to where the video
            // was paused without starting playback.
            video_view.seekTo(position)
        }
    }

    /**
     * 设置裁切的比例
     */
    private fun setupRatioSelector() {
        // Options 2 to 5 lock the crop window to a fixed ratio, and option 1 lets it resize
        // freely. The 10:10 ratio gives a square.
        rg_clipping_size
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.rb_clipping_size1 -> crop_view.setFixedAspectRatio(false)
                    R.id.rb_clipping_size2 -> {
                        //竖直
                        crop_view.setFixedAspectRatio(true)
                        crop_view.setAspectRatio(9, 16)
                    }

                    R.id.rb_clipping_size3 -> {
                        //横向
                        crop_view.setFixedAspectRatio(true)
                        crop_view.setAspectRatio(16, 9)
                    }

                    R.id.rb_clipping_size4 -> {
                        //1比1
                        crop_view.setFixedAspectRatio(true)
                        crop_view.setAspectRatio(10, 10)
                    }

                    R.id.rb_clipping_size5 -> {
                        //4比3
                        crop_view.setFixedAspectRatio(true)
                        crop_view.setAspectRatio(4, 3)
                    }
                }
            }
    }

    /**
     * 设置播放器
     */
    @SuppressLint("SetTextI18n")
    private fun setupPlayer() {
        // 只在第一次准备完成时初始化
        var isPrepared = false

        // 设置播放路径
        video_view.setVideoPath(firstPath)

        //设置播放监听
        video_view.setOnPreparedListener {
            // Only the first call does this setup, even if the prepared listener fires again
            // later.
            if (!isPrepared) {
                isPrepared = true

                // 记录播放时长
                duration = MediaUtils.formatTime(it.duration.toLong())
                tv_time.text = "00:00/$duration"

                //开始播放
                video_view.start()

                //开启播放进度监听
                handler.sendTick()

                videoWidth = it.videoWidth
                videoHeight = it.videoHeight

                //根据视频适应裁剪的范围
                val layoutParams = crop_view.layoutParams
                // For a 1920x1080 video (ratio 1.78) in a 1080x1500 view (ratio 0.72), the video
                // is wider, so the view becomes 1080x607. A 1080x1920 video (ratio 0.5625) in the
                // same view takes the other branch and becomes 843x1500.
                val videoRatio = videoWidth.toFloat() / videoHeight
                //宽高
                val viewRatio = crop_view.width.toFloat() / crop_view.height

                if (videoRatio > viewRatio) {
                    //占满宽
                    layoutParams.width = crop_view.width
                    layoutParams.height = (crop_view.width / videoRatio).toInt()
                } else {
                    layoutParams.width = (videoRatio * crop_view.height).toInt()
                    layoutParams.height = crop_view.height
                }

                crop_view.layoutParams = layoutParams
                // A newly created ARGB_8888 bitmap is transparent, so the crop view gets an image
                // with the fitted size and nothing drawn on it.
                val bitmap = Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.ARGB_8888)
                crop_view.setImageBitmap(bitmap)
            }
        }

        //视频播放结束
        video_view.setOnCompletionListener {
            // Seeking to 0 and starting again makes playback loop.
            video_view.seekTo(0)
            video_view.start()
            // A tick may have seen the player stopped at the end and ended the loop.
            handler.sendTick()
        }

        //播放
        btn_play.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                handler.sendTick()
            }
        }
    }

    /**
     * Each message checks whether the video is playing. If it is, the handler records the
     * position, shows the time and reposts the runnable after 50 ms. Once playback has stopped, it
     * shows the play icon and schedules nothing more.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                btn_play.setImageResource(R.mipmap.ic_video_pause)
                //修改进度
                position = video_view.currentPosition
                tv_time.text =
                    "${MediaUtils.formatTime(position.toLong())}/$duration"

                postDelayed(runnable, 50)
            } else {
                btn_play.setImageResource(R.mipmap.ic_video_play)
            }
        }

        private val runnable = Runnable {
            sendTick()
        }

        fun sendTick() {
            // Drops a tick already queued, so a restart never runs a second loop beside the first.
            removeCallbacksAndMessages(null)
            sendEmptyMessage(0)
        }
    }

}
