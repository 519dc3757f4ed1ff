/*
 * Home screen with two tabs, each showing a ViewPager of feature icons. Tapping an icon stores the
 * pager's base value and the page index in tabGroup and pagePosition, then calls checkAds. When
 * onAdFinished fires, that stored pair picks MyVideoActivity or a media picker with a request
 * code, and onPickerResult sends the chosen video paths to the matching editor. The tap must
 * therefore come before the ad callback, and initData must register pickerLauncher before any
 * launch.
 */
package com.velrizo.video.editing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.velrizo.video.editing.ads.AdConfig;
import com.velrizo.video.editing.ads.AdManager;
import com.velrizo.video.editing.ads.BaseAdActivity;
import com.velrizo.video.editing.activity.ClippingSizeActivity;
import com.velrizo.video.editing.activity.ClippingTimeActivity;
import com.velrizo.video.editing.activity.JoinerActivity;
import com.velrizo.video.editing.activity.MineActivity;
import com.velrizo.video.editing.activity.MyVideoActivity;
import com.velrizo.video.editing.activity.ToGifActivity;
import com.velrizo.video.editing.activity.VariableSpeedActivity;
import com.velrizo.video.editing.entity.MainModel;
import com.velrizo.video.editing.entity.PickerMediaParameter;
import com.velrizo.video.editing.entity.PickerMediaResutl;
import com.velrizo.video.editing.view.MyPageTransformer;
import com.velrizo.video.editing.view.PickerMediaContract;

import java.util.ArrayList;

@SuppressLint("NonConstantResourceId")
public class MainActivity extends BaseAdActivity {

    @BindView(R.id.qtv_tab1)
    QMUIAlphaTextView tab1;
    @BindView(R.id.qtv_tab2)
    QMUIAlphaTextView tab2;
    @BindView(R.id.vp_main1)
    ViewPager viewPagerMain1;
    @BindView(R.id.vp_main2)
    ViewPager viewPagerMain2;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Base value of the tapped pager, taken from its pageType: 1 for the first pager, 3 for the
     * second.
     */
    private int tabGroup;
    /**
     * Index of the tapped page within its pager, added to tabGroup to form the request code.
     */
    private int pagePosition;

    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    /**
     * Inflates one item per model and keeps the attached views in itemViews so that updateIcons
     * can swap icons in place.
     */
    private class TabPagerAdapter extends PagerAdapter {

        private final ArrayList<MainModel> models;
        private final int pageType;

        private final ArrayList<View> itemViews = new ArrayList<>();

        TabPagerAdapter(ArrayList<MainModel> models, int pageType) {
            this.models = models;
            this.pageType = pageType;
        }

        /**
         * Only records the tap and asks for an ad; navigation happens later in onAdFinished.
         */
        private void onItemClick(int i, View v) {
            pagePosition = i;
            tabGroup = pageType;
            checkAds();
        }

        /**
         * Despite its name, the argument is the selected page position. Each live view's tag is
         * its position, so a view whose tag matches gets the selected icon and every other view
         * gets the plain one.
         */
        public void updateIcons(int pageType) {
            for (View view : itemViews) {
                ImageView img = view.findViewById(R.id.iv_item);
                // The tag was stored as an Integer in instantiateItem; parsing its text recovers
                // the position.
                int tag = Integer.parseInt(view.getTag().toString());
                img.setImageResource(tag == pageType ? models.get(tag).getIconSelected() : models.get(tag).getIcon());
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
                // Dropping the view here keeps updateIcons from touching pages that are no longer
                // attached.
                itemViews.remove(object);
            }
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent; container.addView below attaches it.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_main, null);
            ImageView img = itemView.findViewById(R.id.iv_item);
            img.setImageResource(models.get(position).getIcon());
            // The lambda captures this page's position so the click reports the right index.
            img.setOnClickListener(v -> onItemClick(position, v));
            itemView.setTag(position);
            container.addView(itemView);
            itemViews.add(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is the match.
            return view == object;
        }
    }

