/*
 * Carries the options for a media picker: the kind of media, the minimum and maximum count, a
 * request code and the items already chosen. The option methods return this, so they can be
 * chained, as in new PickerMediaParameter().video().max(3). Only type, min and max are written
 * through Parcelable, so after a round trip through a Parcel, requestCode holds its default and
 * pickerData is empty.
 */
package com.velrizo.video.editing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {

    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final String PICKER_MEDIA_DATA = "PickerMedia";
    /**
     * A result code for the picker. Android's Activity.RESULT_OK is -1, so the two values are not
     * the same.
     */
    public static final int RESULT_OK = 1000;
    /**
     * TYPE_PICTURE=1, TYPE_VIDEO=2, TYPE_AUDIO=3
     */
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    /**
     * 请求码默认值
     */
    public static final int DEFAULT_REQUEST_CODE = 1001;

    /**
     * Rebuilds an instance with the Parcel constructor, which reads the same three ints that
     * writeToParcel writes.
     */
    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    /**
     * @param type 要激活选择器的类型
     */
    private int type = TYPE_PICTURE;
    /**
     * @param min 最小选择数
     */
    private int min = 1;
    /**
     * @param max 最大选择数
     */
    private int max = 1;
    /**
     * @requestCode  请求码
     */
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * @param pickerData 真正选择的数据
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    /**
     * Reads in the exact order writeToParcel writes, which is type, min, max; any other order
     * would mix up the values.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();

    }

    /**
     * 激活图片选择器
     */
    public PickerMediaParameter picture() {
        type = TYPE_PICTURE;
        return this;
    }

    /**
     * 激活视频选择器
     */
    public PickerMediaParameter video() {
        type = TYPE_VIDEO;
        return this;
    }

    /**
     * 激活音频选择器
     */
    public PickerMediaParameter audio() {
        type = TYPE_AUDIO;
        return this;
    }

    /**
     * @param min 需要选择的最小媒体数量
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    /**
     * @param max 需要选择的最大媒体数量
     */
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * @param data 添加已选择的媒体资源
     */
    public PickerMediaParameter pickerData(List<MediaModel> data) {
        pickerData.clear();
        pickerData.addAll(data);
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * @return 类型
     */
    public int getType() {
        return type;
    }

    /**
     * @return 最大值
     */
    public int getMax() {
        return max;
    }

    /**
     * @return 最小值
     */
    public int getMin() {
        return min;
    }

    /**
     * @return 已存在的数据
     */
    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    /**
     * ------------------------------------参与Parcelable序列化--------------------------------------
     * type,min,max
     * --------------------------------------------------------------------------------------
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and count must match the Parcel constructor.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }

}
