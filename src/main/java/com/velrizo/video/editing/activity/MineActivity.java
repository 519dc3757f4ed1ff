/*
 * Sets up a "me" screen: a titled top bar whose back button closes it, and two buttons that open
 * the feedback screen and the privacy screen. Views are looked up through findCachedView, which
 * keeps the result of findViewById for each id.
 */
package com.velrizo.video.editing.activity;

import android.view.View;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrizo.video.editing.R;
import com.velrizo.video.editing.ViewIds;
import com.velrizo.video.editing.base.BaseActivity;

import kotlin.Pair;

import java.util.HashMap;

public final class MineActivity extends BaseActivity {
   private HashMap<Integer, View> viewCache;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_mine;
   }

   @Override
   protected void initData() {
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).setTitle("我的");
      ((QMUITopBarLayout)this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            MineActivity.this.finish();
         }
      });
      this.findCachedView(ViewIds.feedbackButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Starts FeedbackActivity with no extras, hence the empty Pair array.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MineActivity.this, FeedbackActivity.class, new Pair[0]);
         }
      });
      this.findCachedView(ViewIds.privacyButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            PrivacyActivity.launch(MineActivity.this, 0);
         }
      });
   }

   /**
    * The map is created on first use. A null lookup is stored, but get returns null for it, so a
    * missing id is searched again on every call.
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
