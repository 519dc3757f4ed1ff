package com.velrizo.video.editing.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions and, when any is refused, offers the settings page.
 */
public class PermissionUtils {

    /**
     * @param onGranted runs once every permission is granted
     */
    public static void requestPermission(Activity activity, Runnable onGranted, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant does nothing here; onGranted runs only when every requested
                // permission is granted.
                if (all) onGranted.run();
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // Any refusal, permanent or not, shows the dialog, and its settings button opens
                // the page for the same permissions.
                showSettingsDialog(activity, permissions);
            }
        });
    }

    /**
     * Says why the permission is needed and opens the settings page on request.
     */
    private static void showSettingsDialog(Activity activity, String[] permissions) {
        new AlertDialog.Builder(activity)
                .setTitle("权限提示")
                .setMessage("需要存储权限才能读取和保存视频，请在设置中授予。")
                .setPositiveButton("去设置", (dialog, which) -> XXPermissions.startPermissionActivity(activity, permissions))
                .setNegativeButton("取消", null)
                .show();
    }
}
