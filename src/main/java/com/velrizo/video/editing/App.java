/*
 * Sets up app-wide state when the process starts. attachBaseContext installs multidex, and
 * onCreate then stores the instance in a static field and initializes permissions, LitePal, the
 * QMUI swipe-back manager, SdkInitializer and Umeng pre-init, in that order. Two helpers build
 * per-app folders under the public Pictures and Movies directories.
 */
package com.velrizo.video.editing;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.velrizo.video.editing.ads.AdConfig;
import com.velrizo.video.editing.utils.FileUtils;
import com.velrizo.video.editing.h.SdkInitializer;
import com.umeng.commonsdk.UMConfigure;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;

import org.litepal.LitePal;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    private static App instance;

    public static App getContext() {
        return instance;
    }

    /**
     * Builds the path as the public Pictures directory, a slash and the app name. It prints
     * whatever createDir reports and returns the path either way.
     */
    public String getPicturesPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createDir(path));
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can already be loaded when
        // the startup code uses them.
        MultiDex.install(this);
    }

    public String getMoviesPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createDir(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDK calls below so that getContext is non-null from this point on.
        instance = this;
        XXPermissions.setScopedStorage(true);
        LitePal.initialize(this);
        com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager.init(this);
        SdkInitializer.init(this);
        UMConfigure.preInit(this, AdConfig.appKey, getString(R.string.channel));
    }
}
