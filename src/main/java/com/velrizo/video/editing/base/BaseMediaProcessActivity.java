/*
 * Shared steps for screens that process one or two input media files. A subclass first checks the
 * paths from its intent extras, then starts an editing job with a listener from
 * createProcessCallback or createExportCallback. Each listener switches to the UI thread and
 * closes the loading dialog. On success it scans the output into the media store and closes the
 * screen; on failure it removes the output from the media store, its record and the disk, then
 * shows an error. Storage permission requests end in the subclass's onPermissionGranted.
 */
package com.velrizo.video.editing.base;

import android.text.TextUtils;

import com.velrizo.video.editing.ads.BaseAdActivity;
import com.velrizo.video.editing.utils.FileUtils;
import com.velrizo.video.editing.utils.MediaUtils;
import com.velrizo.video.editing.utils.PermissionUtils;

import VideoHandle.OnEditorListener;

import java.io.File;

public abstract class BaseMediaProcessActivity extends BaseAdActivity {

    /**
     * Filled from the paramsPath1 and paramsPath2 extras by the check methods, and null until one
     * of them runs.
     */
    protected String firstPath;
    protected String secondPath;

    /**
     * Both paths must be non-empty and exist on disk. If either check fails, the screen shows a
     * toast, finishes and returns false so the caller can stop.
     */
    protected boolean checkInputPaths() {
        firstPath = getIntent().getStringExtra("paramsPath1");
        secondPath = getIntent().getStringExtra("paramsPath2");
        if (TextUtils.isEmpty(firstPath) || !new File(firstPath).exists()
                || TextUtils.isEmpty(secondPath) || !new File(secondPath).exists()) {
            showToast("视频错误或不存在！");
            finish();
            return false;
        }
        return true;
    }

    protected boolean checkFirstPath() {
        firstPath = getIntent().getStringExtra("paramsPath1");
        if (TextUtils.isEmpty(firstPath) || !new File(firstPath).exists()) {
            showToast("视频错误或不存在！");
            finish();
            return false;
        }
        return true;
    }

    protected OnEditorListener createProcessCallback(String outputPath) {
        return new OnEditorListener() {
            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                // Editing callbacks can come in on any thread, so the dialog, toast and finish
                // work is posted to the UI thread.
                runOnUiThread(() -> handleFailure(outputPath));
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> handleSuccess(outputPath));
            }

            // Undoes the output in three steps, in this order: media store entry, media record,
            // then the file itself. Only after that is the user told.
            private void handleFailure(String path) {
                dismissLoadingDialog();
                MediaUtils.removeFromMediaStore(context, path);
                MediaUtils.removeMediaRecord(context, path);
                FileUtils.deleteFile(path);
                showToast("处理失败，可能格式不支持或已处理过！");
            }

            private void handleSuccess(String path) {
                dismissLoadingDialog();
                MediaUtils.scanMediaFile(context, path);
                showToast("保存成功~");
                // Qualified so that the outer activity is the one that finishes.
                BaseMediaProcessActivity.this.finish();
            }
        };
    }

    protected OnEditorListener createExportCallback(String outputPath) {
        return new OnEditorListener() {
            @Override
            public void onProgress(float progress) {
                System.out.println("progress: " + progress);
            }

            @Override
            public void onFailure() {
                System.out.println("onFailure: ");
                runOnUiThread(() -> handleFailure(outputPath));
            }

            @Override
            public void onSuccess() {
                System.out.println("onSuccess: ");
                runOnUiThread(() -> handleSuccess(outputPath));
            }

            private void handleFailure(String path) {
                dismissLoadingDialog();
                MediaUtils.removeFromMediaStore(context, path);
                MediaUtils.removeMediaRecord(context, path);
                FileUtils.deleteFile(path);
                showToast("处理失败，可能格式不支持或已处理过！");
            }

            private void handleSuccess(String path) {
                dismissLoadingDialog();
                MediaUtils.scanMediaFile(context, path);
                showToast("保存成功~");
                finish();
            }
        };
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE and passes onPermissionGranted to PermissionUtils as the
     * callback.
     */
    protected void requestStoragePermission() {
        PermissionUtils.requestPermission(this,
                this::onPermissionGranted,
                "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    protected abstract void onPermissionGranted();
}
