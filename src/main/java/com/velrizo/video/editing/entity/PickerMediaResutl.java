/*
 * Holds the result of one picker request: its request code, whether data was delivered, and the
 * chosen items.
 */
package com.velrizo.video.editing.entity;

import java.util.ArrayList;

public class PickerMediaResutl {

    private boolean isPicker = false;
    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    public PickerMediaResutl(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Marks the result as picked even when the list is empty, and replaces any items from an
     * earlier call.
     */
    public void addData(ArrayList<MediaModel> data) {
        this.isPicker = true;
        resultData.clear();
        resultData.addAll(data);
    }

    public boolean isPicker() {
        return isPicker;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