    /**
     * registerForActivityResult must be called before the activity is started, so this must run
     * during initialization.
     */
    private void initPagers() {
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), r -> onPickerResult(r));
        tab1.setSelected(true);

        TabPagerAdapter adapter1 = new TabPagerAdapter(MainModel.getModel1(), 1);
        viewPagerMain1.setAdapter(adapter1);
        viewPagerMain1.setOffscreenPageLimit(3);
        viewPagerMain1.setPageMargin(10);
        // Passing true draws pages in reverse order while MyPageTransformer applies its effect.
        viewPagerMain1.setPageTransformer(true, new MyPageTransformer());
        viewPagerMain1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passes the selected position, which updateIcons compares against each view's
                // tag.
                adapter1.updateIcons(position);
            }
        });
        // Starts on page 1 without animation. The listener is added first so this selection is
        // reported to it.
        viewPagerMain1.setCurrentItem(1, false);

        // The second pager uses base value 3, so its pages give request codes 3, 4, 5 and so on.
        TabPagerAdapter adapter2 = new TabPagerAdapter(MainModel.getModel2(), 3);
        viewPagerMain2.setAdapter(adapter2);
        viewPagerMain2.setOffscreenPageLimit(3);
        viewPagerMain2.setPageMargin(10);
        viewPagerMain2.setPageTransformer(true, new MyPageTransformer());
        viewPagerMain2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter2.updateIcons(position);
            }
        });
        viewPagerMain2.setCurrentItem(1, false);
    }

    /**
     * Acts only when isPicker is true. Example: first pager, page 0 gives code 1, which opens
     * ClippingTimeActivity; second pager, page 2 gives 3 + 2 = 5, which opens
     * VariableSpeedActivity.
     */
    private void onPickerResult(PickerMediaResutl pickerMediaResutl) {
        if (pickerMediaResutl.isPicker()) {
            // Every case needs at least the first picked item's path.
            String path1 = pickerMediaResutl.getResultData().get(0).getPath();
            Intent intent = null;
            switch (pickerMediaResutl.getRequestCode()) {
                case 1:
                    intent = new Intent(this, ClippingTimeActivity.class);
                    intent.putExtra("paramsPath1", path1);
                    break;
                case 2:
                    intent = new Intent(this, ClippingSizeActivity.class);
                    intent.putExtra("paramsPath1", path1);
                    break;
                case 3:
                    intent = new Intent(this, JoinerActivity.class);
                    intent.putExtra("paramsPath1", path1);
                    // Code 3 reads a second path; onAdFinished launches that picker with min and
                    // max both set to 2.
                    intent.putExtra("paramsPath2", pickerMediaResutl.getResultData().get(1).getPath());
                    break;
                case 4:
                    intent = new Intent(this, ToGifActivity.class);
                    intent.putExtra("paramsPath1", path1);
                    break;
                case 5:
                    intent = new Intent(this, VariableSpeedActivity.class);
                    intent.putExtra("paramsPath1", path1);
                    break;
                // Any other code leaves the intent null, so nothing starts.
                default:
                    break;
            }
            if (intent != null)
                startActivity(intent);
        }
    }

    private void initBanner() {
        // When ads are blocked, no ad is loaded or shown on this screen.
        if (AdConfig.adsBlocked) return;
        AdManager adManager = AdManager.getInstance();
        // Points the shared AdManager at this activity before it loads or shows anything.
        adManager.setActivity(this);
        adManager.loadFullScreenVideo(false);
        showAds(bannerView);
    }

    /**
     * The selected tab gets white 24-size text and a visible pager. The other tab gets white text
     * at alpha 0x99, size 18, and its pager set to GONE so it takes no space.
     */
    private void setTabState(QMUIAlphaTextView tab, ViewPager vp, boolean selected) {
        if (selected) {
            tab.setSelected(true);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(24);
            vp.setVisibility(View.VISIBLE);
        } else {
            tab.setSelected(false);
            tab.setTextColor(Color.parseColor("#99FFFFFF"));
            tab.setTextSize(18);
            vp.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The pagers and picker launcher are set up before ad loading starts.
        initPagers();
        initBanner();
    }

    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        // Posting to tab1's queue runs the navigation on the main thread after the current ad
        // callback returns.
        tab1.post(new Runnable() {
            @Override
            public void run() {
                // Second pager, page 0 opens the saved-video list directly, without the picker.
                if (tabGroup == 3 && pagePosition == 0) {
                    startActivity(new Intent(context, MyVideoActivity.class));
                } else {
                    // The request code is the tab's base value plus the clicked page; 3 is the joiner, which needs two videos
                    int requestCode = tabGroup + pagePosition;
                    if (requestCode == 3)
                        pickerLauncher.launch(new PickerMediaParameter().video().min(2).max(2).requestCode(requestCode));
                    else
                        pickerLauncher.launch(new PickerMediaParameter().video().requestCode(requestCode));
                }
            }
        });
    }

    /**
     * Click bindings come from MainActivity_ViewBinding. Tapping a tab that is already selected
     * does nothing.
     */
    @OnClick
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.qtv_tab1:
                if (!tab1.isSelected()) {
                    setTabState(tab1, viewPagerMain1, true);
                    setTabState(tab2, viewPagerMain2, false);
                }
                break;
            case R.id.qtv_tab2:
                if (!tab2.isSelected()) {
                    setTabState(tab1, viewPagerMain1, false);
                    setTabState(tab2, viewPagerMain2, true);
                }
                break;
            case R.id.qib_mine:
                startActivity(new Intent(this, MineActivity.class));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
