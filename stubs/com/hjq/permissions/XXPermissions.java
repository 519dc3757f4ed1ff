/*
 * Stand-in for XXPermissions (com.hjq.permissions).
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks the requested permissions and answers the callback. It shows no system prompt itself; the
 * host grants permissions, and startPermissionActivity opens the settings page where the user can.
 */
public final class XXPermissions {

    /** Request code of the settings page; BaseActivity.onActivityResult reacts to it. */
    public static final int REQUEST_CODE = 1025;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Does nothing here: every permission is checked as asked, scoped storage or not.
     */
    public static void setScopedStorage(boolean scopedStorage) {
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    /**
     * Answers onGranted(all, true) when every permission is granted, else onDenied(denied, false).
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) denied.add(permission);
        }
        // This stub never calls onGranted with all false and always passes never as false;
        // XXPermissions reports a partial grant and a denial the system will not ask again.
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else {
            callback.onDenied(denied, false);
        }
    }

    /**
     * True when every given permission is granted. All-files access is asked of Environment
     * (Android 11+; before it, the read/write storage permissions stand for it).
     */
    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            boolean granted = Permission.MANAGE_EXTERNAL_STORAGE.equals(name)
                    ? (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager() : isGranted(context, Permission.Group.STORAGE))
                    : ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            if (!granted) return false;
        }
        return true;
    }

    /**
     * Opens the app's settings page (the all-files access page when that permission is asked for)
     * for a result with request code 1025.
     */
    public static void startPermissionActivity(Activity activity, String... names) {
        boolean allFiles = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Arrays.asList(names).contains(Permission.MANAGE_EXTERNAL_STORAGE);
        String action = allFiles ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
