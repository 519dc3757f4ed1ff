/*
 * Starts PickerMediaActivity with the parameter and its pre-selected list, then turns the returned
 * intent into a result. The result is tagged with the request code remembered from the most recent
 * createIntent, so it is shared state between the two calls on one contract instance.
 */
package com.velrizo.video.editing.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.velrizo.video.editing.activity.PickerMediaActivity;
import com.velrizo.video.editing.entity.MediaModel;
import com.velrizo.video.editing.entity.PickerMediaParameter;
import com.velrizo.video.editing.entity.PickerMediaResutl;

import java.util.ArrayList;

/**
 * Opens the media picker and hands back its selection with the request code it was launched with.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {

    /**
     * Holds the default until the first launch, and afterwards the code of the latest launch only.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        // Stored here because parseResult receives no input and must tag its result with it.
        requestCode = input.getRequestCode();
        Intent intent = new Intent(context, PickerMediaActivity.class);
        intent.putExtra(PickerMediaParameter.PICKER_MEDIA, input);
        intent.putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
        return intent;
    }

    /**
     * Only the result code PickerMediaParameter.RESULT_OK with a list gives a picked result.
     */
    @Override
    public PickerMediaResutl parseResult(int resultCode, Intent intent) {
        // A result object always comes back, empty when the picker is cancelled or sends no list,
        // so callers still get the request code.
        PickerMediaResutl result = new PickerMediaResutl(requestCode);
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // The list is read under PICKER_MEDIA, the same key that carries the parameter going
            // in; the pre-selected list goes out under PICKER_MEDIA_DATA.
            ArrayList<MediaModel> list = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
            if (list != null) result.addData(list);
        }
        return result;
    }
}
