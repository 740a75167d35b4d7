/*
 * Checks the splash screen's behaviour step by step: the privacy dialog and its links, agree and
 * disagree, the five-tap debug switch, how the ad-id answer sets the stored mainType, which main
 * screen follows, and the splash ad's success and failure paths. A local game server and ad server
 * start fresh for each test, with their base URLs written into the app's static fields. Helpers
 * rewrite the served ad-id data, write channel info into a temporary APK file, and poll for
 * asynchronous results.
 */
package com.raldador.youzi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.raldador.kqw.R;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.util.AppUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.AdServer;
import server.GameServer;

/**
 * The splash screen, started behind its tamper check: the activity is built (not created), its
 * content view set, and its own methods driven from initView() on. The ad configuration it fetches
 * inits the real FuseAdManager, whose SDK talks to the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Holds the rewritten data folders and the channel file; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private GameServer server;
    private AdServer adServer;

    /**
     * The base URLs are static, so they are pointed at this test's servers before anything is
     * requested.
     */
    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        GameApi.baseUrl = server.baseUrl();
        adServer = AdServer.start();
        ExposureRequest.baseUrl = adServer.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // lets the last answers reach the app before the servers go
        Thread.sleep(200);
        server.stop();
        adServer.stop();
        // TTAdSdk.noFill is static, so it is reset here to keep a no-fill test from affecting the
        // next one.
        TTAdSdk.noFill = false;
    }

    /** Built with its content view and the views initView() looks up, where the splash ad goes. */
    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.setContentView(splash.getContentId());
        splash.countDownTimerButton = splash.findViewById(R.id.btJumpToMain);
        splash.mSplashContainer = splash.findViewById(R.id.mSplashContainer);
        splash.splashProgress = splash.findViewById(R.id.splashProgress);
        return splash;
    }

    /**
     * Runs up to 500 rounds of 10 ms looper time plus a 10 ms real sleep, about 5 s of each, then
     * asserts the condition so that a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when any request body the game server received contains every given fragment; requests
     * with no body are skipped.
     */
    private boolean logged(String... parts) {
        return server.received().stream().anyMatch(r -> r.body != null && Arrays.stream(parts).allMatch(r.body::contains));
    }

    /** Gives the app channel info, as the channel reader finds it in an APK's signing block. */
    private void setChannelInfo(String json) throws Exception {
        // Builds the smallest layout the reader accepts. It starts with an 8-byte block size and
        // one id-value pair: an 8-byte length covering the 4-byte id and the value. Then come the
        // block size again, the 16-byte magic, and a 22-byte end record whose central-directory
        // offset points just past the block. For the 16-byte value {"mainType":"1"}, pairs is 28,
        // the buffer is 82 bytes, both size fields hold 52 and the offset is 60.
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        int pairs = 12 + value.length;
        ByteBuffer apk = ByteBuffer.allocate(8 + pairs + 24 + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(pairs + 24).putLong(4 + value.length).putInt(0x71777777).put(value);
        apk.putLong(pairs + 24).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt(8 + pairs + 24).putShort((short) 0);
        File file = temp.newFile();
        Files.write(file.toPath(), apk.array());
        // Points the application's sourceDir, the APK path the channel reader opens, at the
        // temporary file; it stays that way for the rest of the test.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
    }

    /** Serves the stand-in's data with this package's ad configuration "clicked" or not. */
    private void serveAdId(boolean clicked) throws Exception {
        serveAdId(clicked, 205);
    }

    /** The same, with the ad configuration on the given ad plate. */
    private void serveAdId(boolean clicked, int adPlate) throws Exception {
        // Copies every file from stubs/server/game into a fresh folder so the rewrite never
        // touches the originals, then restarts the server on the copy and updates the base URL to
        // its new address.
        File dir = temp.newFolder();
        File data = new File("stubs/server/game");
        for (String name : data.list()) {
            Files.copy(new File(data, name).toPath(), new File(dir, name).toPath());
        }
        String adId = new String(Files.readAllBytes(new File(dir, "ad-id.json").toPath()), StandardCharsets.UTF_8);
        // Plain text replacement relies on the files spelling "clicked": true and "adPlate": 205
        // with exactly one space; if the text differs, nothing is replaced and the values are
        // served unchanged.
        Files.write(new File(dir, "ad-id.json").toPath(),
                adId.replace("\"clicked\": true", "\"clicked\": " + clicked)
                        .replace("\"adPlate\": 205", "\"adPlate\": " + adPlate).getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = GameServer.start(dir);
        GameApi.baseUrl = server.baseUrl();
    }

    @Test
    public void firstStartShowsThePrivacyDialogWithItsTwoLinks() {
        SplashActivity splash = splash();
        splash.initView();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.privacyPolicyTv);
        Spanned content = (Spanned) text.getText();
        // Offsets 90-96 and 97-103 cover the two six-character bracketed titles in the dialog
        // text; [0] below takes the first clickable span found in each range.
        ClickableSpan[] userAgreement = content.getSpans(90, 96, ClickableSpan.class);
        ClickableSpan[] privacyPolicy = content.getSpans(97, 103, ClickableSpan.class);
        assertEquals("《用户协议》", content.subSequence(90, 96).toString());
        assertEquals("《隐私政策》", content.subSequence(97, 103).toString());

        userAgreement[0].onClick(text);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebComActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(splash.getString(R.string.user_agreement), page.getStringExtra("PageTitle"));
        assertEquals(AppUtils.getUserAgreementUrl(splash), page.getStringExtra("PageUrl"));
        privacyPolicy[0].onClick(text);
        assertEquals(AppUtils.getPrivacyPolicyUrl(splash), shadowOf(splash).getNextStartedActivity().getStringExtra("PageUrl"));
        // Nothing of the start sequence runs before the policy is agreed to.
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void agreeRunsTheStartSequenceAndStoresTheConsent() throws Exception {
        SplashActivity splash = splash();
        splash.initView();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.agreePrivacyPolicyBt).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(MMKV.defaultMMKV().decodeBool("agreePrivacyPolicy", false));
        await(() -> !server.received().isEmpty());
        assertEquals("/product/v2/adId/com.raldador.kqw", server.received().get(0).path);
        assertTrue(MMKV.defaultMMKV().containsKey("firstRunTime"));
    }

    @Test
    public void disagreeFinishesWithoutStoringAnything() {
        SplashActivity splash = splash();
        splash.initView();

        // Disagreeing finishes the activity and writes no agreePrivacyPolicy key at all, not even
        // false.
        ShadowDialog.getLatestDialog().findViewById(R.id.disAgreePrivacyPolicyBt).performClick();

        assertTrue(splash.isFinishing());
        assertFalse(MMKV.defaultMMKV().containsKey("agreePrivacyPolicy"));
    }

    @Test
    public void titleTappedFiveTimesFlipsTheDebugMode() {
        SplashActivity splash = splash();
        splash.initView();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.privacyPolicyTitle);

        // Every fifth tap flips openLog: four taps leave it false, the fifth sets it, and five
        // more clear it, so the count starts again after each flip.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertFalse(MMKV.defaultMMKV().decodeBool("openLog", false));
        title.performClick();
        assertTrue(MMKV.defaultMMKV().decodeBool("openLog", false));
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        assertFalse(MMKV.defaultMMKV().decodeBool("openLog", false));
    }

    @Test
    public void theAdIdAnswerDecidesTheMainType() throws Exception {
        // Unclicked: the review screen type.
        serveAdId(false);
        // requestAdId is called directly on a freshly built activity, skipping the dialog; the
        // adId key appears once the answer is stored.
        splash().requestAdId();
        await(() -> MMKV.defaultMMKV().containsKey("adId"));
        assertEquals(2, MMKV.defaultMMKV().decodeInt("mainType", -1));

        // Clicked: the channel's mainType.
        setChannelInfo("{\"mainType\":\"1\"}");
        serveAdId(true);
        // mainType is set to 2 first so the wait below can pass only after the clicked answer has
        // written 1.
        MMKV.defaultMMKV().encode("mainType", 2);
        splash().requestAdId();
        await(() -> MMKV.defaultMMKV().decodeInt("mainType", -1) == 1);

        // A tou_00 sub-channel always gets the normal main screen.
        setChannelInfo("{\"subChannel\":\"tou_001\",\"mainType\":\"1\"}");
        serveAdId(false);
        splash().requestAdId();
        // This answer is unclicked, which alone gave 2 above; the sub-channel makes it 0.
        await(() -> MMKV.defaultMMKV().decodeInt("mainType", -1) == 0);
    }

    @Test
    public void mixedStartLogicOpensTheMatchingScreenWithThePreGame() throws Exception {
        setChannelInfo("{\"subChannel\":\"tou_001\"}");
        MMKV.defaultMMKV().encode("mainType", 1);
        SplashActivity splash = splash();

        // mixedStartLogic(0) runs on its own, without an ad-id request; with the stored mainType 1
        // and the tou_001 channel, it opens VideoMainActivity with a preGame whose id is 599.
        splash.mixedStartLogic(0);

        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(599, ((Game.GameDTO) main.getSerializableExtra("preGame")).getId());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedAdIdRequestStillReachesTheMainScreen() throws Exception {
        // With the game server stopped, the ad-id request fails; the activity still moves on, to
        // ExamineMainActivity with no preGame and with mainType stored as 2.
        server.stop();
        SplashActivity splash = splash();

        splash.requestAdId();

        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExamineMainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getSerializableExtra("preGame"));
        assertEquals(2, MMKV.defaultMMKV().decodeInt("mainType", -1));
    }

    @Test
    public void theFirstSplashAdIsShownAndItsEndOpensTheMainScreen() throws Exception {
        SplashActivity splash = splash();

        splash.requestAdId();

        // The ad is in place once the container has a child; by then the progress bar is hidden.
        await(() -> splash.mSplashContainer.getChildCount() > 0);
        assertEquals(View.INVISIBLE, splash.splashProgress.getVisibility());
        // The show is reported to the game server in a request body naming the slot and the ad
        // code; no screen has started while the ad is up.
        await(() -> logged("\"event\":\"o\"", "\"slotId\":\"FirstSplashAd\"", "\"adCodeId\":\"200002\""));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Six seconds of looper time let the splash ad run to its end, after which MainActivity is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSplashAdErrorFallsBackToTheMainScreen() throws Exception {
        // No fill on the plate 203 path makes the splash ad fail; the activity falls back to
        // MainActivity and reports an "e" event for the same slot and code.
        TTAdSdk.noFill = true;
        serveAdId(true, 203);
        SplashActivity splash = splash();

        splash.requestAdId();

        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        await(() -> logged("\"event\":\"e\"", "\"slotId\":\"FirstSplashAd\"", "\"adCodeId\":\"200002\""));
    }
}
