package com.velrizo.video.editing.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.entity.MediaModel;

import java.util.List;

public class MyVideoAdapter extends g.a.a.a.a.a<MediaModel, BaseViewHolder> {

    public MyVideoAdapter(List<MediaModel> myVideoData) {
        super(R.layout.item_my_video, myVideoData);
    }


    @Override
    protected void h(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2_item = holder.getView(R.id.qiv2_item);
        com.bumptech.glide.b.s(getContext()).r(item.getPath())
                .Q(R.mipmap.ic_my_video).g(R.mipmap.ic_my_video).p0(qiv2_item);
    }
}
