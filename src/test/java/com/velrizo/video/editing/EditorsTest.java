package com.velrizo.video.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jaygoo.widget.RangeSeekBar;
import com.velrizo.video.editing.activity.ClippingSizeActivity;
import com.velrizo.video.editing.activity.ClippingTimeActivity;
import com.velrizo.video.editing.activity.JoinerActivity;
import com.velrizo.video.editing.activity.ToGifActivity;
import com.velrizo.video.editing.activity.VariableSpeedActivity;
import com.velrizo.video.editing.ads.AdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The five edits, each from a picked file through the editor's own save path. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    @Before
    public void setUp() {
        // Set before each launch so every editor starts with ads blocked.
        AdConfig.adsBlocked = true;
        // Granted before any editor starts, since each one reads the picked file and writes an
        // output.
        Host.grantStorage();
    }

    @After
    public void tearDown() {
        // Every activity from Host.launch is torn down, so none outlasts its test.
        Host.destroyAll();
    }

    private static File[] movies() {
        // The checks for exactly one output rely on this folder being empty when each test starts.
        return new File(App.getContext().getMoviesPath()).listFiles();
    }

    private static double seconds(File f) throws Exception {
        // ffprobe gives the container duration in seconds as text, e.g. "1.500000".
        return Double.parseDouble(Host.probe(f.getPath(), "format=duration"));
    }

    private static Intent in(String path) {
        // Every editor reads its input from paramsPath1; the join also reads paramsPath2.
        return new Intent().putExtra("paramsPath1", path);
    }

    @Test
    public void trimWritesTheChosenRange() throws Exception {
        String input = Host.video("com.example.app/clip", 3, 320, 240, true); // a dot in a folder, none in the name
        ClippingTimeActivity trim = Host.launch(ClippingTimeActivity.class, in(input));
        // prepare must come after launch, because it calls the listener the screen set on its
        // video view.
        Host.prepare(trim.findViewById(ViewIds.video_view), input, 3000, 320, 240);
        // The pause icon after the loop shows that playback restarted by itself once the end was
        // reached.
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(trim.findViewById(ViewIds.video_view), trim.findViewById(R.id.btn_play)));
        ((RangeSeekBar) trim.findViewById(ViewIds.sb_range_time)).setProgress(1000, 2500);
        trim.findViewById(ViewIds.saveButton).performClick();
        Host.runUntil(trim::isFinishing, 60000);
        File[] out = movies();
        assertEquals(1, out.length);
        // The range 1000 to 2500 ms is 1.5 s, checked to within a tenth of a second.
        assertEquals(1.5, seconds(out[0]), 0.1);
    }

    @Test
    public void cropWritesTheChosenRatio() throws Exception {
        String input = Host.video("clip", 2, 320, 240, false); // no dot in the path
        ClippingSizeActivity crop = Host.launch(ClippingSizeActivity.class, in(input));
        // The crop screen gets one idle before prepare and a second of looper time after it,
        // unlike the other screens.
        shadowOf(Looper.getMainLooper()).idle();
        Host.prepare(crop.findViewById(ViewIds.video_view), input, 2000, 320, 240);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(crop.findViewById(ViewIds.video_view), crop.findViewById(R.id.btn_play)));
        // rb_clipping_size4 must give a square: 320x240 becomes 240x240, each side within 2 px.
        crop.findViewById(R.id.rb_clipping_size4).performClick();
        crop.findViewById(ViewIds.btn_right_option).performClick();
        Host.runUntil(crop::isFinishing, 60000);
        File[] out = movies();
        assertEquals(1, out.length);
        int w = Integer.parseInt(Host.probe(out[0].getPath(), "stream=width"));
        int h = Integer.parseInt(Host.probe(out[0].getPath(), "stream=height"));
        assertEquals(240, h, 2);
        assertEquals(h, w, 2);
    }

    @Test
    public void joinWritesBothRangesInOneFile() throws Exception {
        String a = Host.video("a.mp4", 3, 320, 240, true);
        String b = Host.video("b.mp4", 2, 320, 240, true);
        for (String p : List.of(a, b)) {
            // Both sizes are registered with the retriever shadow before launch, because the
            // join's failing case below differs only in lacking them.
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        }
        JoinerActivity join = Host.launch(JoinerActivity.class, in(a).putExtra("paramsPath2", b));
        Host.prepare(join.findViewById(ViewIds.videoView1), a, 3000, 320, 240);
        Host.prepare(join.findViewById(ViewIds.videoView2), b, 2000, 320, 240);
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(join.findViewById(ViewIds.videoView1), join.findViewById(ViewIds.playButton1)));
        // The second player is started by its own button before its loop check.
        join.findViewById(ViewIds.playButton2).performClick();
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(join.findViewById(ViewIds.videoView2), join.findViewById(ViewIds.playButton2)));
        ((RangeSeekBar) join.findViewById(ViewIds.rangeTime1)).setProgress(1000, 2500);
        ((RangeSeekBar) join.findViewById(ViewIds.rangeTime2)).setProgress(0, 1000);
        join.findViewById(ViewIds.confirmButton).performClick();
        Host.runUntil(join::isFinishing, 60000);
        File[] out = movies();
        assertEquals(1, out.length);
        // 1.5 s from the first range plus 1.0 s from the second gives 2.5 s, with 0.15 s of slack.
        assertEquals(2.5, seconds(out[0]), 0.15);
    }

    @Test
    public void toGifWritesAGif() throws Exception {
        // A space in the file name, and no audio track.
        String input = Host.video("my clip.mp4", 3, 320, 240, false);
        ToGifActivity gif = Host.launch(ToGifActivity.class, in(input));
        Host.prepare(gif.findViewById(ViewIds.video_view), input, 3000, 320, 240);
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(gif.findViewById(ViewIds.video_view), gif.findViewById(R.id.btn_play)));
        ((RangeSeekBar) gif.findViewById(ViewIds.sb_range_time)).setProgress(1000, 2500);
        gif.findViewById(ViewIds.btn_confirm).performClick();
        Host.runUntil(gif::isFinishing, 60000);
        // GIFs go to the pictures folder, not the movies one.
        File[] out = new File(App.getContext().getPicturesPath()).listFiles();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith(".gif"));
        // ffprobe reads a duration for the GIF too: 1.5 s within 0.2 s.
        assertEquals(1.5, seconds(out[0]), 0.2);
    }

    @Test
    public void speedTwiceHalvesTheLength() throws Exception {
        String input = Host.video("com.example.app/clip", 2, 320, 240, true);
        VariableSpeedActivity speed = Host.launch(VariableSpeedActivity.class, in(input));
        Host.prepare(speed.findViewById(ViewIds.videoView), input, 2000, 320, 240);
        assertEquals(R.mipmap.ic_video_pause, Host.iconAfterLoop(speed.findViewById(ViewIds.videoView), speed.findViewById(R.id.btn_play)));
        View wheel = speed.findViewById(ViewIds.speedWheel);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.getWidth() * 0.7f, 10, 0));
        speed.findViewById(ViewIds.saveButton).performClick();
        Host.runUntil(speed::isFinishing, 60000);
        File[] out = movies();
        assertEquals(1, out.length);
        assertEquals(1, seconds(out[0]), 0.1);
    }

    @Test
    public void missingInputClosesEachEditor() throws Exception {
        String real = Host.video("in.mp4", 2, 320, 240, false);
        // The join closes with only paramsPath1 given, as the other editors do with a path that
        // does not exist.
        assertTrue(Host.launch(JoinerActivity.class, in(real)).isFinishing());
        for (Class<? extends Activity> c : List.of(ClippingTimeActivity.class, ClippingSizeActivity.class,
                ToGifActivity.class, VariableSpeedActivity.class)) {
            assertTrue(c.getSimpleName(), Host.launch(c, in(real + ".gone")).isFinishing());
        }
        // There is one toast per editor, five in all, and the latest carries the shared error
        // text.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals("视频错误或不存在！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trimAndSpeedRefuseNothingToSave() throws Exception {
        String input = Host.video("in.mp4", 2, 320, 240, false);
        ClippingTimeActivity trim = Host.launch(ClippingTimeActivity.class, in(input));
        // Saving before prepare gives the trim error toast. After prepare, the untouched full
        // range gives the nothing-to-save toast.
        trim.findViewById(ViewIds.saveButton).performClick();
        assertEquals("裁剪错误！", ShadowToast.getTextOfLatestToast());
        Host.prepare(trim.findViewById(ViewIds.video_view), input, 2000, 320, 240);
        trim.findViewById(ViewIds.saveButton).performClick();
        assertEquals("没有裁剪，无需保存！", ShadowToast.getTextOfLatestToast());
        VariableSpeedActivity speed = Host.launch(VariableSpeedActivity.class, in(input));
        speed.findViewById(ViewIds.saveButton).performClick();
        assertEquals("没有变速，无需保存！", ShadowToast.getTextOfLatestToast());
        // These refusals leave both screens open.
        assertFalse(trim.isFinishing() || speed.isFinishing());
    }

    @Test
    public void failedEditDeletesItsOutputAndSaysSo() throws Exception {
        String odd = Host.video("odd.avi", 2, 321, 241, false); // libx264 opens the output, then refuses odd sizes
        ClippingTimeActivity trim = Host.launch(ClippingTimeActivity.class, in(odd));
        Host.prepare(trim.findViewById(ViewIds.video_view), odd, 2000, 321, 241);
        ((RangeSeekBar) trim.findViewById(ViewIds.sb_range_time)).setProgress(0, 1000);
        trim.findViewById(ViewIds.saveButton).performClick();
        String failed = "处理失败，可能格式不支持或已处理过！";
        Host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 60000);
        // The failed trim leaves no partial file in the movies folder and keeps its screen open.
        assertEquals(0, movies().length);
        assertFalse(trim.isFinishing());
        // Reset so the join's wait sees its own failure toast, not the trim's.
        ShadowToast.reset();
        JoinerActivity join = Host.launch(JoinerActivity.class, in(odd).putExtra("paramsPath2", odd)); // no size metadata
        join.findViewById(ViewIds.confirmButton).performClick();
        Host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 60000);
        assertFalse(join.isFinishing());
    }
}
