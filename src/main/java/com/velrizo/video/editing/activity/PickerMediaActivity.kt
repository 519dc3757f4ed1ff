/*
 * Shows a four-column grid of local pictures, videos or audio so the user can pick several items,
 * then returns the picks to the caller. The request arrives as a PickerMediaParameter under
 * "PickerMediaOptions", which sets the media type, the minimum and the maximum. Any items already
 * chosen arrive under "PickerMedia". The list loads only once MANAGE_EXTERNAL_STORAGE is granted,
 * either on first request or after the user comes back from the system settings screen. The
 * confirm button checks the selection against the minimum and sends the selected items back.
 */
package com.velrizo.video.editing.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrizo.video.editing.R
import com.velrizo.video.editing.ViewIds
import com.velrizo.video.editing.ads.BaseAdActivity
import com.velrizo.video.editing.adapter.PickerMediaAdapter
import com.velrizo.video.editing.entity.MediaModel
import com.velrizo.video.editing.entity.PickerMediaParameter
import com.velrizo.video.editing.utils.MediaUtils

class PickerMediaActivity : BaseAdActivity() {

    // 页面所需参数
    private lateinit var pickerMediaParameter: PickerMediaParameter
    /**
     * Holds both the media list and the current selection; the adapter is given the maximum and
     * fires its limit listener when that cap is hit.
     */
    private lateinit var adapter: PickerMediaAdapter
    /**
     * Display word for the media type, reused in the title bar, the tips and the empty-view
     * messages.
     */
    private lateinit var title: String // 标题显示

    private val topBar: QMUITopBarLayout get() = findViewById(ViewIds.topBar)
    private val emptyView: QMUIEmptyView get() = findViewById(ViewIds.emptyView)
    private val recycler_picker_media: RecyclerView get() = findViewById(ViewIds.recycler_picker_media)
    private val adContainer: FrameLayout get() = findViewById(ViewIds.adContainer)

    override fun getLayoutId(): Int = R.layout.activity_picker_media

    override fun initData() {
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            confirmSelection()
        }
        showAds(adContainer)
        // 取出数据
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions") ?: PickerMediaParameter()
        // Any type other than picture or video is treated as audio, both here and in
        // loadMediaByType.
        title = when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }
        topBar.setTitle("选择${title}")
        val selectedMedia: ArrayList<MediaModel>? = intent.getParcelableArrayListExtra("PickerMedia")
        // An empty or absent preselection takes the same path as none at all.
        adapter = if (selectedMedia.isNullOrEmpty()) {
            PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max)
        } else {
            PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max, selectedMedia)
        }
        adapter.setLimitListener(object : PickerMediaAdapter.OnSelectLimitListener {
            override fun onLimitReached() {
                // Pictures are counted with the measure word 张 and everything else with 个, for
                // example "最多9张图片" when max is 9.
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                showSuccessTip(topBar, "最多${pickerMediaParameter.max}$unit${title}")
            }
        })
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        // 请求存储权限
        val permission = Permission.MANAGE_EXTERNAL_STORAGE
        XXPermissions.with(this).permission(permission).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, allGranted: Boolean) {
                // A partial grant is handled the same way as a denial: a prompt with a retry
                // button instead of the list.
                if (allGranted) {
                    loadMediaByType()
                } else {
                    showPermissionPrompt()
                }
            }

            override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                showPermissionPrompt()
            }
        })
    }

    /**
     * 根据传入的参数加载媒体
     */
    private fun loadMediaByType() {
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> {
                loadImages()
            }

            PickerMediaParameter.TYPE_VIDEO -> {
                loadVideos()
            }

            else -> {
                loadAudio()
            }
        }
    }

    /**
     * 加载视频列表
     */
    private fun loadVideos() {
        MediaUtils.queryVideos(this, object : MediaUtils.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                refreshEmptyState()
            }
        })
    }

    /**
     * 显示未授权提示
     */
    private fun showPermissionPrompt() {
        emptyView.show(false, "未授予访问存储权限，无法访问本地${title}！", "", "去授权") {
            // Opens the system permission screen; the reload after returning happens in
            // onSystemPermissionBack.
            XXPermissions.startPermissionActivity(this, Permission.MANAGE_EXTERNAL_STORAGE)
        }
    }

    /**
     * 加载音频列表
     */
    private fun loadAudio() {
        MediaUtils.queryAudio(this, object : MediaUtils.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                refreshEmptyState()
            }
        })
    }

    /**
     * 加载图片列表
     */
    private fun loadImages() {
        // Pictures are loaded through queryMedia, while the other types use their own queries.
        MediaUtils.queryMedia(this, object : MediaUtils.MediaListCallback {
            override fun onLoaded(mediaList: ArrayList<MediaModel>) {
                adapter.setList(mediaList)
                refreshEmptyState()
            }
        })
    }

    /**
     * 刷新空页面情况
     */
    private fun refreshEmptyState() {
        // Both loaders end here once the adapter has its list; on an empty list the empty view
        // shows a "none" message and the grid's visibility is left as it is.
        if (adapter.itemCount > 0) {
            emptyView.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            emptyView.show(false, "暂无$title", null, null, null)
        }
    }

    /**
     * 确定选择的媒体
     */
    private fun confirmSelection() {
        // The empty check runs before the minimum check, so a selection of zero gets the "please
        // choose" tip even when min is 0.
        if (adapter.selectedData.isEmpty()) {
            showSuccessTip(topBar, "请选择${title}")
            return
        }
        val selectCount = adapter.selectedData.size
        if (selectCount < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
            showSuccessTip(topBar, "最少${pickerMediaParameter.min}$unit${title}")
            return
        }
        val intent = Intent()
        // The result reuses the "PickerMediaOptions" key but carries the selected items, not the
        // parameter object.
        intent.putExtra("PickerMediaOptions", adapter.selectedData)
        // Returns the picker's own result code, PickerMediaParameter.RESULT_OK (1000), not
        // Activity.RESULT_OK, so the caller must check for it.
        setResult(PickerMediaParameter.RESULT_OK, intent)
        finish()
    }

    override fun onSystemPermissionBack() {
        super.onSystemPermissionBack()
        // Reloads only if the grant was made in settings; otherwise the permission prompt stays on
        // screen.
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            emptyView.show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

}
