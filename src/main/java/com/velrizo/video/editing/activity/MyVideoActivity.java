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
import com.velrizo.video.editing.util.MediaUtils;

import g.a.a.a.a.c.d_2;
import g.c.a.e_2;

import i.w.d.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MyVideoActivity extends BaseAdActivity {
   private MyVideoAdapter adapter;
   private HashMap viewCache;

   /**
    * Throws through j_2.t when it is called before initData has created the adapter.
    */
   public static final MyVideoAdapter getAdapter(MyVideoActivity activity) {
      MyVideoAdapter current = activity.adapter;
      if (current == null) {
         j_2.t("adapter");
         throw null;
      }

      return current;
   }

   /**
    * These static forwarders let the anonymous callbacks reach private members.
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
    * An empty adapter shows a "no works" hint; otherwise the hint is hidden.
    */
   private final void applyEmptyState() {
      g.a.a.a.a.a current = this.adapter;
      if (current == null) {
         j_2.t("adapter");
         throw null;
      }

      if (current.getItemCount() > 0) {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).H();
      } else {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).L("还没有作品哦~", "");
      }

   }

   /**
    * Scans the movies directory in the app's path. The callback swaps the adapter's list and then
    * refreshes the empty state.
    */
   private final void scanVideos() {
      MediaUtils.scanMedia(this, App.getContext().getMoviesPath(), new MediaUtils.MediaListCallback() {
         @Override
         public final void onLoaded(ArrayList<MediaModel> list) {
            MyVideoActivity.getAdapter(MyVideoActivity.this).I(list);
            MyVideoActivity.refreshEmptyState(MyVideoActivity.this);
         }
      });
   }

   private final void showPermissionRequest() {
      ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).M(false, "未授予访问存储权限，无法查看我的视频", null, "去授权", new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Asks for the permission group again from the hint's button.
            g.c.a.j_2.o(MyVideoActivity.this, new String[][]{e_2.a.a});
         }
      });
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_my_video;
   }

   @Override
   protected void initData() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).t("我的剪辑");
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).p().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MyVideoActivity.this.finish();
         }
      });
      // Starts with an empty list; scanVideos fills it in after the permission is granted.
      this.adapter = new MyVideoAdapter(new ArrayList());
      MyVideoAdapter videoAdapter = this.adapter;
      if (videoAdapter == null) {
         j_2.t("adapter");
         throw null;
      }

      videoAdapter.M(new d_2() {
         @Override
         public final void c(g.a.a.a.a.a<?, ?> quickAdapter, View view, int position) {
            j_2.e(quickAdapter, "<anonymous parameter 0>");
            j_2.e(view, "<anonymous parameter 1>");
            PreviewVideoActivity.Navigator navigator = PreviewVideoActivity.launcher;
            MyVideoActivity activity = MyVideoActivity.this;
            // Opens a preview for the tapped item's path.
            Object item = MyVideoActivity.getAdapter(activity).v(position);
            j_2.d(item, "adapter.getItem(position)");
            String path = ((MediaModel)item).getPath();
            j_2.d(path, "adapter.getItem(position).path");
            navigator.start(activity, path);
         }
      });
      RecyclerView recycler = (RecyclerView)this.findCachedView(ViewIds.recyclerMyVideo);
      j_2.d(recycler, "recycler_my_video");
      // Two-column grid.
      recycler.setLayoutManager(new GridLayoutManager(this, 2));
      recycler = (RecyclerView)this.findCachedView(ViewIds.recyclerMyVideo);
      j_2.d(recycler, "recycler_my_video");
      videoAdapter = this.adapter;
      if (videoAdapter == null) {
         j_2.t("adapter");
         throw null;
      }

      recycler.setAdapter(videoAdapter);
      g.c.a.j_2 permissions = g.c.a.j_2.p(this);
      permissions.i(new String[][]{e_2.a.a});
      // A partial grant shows the hint as well; a scan only runs once everything is granted.
      permissions.j(new g.c.a.d_2() {
         @Override
         public void a(List<String> granted, boolean all) {
            MyVideoActivity activity = MyVideoActivity.this;
            if (all) {
               MyVideoActivity.requestScan(activity);
            } else {
               MyVideoActivity.showPermissionHint(activity);
            }
         }

         @Override
         public void b(List<String> denied, boolean never) {
            MyVideoActivity.showPermissionHint(MyVideoActivity.this);
         }
      });
      this.showAds((FrameLayout)this.findCachedView(ViewIds.adContainer));
   }

   /**
    * Coming back from system settings rescans only if the permission has since been granted,
    * showing a loading state in the meantime.
    */
   @Override
   protected void onSystemPermissionBack() {
      super.onSystemPermissionBack();
      if (g.c.a.j_2.e(this, new String[][]{e_2.a.a})) {
         ((QMUIEmptyView)this.findCachedView(ViewIds.emptyView)).M(true, "正在加载...", null, null, null);
         this.scanVideos();
      }

   }

   /**
    * Same caching as MineActivity: each view is looked up once by id, and null entries are looked
    * up again.
    */
   public View findCachedView(int viewId) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(viewId);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(viewId, view);
      }

      return view;
   }
}
