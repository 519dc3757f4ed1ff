/*
 * Tests the start sequence: StartActivity's consent dialog and its links, then LauncherActivity.
 * The launcher asks a config server for ad settings, writes them into static AdConfig fields and
 * either shows a splash or starts MainActivity. The config tests run a local HttpServer and point
 * the app at it through the api.baseUrl system property. Its answer, last request body and hit
 * count are fields the handler writes from the server's thread. setUp clears the privacy
 * preferences, resets AdConfig and marks the ad SDK uninitialized; tearDown restores the property.
 */
package com.velrizo.video.editing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.sun.net.httpserver.HttpServer;
import com.velrizo.video.editing.activity.LauncherActivity;
import com.velrizo.video.editing.activity.PrivacyActivity;
import com.velrizo.video.editing.activity.StartActivity;
import com.velrizo.video.editing.ads.AdConfig;
import com.velrizo.video.editing.ads.AdSdkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The start: consent, the privacy pages, the launcher's ad config and splash, on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Counts requests the local server received since the last run() reset it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    /**
     * answer is the JSON to send (null means HTTP 500), asked is the last request body, and oldUrl
     * is the api.baseUrl to restore; volatile because both the server thread and the test thread
     * use them.
     */
    private volatile String answer, asked, oldUrl;

    @Before
    public void setUp() {
        // Clears the "privacy" preferences so no consent stored by an earlier test carries over.
        RuntimeEnvironment.getApplication().getSharedPreferences("privacy", 0).edit().clear().commit();
        // After this, state() reads "false 0 8/6" until a config changes the fields.
        reset("YOUR_APP_ID", "YOUR_REWARD_CODE_ID");
        // A fresh process: the ad SDK is not started yet, so the launcher starts it itself.
        ReflectionHelpers.setStaticField(AdSdkHelper.class, "initialized", false);
        // Cleared along with AdSdkHelper's flag so neither reports an earlier start.
        ReflectionHelpers.setStaticField(TTAdSdk.class, "initSuccess", false);
        oldUrl = System.getProperty("api.baseUrl");
    }

    @After
    public void tearDown() {
        Host.destroyAll();
        // Only run() sets server, and only then is the property restored.
        if (server == null) return;
        server.stop(0);
        if (oldUrl == null) System.clearProperty("api.baseUrl");
        else System.setProperty("api.baseUrl", oldUrl);
    }

    @Test
    public void consentIsAskedUntilAgreed() throws Exception {
        Host.startConfigServer();
        StartActivity first = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // Nothing was agreed, so a new launch asks again.
        StartActivity again = start();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.follow(again, LauncherActivity.class);
        Host.follow(start(), LauncherActivity.class);
        // The third launch went straight to the launcher, so only the two asking launches showed a
        // dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentLinksOpenThePages() {
        StartActivity start = start();
        // The dialog's message is the first child of its custom view; its first clickable span is
        // the user agreement, its second the privacy policy.
        TextView text = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        Spanned message = (Spanned) text.getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        String[][] pages = {{"user_agreement", "用户协议"}, {"privacy_policy", "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(text);
            PrivacyActivity page = Host.follow(start, PrivacyActivity.class);
            // type is 1 for the user agreement and 0 for the privacy policy, so 1 - i; each page
            // loads its asset file and sets its title.
            assertEquals(1 - i, page.getIntent().getIntExtra("type", -1));
            assertEquals("file:///android_asset/" + pages[i][0] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            assertEquals(pages[i][1], ((QMUITopBarLayout) page.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        }
    }

    @Test
    public void launcherAppliesConfigShowsSplashThenMain() throws Exception {
        Host.startConfigServer();
        LauncherActivity launcher = Host.launch(LauncherActivity.class, new Intent());
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        Host.runUntil(() -> splash.getChildCount() > 0, 10000);
        // The config Host.startConfigServer serves leaves ads on and sets downloadMode 1 and both
        // cycle sizes to 3, up from the reset 8/6.
        assertEquals("false 1 3/3", state());
        // While the splash shows, Main has not been started; it follows later.
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        Host.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10000);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelConfigRules() throws Exception {
        // Each line is one launcher run; the expected string is splash or main, then adsBlocked,
        // downloadMode and the two cycle sizes, starting from "false 0 8/6".
        assertEquals("splash false 0 10/8", channel(200, 0, 2, "'status':'0','huawei':'1.0'"));
        // The request body carries the app id passed to run() as its key.
        assertEquals("key=A", asked);
        // Differs from the line above only in huawei, 1.0 to 1.2, which turns blocking on and
        // sends the launcher straight to Main.
        assertEquals("main true 0 10/8", channel(200, 0, 2, "'status':'0','huawei':'1.2'"));
        assertEquals("main true 1 3/3", channel(200, -1, 1, "'status':'1','huawei':'1.2'"));
        assertEquals("main true 2 1/1", channel(200, 1, 2, "'status':'1','huawei':'1.0','meizu':'x'"));
        assertEquals("splash false 0 10/4", channel(200, 0, 0, "'status':'1','huawei':'1.2','baidu':'4'"));
        assertEquals("splash false 7 5/6", channel(200, 0, 7, "'meizu':'5','baidu':'x'"));
        // A body code of 500 applies nothing even though obj is present, and the splash still
        // shows.
        assertEquals("splash false 0 8/6", channel(500, -1, 2, "'status':'1','huawei':'1.2','meizu':'5'"));
        // A null obj with closeAd 1 still blocks ads, but downloadMode and the cycle sizes keep
        // their reset values.
        assertEquals("main true 0 8/6", channel(200, 1, 2, null));
        // No answer means HTTP 500; with a reward id set, the launcher shows the splash on the
        // reset values.
        assertEquals("splash false 0 8/6", run("A", "R", null));
        // hits was zeroed by that last run(), so 3 means the failing request was sent three times.
        assertEquals(3, hits.get());
    }

    @Test
    public void packageConfigSetsCodesAndRetries() throws Exception {
        // With app id "1" the key asked is the package name, and appName and the four channel
        // entries become the app id and the reward, full-screen, interstitial and banner codes.
        assertEquals("splash false 1 4/3", run("1", "R",
                cfg(200, 0, 1, "'appName':'A9','huawei':'rw','vivo':'fs','xiaomi':'is','oppo':'bn','status':'1'")));
        assertEquals("key=com.velrizo.video.editing", asked);
        assertEquals("A9 rw fs is bn", String.join(" ", AdConfig.getAppId(), AdConfig.getRewardCodeId(),
                AdConfig.getFullScreenCodeId(), AdConfig.getInterstitialCodeId(), AdConfig.getBannerCodeId()));
        // Status 0 blocks ads and goes to Main, yet appName B still replaces the app id.
        assertEquals("main true 0 10/8", run("A", "", cfg(200, 0, 1, "'appName':'B','status':'0'")));
        assertEquals("B", AdConfig.getAppId());
        assertEquals("main true 0 8/6", run("A", "", null));
        assertEquals(3, hits.get());
    }

    private static StartActivity start() {
        // The intent carries the launcher action and category, with the running application's
        // package as its component.
        return Host.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), StartActivity.class.getName()));
    }

    private static void reset(String appId, String reward) {
        AdConfig.setAppId(appId);
        AdConfig.setRewardCodeId(reward);
        AdConfig.adsBlocked = false;
        AdConfig.downloadMode = 0;
        AdConfig.fullVideoCycleSize = 8;
        AdConfig.interstitialCycleSize = 6;
    }

    /**
     * The format of every expected string, for example "false 0 8/6" right after reset.
     */
    private static String state() {
        return AdConfig.adsBlocked + " " + AdConfig.downloadMode + " " + AdConfig.fullVideoCycleSize + "/"
                + AdConfig.interstitialCycleSize;
    }

    /**
     * Single quotes are swapped for double quotes, and a null obj concatenates as JSON null:
     * cfg(200, 1, 2, null) gives {"code":200,"closeAd":1,"vacation":2,"obj":null}.
     */
    private static String cfg(int code, int closeAd, int vacation, String obj) {
        return ("{'code':" + code + ",'closeAd':" + closeAd + ",'vacation':" + vacation + ",'obj':"
                + (obj == null ? null : "{" + obj + "}") + "}").replace('\'', '"');
    }

    private String channel(int code, int closeAd, int vacation, String obj) throws Exception {
        return run("A", "R", cfg(code, closeAd, vacation, obj));
    }

    /** Launches the launcher against a server answering json (null: HTTP 500) until it shows a splash or starts Main. */
    private String run(String appId, String reward, String json) throws Exception {
        // Built once per test on a free port and reused by later run() calls.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                hits.incrementAndGet();
                asked = new String(ex.getRequestBody().readAllBytes());
                byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
                // A null answer is sent as status 500 with length -1, meaning no body.
                ex.sendResponseHeaders(answer == null ? 500 : 200, answer == null ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            System.setProperty("api.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/m/");
        }
        // Each run starts with no activities, no queued started activities, reset AdConfig and a
        // zero hit count, so earlier runs cannot leak into its result.
        Host.destroyAll();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        reset(appId, reward);
        answer = json;
        hits.set(0);
        LauncherActivity launcher = Host.launch(LauncherActivity.class, new Intent());
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        // Stops at whichever comes first, a splash child or a started activity; the returned
        // prefix says which.
        Host.runUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null || splash.getChildCount() > 0, 10000);
        return (splash.getChildCount() > 0 ? "splash " : "main ") + state();
    }
}
