/*
 * Shows media items as selectable rows and keeps the chosen ones in selectedData, up to maxCount.
 * The adapter is its own item-click listener: each tap runs onItemClick, which changes
 * selectedData and asks for rows to rebind. convert then sets each row's checkbox from that same
 * list. Callers read the choice through getSelectedData, and OnSelectLimitListener tells them when
 * a tap is refused.
 */
package com.velrizo.video.editing.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.entity.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {

    /**
     * Membership is decided by MediaModel's equals, through contains and remove.
     */
    private final ArrayList<MediaModel> selectedData = new ArrayList<>();
    private final int maxCount;

    public interface OnSelectLimitListener {
        void onLimitReached();
    }

    private OnSelectLimitListener limitListener;

    public PickerMediaAdapter(List<MediaModel> data, int maxCount) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * Copies the given items into selectedData, so later changes to the caller's list don't change
     * the selection.
     */
    public PickerMediaAdapter(List<MediaModel> data, int maxCount, ArrayList<MediaModel> selectedData) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedData.clear();
        this.selectedData.addAll(selectedData);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 qiv2_item = holder.getView(R.id.qiv2_item);
        if (item.getFlag() == 1) {//音频
            qiv2_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2_item.setImageResource(R.drawable.icon_audio);
        } else {//视频和图片
            qiv2_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(getContext())
                    .load(item.getPath())
                    .into(qiv2_item);
        }
        CheckBox cb_item = holder.getView(R.id.cb_item);
        cb_item.clearFocus();
        // Set on every bind because a recycled row keeps the previous item's checked state.
        cb_item.setChecked(selectedData.contains(item));
        TextView tv_item = holder.getView(R.id.tv_item);
        // Rows with flag 0 hide the duration text, and rows with any other flag show getDuration.
        if (item.getFlag() == 0) {
            tv_item.setVisibility(View.GONE);
        } else {
            tv_item.setVisibility(View.VISIBLE);
            tv_item.setText(item.getDuration());
        }
    }

    public ArrayList<MediaModel> getSelectedData() {
        return selectedData;
    }

    public void setLimitListener(OnSelectLimitListener listener) {
        this.limitListener = listener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel item = getItem(position);

        // Tapping a selected item deselects it. For a new item, when maxCount is 1 and one item is
        // already chosen, the old choice is dropped and its row redrawn, so tapping A then B
        // leaves only B. When a larger list is full, for example 3 of 3, the tap is refused: only
        // the listener is told, and no row is redrawn.
        if (selectedData.contains(item)) {
            selectedData.remove(item);
        } else {
            if (maxCount == 1 && selectedData.size() == maxCount) {
                int pos = getItemPosition(selectedData.get(0));
                selectedData.clear();
                notifyItemChanged(pos);
            } else if (selectedData.size() == maxCount) { // 参数控制的最大限制
                if (limitListener != null) limitListener.onLimitReached(); // 回调监听
                return;
            }
            selectedData.add(item);
        }

        notifyItemChanged(position);
    }
}
