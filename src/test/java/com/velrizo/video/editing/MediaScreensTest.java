/*
 * Drives the picker, my-videos, preview, mine and feedback activities under Robolectric and checks
 * what they show and what they return. Each test launches its screen through Host and waits with
 * Host.runUntil wherever loading is asynchronous. It then clicks views and reads the shadow
 * activity's result code, result intent or next started activity. setUp sets the static
 * AdConfig.adsBlocked flag before any launch, and tearDown destroys the launched activities so
 * later tests start without leftovers.
 */
package com.velrizo.video.editing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrizo.video.editing.activity.*;
import com.velrizo.video.editing.ads.AdConfig;
import com.velrizo.video.editing.entity.MediaModel;
import com.velrizo.video.editing.entity.PickerMediaParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Set;

/** Picker, my videos, preview and the mine screens. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Before
    public void setUp() {
        // AdConfig.adsBlocked is static state that StartFlowTest sets to false, so it is set here
        // before every test rather than relied on.
        AdConfig.adsBlocked = true;
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so activities launched here do not
        // linger into the next test.
        Host.destroyAll();
    }

    /**
     * Passes the parameter under the extra key "PickerMediaOptions" and returns only once the
     * recycler has exactly count children, so callers can index tiles 0 to count-1 at once.
     */
    private static PickerMediaActivity picker(PickerMediaParameter p, int count) throws Exception {
        PickerMediaActivity a = Host.launch(PickerMediaActivity.class, new Intent().putExtra("PickerMediaOptions", p));
        RecyclerView list = a.findViewById(R.id.recycler_picker_media);
        Host.runUntil(() -> list.getChildCount() == count, 5000);
        return a;
    }

    /**
     * Tile i is the i-th child the recycler has laid out, which matches the i-th item while every
     * item is on screen, as with the two or three videos these tests add.
     */
    private static View tile(PickerMediaActivity a, int i) {
        return ((RecyclerView) a.findViewById(R.id.recycler_picker_media)).getChildAt(i);
    }

    /**
     * Reads the latest dialog, which is the refusal tip only if this confirm click actually shows
     * one; an accepted confirm would leave an older dialog as the latest.
     */
    private static String confirmTip(PickerMediaActivity a) {
        a.findViewById(R.id.top_bar_right_text).performClick();
        return Host.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // The media store's videos show with durations; max 1 moves the pick; confirm returns 1000.
    @Test
    public void pickerListsVideosAndReturnsTheLastPick() throws Exception {
        // Storage is granted before launch; the access test below shows that a refused all-files
        // op shows the empty view's prompt instead of the list.
        Host.grantStorage();
        // A 5000 ms video is expected to show as 00:05 and a 65000 ms one as 01:05, that is,
        // minutes and seconds.
        Host.addVideo("a.mp4", 5000);
        Host.addVideo("b.mp4", 65000);
        PickerMediaActivity a = picker(new PickerMediaParameter().video(), 2);
        String t0 = ((TextView) tile(a, 0).findViewById(R.id.tv_item)).getText().toString();
        String t1 = ((TextView) tile(a, 1).findViewById(R.id.tv_item)).getText().toString();
        // Compared as sets because the tile order is not fixed here; t0 and t1 are kept to work
        // out which file was picked.
        assertEquals(Set.of("00:05", "01:05"), Set.of(t0, t1));
        // The second tap replaces the first pick, so only tile 1's video comes back.
        tile(a, 0).performClick();
        tile(a, 1).performClick();
        a.findViewById(R.id.top_bar_right_text).performClick();
        // 1000 is the result code set on confirm; the picks come back under the same key that
        // carried the parameter in.
        assertEquals(1000, shadowOf(a).getResultCode());
        ArrayList<MediaModel> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        assertEquals(1, picked.size());
        assertEquals(t1, picked.get(0).getDuration());
        // Maps the duration back to its file: 01:05 means b.mp4, any other value a.mp4, both
        // expected under Movies.
        assertTrue(picked.get(0).getPath().contains(t1.equals("01:05") ? "Movies/b" : "Movies/a"));
        assertTrue(a.isFinishing());
    }

    // Confirm refuses none and under min; a third tap at max 2 shows the limit and is not added.
    @Test
    public void pickerKeepsCountsWithinMinAndMax() throws Exception {
        Host.grantStorage();
        Host.addVideo("a.mp4", 1000);
        Host.addVideo("b.mp4", 2000);
        Host.addVideo("c.mp4", 3000);
        // With min(2).max(2) and three videos, confirm is refused at zero and at one pick and
        // accepted at two, and a third tap is refused.
        PickerMediaActivity a = picker(new PickerMediaParameter().video().min(2).max(2), 3);
        // The zero-pick tip differs from the under-minimum tip, so the two checks tell the cases
        // apart.
        assertTrue(confirmTip(a).contains("请选择视频"));
        tile(a, 0).performClick();
        assertTrue(confirmTip(a).contains("最少2个视频"));
        // A refused confirm must neither finish the screen nor set a result.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
        tile(a, 1).performClick();
        tile(a, 2).performClick();
        // The third tap shows its limit tip at once, without a confirm click, so the latest dialog
        // is read directly.
        assertTrue(Host.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("最多2个视频"));
        a.findViewById(R.id.top_bar_right_text).performClick();
        // Still two after the third tap, so the refused pick was not added.
        assertEquals(2, shadowOf(a).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions").size());
    }

    // Without all-files access the prompt opens settings (1025); coming back granted loads the list.
    @Test
    public void pickerWithoutAccessPromptsAndLoadsAfterSettings() throws Exception {
        // Runtime storage is granted but the manage_external_storage op is errored for this uid
        // and package, so only all-files access is missing.
        Host.grantStorage();
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        String op = "android:manage_external_storage", pkg = "com.velrizo.video.editing";
        shadowOf(ops).setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ERRORED);
        Host.addVideo("a.mp4", 1000);
        // Launched directly, not through picker(), because the list must stay empty while access
        // is missing.
        PickerMediaActivity a = Host.launch(PickerMediaActivity.class,
                new Intent().putExtra("PickerMediaOptions", new PickerMediaParameter().video()));
        View empty = a.findViewById(R.id.emptyView);
        assertTrue(Host.describe(empty).contains("未授予访问存储权限，无法访问本地视频！"));
        ArrayList<View> button = new ArrayList<>();
        // The prompt's button is found by its text inside the empty view.
        empty.findViewsWithText(button, "去授权", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // 1025 is the request code under which the screen opens the all-files access settings
        // page.
        assertEquals(1025, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The op is flipped to allowed before the result arrives, as if access were granted in
        // settings.
        shadowOf(ops).setMode(op, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
        // Result code 0 is delivered, so the reload must come from the access check, not from the
        // result code.
        shadowOf(a).receiveResult(settings.intent, 0, null);
        RecyclerView list = a.findViewById(R.id.recycler_picker_media);
        Host.runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals(View.GONE, empty.getVisibility());
    }

    // An empty hint with no outputs; an output is listed and opens its preview.
    @Test
    public void myVideosListsOutputsAndOpensPreview() throws Exception {
        Host.grantStorage();
        MyVideoActivity none = Host.launch(MyVideoActivity.class, new Intent());
        // With no output file yet, the empty view must show the no-work hint.
        Host.runUntil(() -> Host.describe(none.findViewById(R.id.emptyView)).contains("还没有作品哦~"), 5000);
        // The output goes into App's movies path, the folder this test expects the list to read.
        String out = new File(App.getContext().getMoviesPath(), "out.mp4").getPath();
        Files.copy(new File(Host.video("v.mp4", 1, 160, 120, false)).toPath(), new File(out).toPath());
        // A fresh activity is launched after the copy so it loads the folder with the file in it.
        MyVideoActivity a = Host.launch(MyVideoActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recycler_my_video);
        Host.runUntil(() -> list.getChildCount() == 1, 5000);
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
        list.getChildAt(0).performClick();
        // Host.follow takes the activity that a started; the preview must get the output's full
        // path under "paramsPath".
        PreviewVideoActivity preview = Host.follow(a, PreviewVideoActivity.class);
        assertEquals(out, preview.getIntent().getStringExtra("paramsPath"));
    }

    // The player gets the path, shows the duration and follows playback after each loop; a
    // missing file closes the screen.
    @Test
    public void previewShowsDurationOrClosesOnMissingFile() throws Exception {
        String path = Host.video("p.mp4", 2, 160, 120, false);
        PreviewVideoActivity a = Host.launch(PreviewVideoActivity.class, new Intent().putExtra("paramsPath", path));
        VideoView video = a.findViewById(R.id.video_view);
        // The path from the intent goes to the VideoView before it is prepared.
        assertEquals(path, shadowOf(video).getVideoPath());
        // After Host.prepare reports a 2000 ms duration, the end label reads 00:02 and the seek
        // bar's max is the duration in ms.
        Host.prepare(video, path, 2000, 160, 120);
        assertEquals("00:02", ((TextView) a.findViewById(R.id.tv_time_end)).getText().toString());
        SeekBar bar = a.findViewById(R.id.sb_video_progress);
        assertEquals(2000, bar.getMax());
        // Playback runs to the end and loops before the seek, so the checks show progress still
        // updates after a loop.
        Host.playToEndAndLoop(video);
        video.seekTo(1500);
        // Idling the main looper 100 ms lets the progress update run; 1500 ms shows as 00:01
        // because leftover milliseconds are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1500, bar.getProgress());
        assertEquals("00:01", ((TextView) a.findViewById(R.id.tv_time_start)).getText().toString());
        // A path to a file that does not exist finishes the screen at launch.
        PreviewVideoActivity missing = Host.launch(PreviewVideoActivity.class, new Intent().putExtra("paramsPath", path + ".none"));
        assertTrue(missing.isFinishing());
    }

    // Mine opens feedback and the privacy policy.
    @Test
    public void mineOpensFeedbackAndPrivacy() throws Exception {
        MineActivity mine = Host.launch(MineActivity.class, new Intent());
        mine.findViewById(R.id.btn_feedback).performClick();
        // Each started activity is followed before the next click so the two are read in turn.
        Host.follow(mine, FeedbackActivity.class);
        mine.findViewById(R.id.btn_privacy).performClick();
        // Type 0 is the privacy policy; StartFlowTest shows that type 0 loads privacy_policy and
        // type 1 loads user_agreement.
        assertEquals(0, Host.follow(mine, PrivacyActivity.class).getIntent().getIntExtra("type", -1));
    }

    // Submit shows the "提交成功" tip with the done icon and closes the feedback screen.
    @Test
    public void feedbackSubmitShowsTipAndCloses() {
        FeedbackActivity feedback = Host.launch(FeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // runs ButterKnife's re-enable of clicks, which is static
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // qmui_tip_content_id is the tip's text view; the icon is read as the first child of the
        // same parent.
        TextView word = tip.findViewById(R.id.qmui_tip_content_id);
        assertEquals("提交成功", word.getText().toString());
        ImageView icon = (ImageView) ((ViewGroup) word.getParent()).getChildAt(0);
        // getCreatedFromResId compares which resource the drawable came from, not its pixels.
        assertEquals(R.drawable.qmui_icon_notify_done, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Submit finishes the screen while the tip is still showing.
        assertTrue(feedback.isFinishing());
    }
}
