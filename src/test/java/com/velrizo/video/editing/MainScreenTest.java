/*
 * Drives MainActivity under Robolectric and checks which activity starts after each tab, icon,
 * dialog or ad action. Before each test it initialises the ad SDK and resets the static AdConfig
 * switches, counters and cycle sizes, which would otherwise carry over between tests. An Events
 * subscriber on the default EventBus counts AdCloseEvent and AdDialogCloseEvent posts. Pages are
 * found by their position tag, and picker results are fed back through the shadow activity before
 * the next started intent is read.
 */
package com.velrizo.video.editing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.velrizo.video.editing.activity.*;
import com.velrizo.video.editing.ads.*;
import com.velrizo.video.editing.entity.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs and icons, and the ad rules on the way from an icon to the picker. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public static class Events {
        int close, dialog;
        @Subscribe public void on(AdCloseEvent e) { close++; }
        @Subscribe public void on(AdDialogCloseEvent e) { dialog++; }
    }

    /**
     * JUnit makes a new test object for each test, so the counts start at 0 every time.
     */
    private final Events events = new Events();
    private MainActivity main;

    @Before
    public void setUp() {
        AdSdkHelper.initSdk(new com.bytedance.sdk.openadsdk.TTAdSdk.InitCallback() {
            public void success() {}
            public void fail(int code, String msg) {}
        });
        // Runs main-looper work posted during SDK init before the ad settings are changed.
        idle();
        AdConfig.setBannerCodeId("b");
        AdConfig.setFullScreenCodeId("f");
        AdConfig.setInterstitialCodeId("i");
        AdConfig.adsBlocked = false;
        AdConfig.adsEnabled = true;
        // Cycle sizes of 2 and zero counters give the full-screen and interstitial traces in the
        // third test their exact numbers.
        AdConfig.downloadMode = 0;
        AdConfig.fullVideoCounter = AdConfig.interstitialCounter = 0;
        AdConfig.fullVideoCycleSize = AdConfig.interstitialCycleSize = 2;
        BaseAdActivity.currentActivityName = null;
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Without unregistering, this subscriber would stay on the default bus and keep counting
        // posts from later tests.
        EventBus.getDefault().unregister(events);
        Host.destroyAll();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        main = Host.launch(MainActivity.class, new Intent());
        idle();
    }

    /**
     * Finds a page by a tag equal to its position, so the pager must already have created that
     * page.
     */
    private View page(int pager, int position) {
        return main.findViewById(pager).findViewWithTag(position);
    }

    private void tap(int pager, int position) {
        page(pager, position).findViewById(R.id.iv_item).performClick();
    }

    /**
     * Idling first lets work posted by a click run. getNextStartedActivity consumes the intent and
     * returns null when nothing started.
     */
    private Intent next() {
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertStarted(Class<?> cls, Intent intent) {
        assertNotNull(cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /**
     * Each path becomes a video record (flag 2), returned to main as a successful picker result
     * for that launch intent.
     */
    private Intent pick(Intent picker, String... paths) {
        ArrayList<MediaModel> list = new ArrayList<>();
        for (String p : paths) list.add(new MediaModel(p, 2, "00:01"));
        shadowOf(main).receiveResult(picker, PickerMediaParameter.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA, list));
        return next();
    }

    @Test
    public void tabsHighlightAndIconsRouteToTheirEditors() throws Exception {
        // With ads blocked, icon taps go straight to the picker instead of the reward prompt that
        // the second test meets.
        AdConfig.adsBlocked = true;
        Host.grantStorage();
        // Exactly one video is seeded; the real picker below expects one row and a path containing
        // "/Movies/c".
        Host.addVideo("c.mp4", 1000);
        start();
        main.findViewById(R.id.qtv_tab2).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.vp_main1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_main2).getVisibility());
        main.findViewById(R.id.qtv_tab1).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_main1).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.vp_main2).getVisibility());

        ((ViewPager) main.findViewById(R.id.vp_main1)).setCurrentItem(2);
        idle();
        // After moving to page 2, only that page's icon should come from its selected resource and
        // the others from their normal one.
        List<MainModel> models = MainModel.getModel1();
        for (int i = 0; i < 3; i++) {
            ImageView icon = page(R.id.vp_main1, i).findViewById(R.id.iv_item);
            assertEquals("page " + i, i == 2 ? models.get(i).getIconSelected() : models.get(i).getIcon(),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        Class<?>[] editors = {ClippingTimeActivity.class, ClippingSizeActivity.class, JoinerActivity.class};
        for (int i = 0; i < 3; i++) {
            tap(R.id.vp_main1, i);
            Intent picker = next();
            assertStarted(PickerMediaActivity.class, picker);
            PickerMediaParameter p = picker.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA);
            assertEquals(PickerMediaParameter.TYPE_VIDEO, p.getType());
            // The joiner, at index 2, requires exactly two videos; the other two editors require
            // exactly one.
            assertEquals(i == 2 ? 2 : 1, p.getMin());
            assertEquals(i == 2 ? 2 : 1, p.getMax());
            // Two paths are returned even to the single-video editors; those receive only the
            // first, and only the joiner gets paramsPath2.
            Intent editor = pick(picker, "/v/a.mp4", "/v/b.mp4");
            assertStarted(editors[i], editor);
            assertEquals("/v/a.mp4", editor.getStringExtra("paramsPath1"));
            if (i == 2) assertEquals("/v/b.mp4", editor.getStringExtra("paramsPath2"));
        }

        main.findViewById(R.id.qtv_tab2).performClick();
        idle();
        tap(R.id.vp_main2, 0);
        // Page 0 of the second pager opens MyVideoActivity directly, without a picker.
        assertStarted(MyVideoActivity.class, next());
        Class<?>[] tools = {ToGifActivity.class, VariableSpeedActivity.class};
        for (int i = 1; i < 3; i++) {
            tap(R.id.vp_main2, i);
            Intent picker = next();
            assertEquals(PickerMediaParameter.TYPE_VIDEO,
                    ((PickerMediaParameter) picker.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA)).getType());
            // The picker itself picks and confirms; its own result code and intent go back to main.
            PickerMediaActivity chooser = Host.launch(PickerMediaActivity.class, picker);
            RecyclerView list = chooser.findViewById(R.id.recycler_picker_media);
            // Waits up to 5000 for the list to fill, because the rows appear later rather than
            // when the activity launches.
            Host.runUntil(() -> list.getChildCount() == 1, 5000);
            list.getChildAt(0).performClick();
            chooser.findViewById(R.id.top_bar_right_text).performClick();
            // Forwards the picker's own result code and intent, so main's parsing is tested
            // against what the picker really sends.
            shadowOf(main).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            Intent editor = next();
            assertStarted(tools[i - 1], editor);
            assertTrue(editor.getStringExtra("paramsPath1").contains("/Movies/c"));
        }

        main.findViewById(R.id.qib_mine).performClick();
        assertStarted(MineActivity.class, next());
    }

    @Test
    public void rewardPromptBannerAndDislike() {
        start();
        ViewGroup banner = main.findViewById(R.id.bannerView);
        // With ads on, the banner holds a single ad view after launch.
        assertEquals(1, banner.getChildCount());

        tap(R.id.vp_main1, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看广告", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Declining the prompt starts nothing, leaves the full-video counter at 0 and posts no
        // close event.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(next());
        assertEquals(0, AdConfig.fullVideoCounter);
        assertEquals(0, events.close);

        tap(R.id.vp_main1, 0);
        // Accepting the prompt posts exactly one close event and reaches the picker.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted(PickerMediaActivity.class, next());
        assertEquals(1, events.close);

        banner.getChildAt(0).performClick();
        DislikeDialog dislike = (DislikeDialog) ShadowDialog.getLatestDialog();
        ListView list = dislike.findViewById(R.id.lv_dislike_custom);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            words.add(((FilterWord) list.getAdapter().getItem(i)).getName());
        // The dislike list must show these four words in this order.
        assertEquals(List.of("不感兴趣", "内容低俗", "虚假广告", "看过了"), words);
        // Choosing an item must close the dialog and empty the banner.
        list.performItemClick(null, 1, 1);
        idle();
        assertFalse(dislike.isShowing());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void fullScreenAndInterstitialShowOncePerCycle() {
        AdConfig.downloadMode = 1;
        start();
        // Launching main already uses one interstitial, so the interstitial counter starts this
        // test at 1.
        assertEquals(1, AdConfig.interstitialCounter);
        AdManager ads = AdManager.getInstance().setActivity(main);
        // With a cycle of 2, the full-video counter goes 1, 2, 0, 1. On calls 1 and 2 the close
        // event arrives during the tap; on calls 0 and 3 it arrives only after idling. Every call
        // ends with exactly one close event and the picker.
        int[] closeAtOnce = {0, 1, 1, 0};
        int[] counter = {1, 2, 0, 1};
        for (int i = 0; i < 4; i++) {
            events.close = 0;
            tap(R.id.vp_main1, 1);
            assertEquals("call " + i, closeAtOnce[i], events.close);
            assertEquals("call " + i, counter[i], AdConfig.fullVideoCounter);
            assertStarted(PickerMediaActivity.class, next());
            assertEquals(1, events.close);
        }
        // Continuing from 1, the first, second and fourth interstitial calls post a dialog event
        // at once, and the third posts none.
        int[] dialogAtOnce = {1, 1, 0, 1};
        for (int i = 0; i < 4; i++) {
            events.dialog = 0;
            ads.showInterstitialVideo();
            assertEquals("interstitial " + i, dialogAtOnce[i], events.dialog);
        }

        for (int off = 0; off < 2; off++) {
            // Pass 0 sets both switches true and pass 1 sets both false. In each pass, all three
            // calls post their events at once (two close and one dialog) and never touch the
            // counter.
            AdConfig.adsBlocked = AdConfig.adsEnabled = off == 0;
            AdConfig.fullVideoCounter = 0;
            events.close = events.dialog = 0;
            ads.tryShowFullScreenVideo();
            ads.showInterstitialVideo();
            ads.showRewardPrompt();
            assertEquals(2, events.close);
            assertEquals(1, events.dialog);
            assertEquals(0, AdConfig.fullVideoCounter);
        }
    }

    @Test
    public void closeEventFinishesTheAskingPageOnce() {
        AdConfig.downloadMode = 1;
        start();
        tap(R.id.vp_main1, 0);
        assertStarted(PickerMediaActivity.class, next());
        EventBus.getDefault().post(new AdCloseEvent());
        // A second close event after the picker has started must start nothing more.
        assertNull(next());
    }
}
