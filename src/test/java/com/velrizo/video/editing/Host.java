package com.velrizo.video.editing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import adconfig.AdConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, where Android itself would act: the ad-config stand-in on loopback, the main
 * looper's time, starting the activity an activity asked for, and reading what a screen shows.
 */
public final class Host {

    private static AdConfigServer server;
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the ad-config stand-in once and points api.baseUrl at it. */
    public static void startConfigServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and baseUrl carries it. One server serves
            // every later call in the JVM.
            server = new AdConfigServer().start(0);
            // The property is set once, together with the server, and never cleared.
            System.setProperty("api.baseUrl", server.baseUrl());
        }
    }

    /** Lets the main looper's clock run in small steps until done holds, or fails after ms. */
    public static void runUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is wall-clock time. Each step advances the looper's clock by 100 ms and
        // gives background threads 20 ms of real time.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts, as Android would, the activity that from asked for, and returns it resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Idle first, so a start posted to the main looper has happened before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent fails here before getComponent is called on it.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + cls.getSimpleName() + ", got " + intent);
        return launch(cls, intent);
    }

    /** Starts cls with intent as Android would; destroyAll ends it. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // Recorded before setup, so destroyAll still reaches the controller when setup throws.
        started.add(controller);
        return controller.setup().get();
    }

    /** Destroys the activities started here, so none stays on the event bus for the next test. */
    public static void destroyAll() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        // Cleared so the next test starts with no controllers.
        started.clear();
    }

    /** Grants storage and all-files access, as the user would in the system's prompts. */
    public static void grantStorage() {
        ShadowEnvironment.addExternalDir("external");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Adds a video row to the media store, as a video saved under Movies/ would. */
    public static void addVideo(String name, long ms) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // RELATIVE_PATH places the row under Movies/; DATA is not set here.
        v.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        v.put(MediaStore.Video.Media.DURATION, ms);
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Makes a short test video with ffmpeg (testsrc, with a sine track when audio is set); name may
     * hold a folder, and a name with no extension is written as mp4.
     */
    public static String video(String name, int seconds, int width, int height, boolean audio) throws Exception {
        // Each call gets its own temp folder, so equal names within one test never clash.
        File file = new File(Files.createTempDirectory("videos").toFile(), name);
        // Needed when the name holds a folder, e.g. "com.example.app/clip".
        file.getParentFile().mkdirs();
        String path = file.getPath();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=25"));
        // A second lavfi input for the sine tone, lasting the same number of seconds as the
        // picture.
        if (audio) cmd.addAll(List.of("-f", "lavfi", "-i", "sine=duration=" + seconds));
        cmd.addAll(List.of("-pix_fmt", "yuv420p", "-shortest"));
        // ffmpeg picks the container from the extension, so a name with no dot needs -f mp4. Only
        // the file name is checked, so a dot in a folder does not count.
        if (!file.getName().contains(".")) cmd.addAll(List.of("-f", "mp4"));
        cmd.add(path);
        // inheritIO shows ffmpeg's errors in the test output, and any nonzero exit fails the test.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new AssertionError("ffmpeg failed");
        return path;
    }

    /** ffprobe's value of one entry, e.g. "format=duration" or "stream=width". */
    public static String probe(String path, String entry) throws Exception {
        // Only the first video stream, printed as the bare value with no key, so "stream=width"
        // gives just "320".
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=nw=1:nk=1", path).start();
        // The output is read to the end before waitFor, so a full pipe cannot stall ffprobe.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** Calls the video view's prepared listener, as the player would, with the file's duration and size. */
    public static void prepare(VideoView view, String path, int ms, int width, int height) throws Exception {
        // Registers the duration, so the shadow player knows this path when it prepares.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        ShadowMediaPlayer shadow = shadowOf(player);
        // The shadow keeps the video size in private fields, which are set by reflection.
        ReflectionHelpers.setField(shadow, "videoWidth", width);
        ReflectionHelpers.setField(shadow, "videoHeight", height);
        // The view and the player both report ms as the duration.
        shadowOf(view).setDuration(ms);
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    /** Plays view to its end as a player may: a tick sees it stopped, then its completion listener loops it. */
    public static void playToEndAndLoop(VideoView view) {
        view.pause();
        // The 100 ms let a progress tick see the paused view before completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(view).getOnCompletionListener().onCompletion(null);
    }

    /** After playToEndAndLoop, the icon that button shows a moment later. */
    public static int iconAfterLoop(VideoView view, ImageView button) {
        playToEndAndLoop(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** The shown views of a tree, one line each: class, id name and text. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Views that are invisible or gone are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        // Only ids with the top 8 bits set are looked up. Generated ids have those bits clear, and
        // getResourceEntryName would throw for them.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0)
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(" \"").append(((TextView) view).getText()).append('"');
        if (view.getContentDescription() != null) out.append(" [").append(view.getContentDescription()).append(']');
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }
}
