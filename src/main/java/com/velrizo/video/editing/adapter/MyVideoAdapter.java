/*
 * Shows each media item as one item_my_video row, with Glide loading the item's path into the
 * rounded image view.
 */
package com.velrizo.video.editing.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.entity.MediaModel;

import java.util.List;

public class MyVideoAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public MyVideoAdapter(List<MediaModel> myVideoData) {
        super(R.layout.item_my_video, myVideoData);
    }


    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2_item = holder.getView(R.id.qiv2_item);
        // The same icon is shown while the image loads and when the load fails, so a missing or
        // unreadable file still gets a picture.
        com.bumptech.glide.Glide.with(getContext()).load(item.getPath())
                .placeholder(R.mipmap.ic_my_video).error(R.mipmap.ic_my_video).into(qiv2_item);
    }
}
