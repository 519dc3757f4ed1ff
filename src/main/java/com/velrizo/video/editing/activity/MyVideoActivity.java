/*
 * Lists the user's edited videos in a two-column grid and shows an ad below them. Storage
 * permission is requested first. Full grant scans the movies path, fills the adapter and toggles
 * the empty view; partial grant or denial shows a hint whose button opens the system permission
 * page. On return, onSystemPermissionBack rechecks the permission and scans again. Tapping a video
 * opens the preview screen with its path. Callbacks reach the private methods through the static
 * forwarders.
 */
package com.velrizo.video.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.editing.App;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ViewIds;
import com.velrizo.video.editing.adapter.MyVideoAdapter;
import com.velrizo.video.editing.ads.BaseAdActivity;
import com.velrizo.video.editing.entity.MediaModel;
import com.velrizo.video.editing.utils.MediaUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyVideoActivity extends BaseAdActivity {
   /**
    * Null until initData assigns it, so anything reading it earlier throws.
    */
   private MyVideoAdapter adapter;
   private HashMap<Integer, View> viewCache;

   /**
    * Throws through Intrinsics.throwUninitializedPropertyAccessException when it is called before initData has created the adapter.
    */
   public static final MyVideoAdapter getAdapter(MyVideoActivity activity) {
      MyVideoAdapter current = activity.adapter;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }

      return current;
   }

   /**
    * These static methods only forward to private members, so anonymous callbacks can reach them.
    */
   public static final void refreshEmptyState(MyVideoActivity activity) {
      activity.applyEmptyState();
   }

   public static final void requestScan(MyVideoActivity activity) {
      activity.scanVideos();
   }

   public static final void showPermissionHint(MyVideoActivity activity) {
      activity.showPermissionRequest();
   }

   /**
    * Called after every scan. Any item hides the empty view; an empty list shows the "no works
    * yet" message.
    */
   private final void applyEmptyState() {
      BaseQuickAdapter current = this.adapter;
      if (current == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }

      if (current.getItemCount() > 0) {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).hide();
      } else {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).show("还没有作品哦~", "");
      }

   }

   private final void scanVideos() {
      // The callback replaces the whole list with the scan result, then updates the empty view to
      // match.
      MediaUtils.scanMedia(this, App.getContext().getMoviesPath(), new MediaUtils.MediaListCallback() {
         @Override
         public final void onLoaded(ArrayList<MediaModel> list) {
            MyVideoActivity.getAdapter(MyVideoActivity.this).setList(list);
            MyVideoActivity.refreshEmptyState(MyVideoActivity.this);
         }
      });
   }

   private final void showPermissionRequest() {
      ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).show(false, "未授予访问存储权限，无法查看我的视频", null, "去授权", new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            XXPermissions.startPermissionActivity(MyVideoActivity.this, Permission.Group.STORAGE);
         }
      });
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_my_video;
   }

   @Override
   protected void initData() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("我的剪辑");
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MyVideoActivity.this.finish();
         }
      });
      // The adapter starts empty and stays empty until a scan delivers a list.
      this.adapter = new MyVideoAdapter(new ArrayList<>());
      MyVideoAdapter videoAdapter = this.adapter;
      if (videoAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }

      videoAdapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
            Intrinsics.checkNotNullParameter(quickAdapter, "<anonymous parameter 0>");
            Intrinsics.checkNotNullParameter(view, "<anonymous parameter 1>");
            PreviewVideoActivity.Navigator navigator = PreviewVideoActivity.launcher;
            MyVideoActivity activity = MyVideoActivity.this;
            MediaModel item = MyVideoActivity.getAdapter(activity).getItem(position);
            Intrinsics.checkNotNullExpressionValue(item, "adapter.getItem(position)");
            String path = item.getPath();
            Intrinsics.checkNotNullExpressionValue(path, "adapter.getItem(position).path");
            navigator.launch(activity, path);
         }
      });
      RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.recyclerMyVideo);
      Intrinsics.checkNotNullExpressionValue(recycler, "recycler_my_video");
      recycler.setLayoutManager(new GridLayoutManager(this, 2));
      videoAdapter = this.adapter;
      if (videoAdapter == null) {
         Intrinsics.throwUninitializedPropertyAccessException("adapter");
         throw null;
      }

      recycler.setAdapter(videoAdapter);
      XXPermissions permissions = XXPermissions.with(this);
      permissions.permission(Permission.Group.STORAGE);
      // The request answers asynchronously. Partial grant (all false) is treated like a denial and
      // shows the hint instead of scanning.
      permissions.request(new OnPermissionCallback() {
         @Override
         public void onGranted(List<String> granted, boolean all) {
            MyVideoActivity activity = MyVideoActivity.this;
            if (all) {
               MyVideoActivity.requestScan(activity);
            } else {
               MyVideoActivity.showPermissionHint(activity);
            }
         }

         @Override
         public void onDenied(List<String> denied, boolean never) {
            MyVideoActivity.showPermissionHint(MyVideoActivity.this);
         }
      });
      // The ad starts right after the permission request is sent, whatever the outcome.
      this.showAds((FrameLayout)this.findCachedView(ViewIds.adContainer));
   }

   @Override
   protected void onSystemPermissionBack() {
      super.onSystemPermissionBack();
      // Shows a loading state and rescans only if storage is now granted. applyEmptyState then
      // replaces the loading view when the scan returns.
      if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).show(true, "正在加载...", null, null, null);
         this.scanVideos();
      }

   }

   /**
    * Same caching lookup as MineActivity's: a missing id is never cached and gets searched again.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(viewId);
      if (view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
