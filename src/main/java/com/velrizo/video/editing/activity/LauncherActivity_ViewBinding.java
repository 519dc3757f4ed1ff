/*
 * Binds LauncherActivity's splash container from the given view by id; findRequiredViewAsType
 * throws if that view is missing or not a FrameLayout, and unbind does nothing.
 */
package com.velrizo.video.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velrizo.video.editing.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
