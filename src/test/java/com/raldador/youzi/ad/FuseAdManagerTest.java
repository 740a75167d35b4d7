/*
 * Exercises each ad format FuseAdManager offers (splash, reward, interstitial, and feed or native)
 * on both plates, plus the two key-value thresholds. Each test starts a local ad server, resets
 * the shared static ad state and gives a plain activity an empty FrameLayout. init() then serves
 * and stores the ad-id configuration before the SDK is initialised. One callback records every
 * event name in order in events and keeps the last show JSON and the last loaded view; assertions
 * check that order and the network ids inside the JSON.
 */
package com.raldador.youzi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.GdtStandIn;
import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.NormalConfig;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.network.observer.ApiObserver;
import com.raldador.youzi.network.observer.ApiSubscriber;
import com.seldenix.ssp.ad.bean.LMAdInfoPrice;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;
import server.GameServer;

/**
 * The app's ad jobs through FuseAdManager, on the SDK (Lemon, plate 205: the ad-server stand-in and
 * the GDT stand-in) and on GroMore (plate 203: the Pangle stand-in), with the ad configuration
 * stored under "adId" as SplashActivity stores the game server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FuseAdManagerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AdServer adServer;
    private GameServer gameServer;
    private Activity activity;
    private FrameLayout container;
    /**
     * Event names in the order the callback fired; tests clear it between shows.
     */
    private final List<String> events = new ArrayList<>();
    private String shown;
    private View loadedView;

    /**
     * Both onError overloads record the same "error", so the tests do not tell them apart.
     */
    private final FuseAdManager.AdCallback callback = new FuseAdManager.AdCallback() {
        @Override
        public void onError(String errCode, String message) {
            events.add("error");
        }

        @Override
        public void onLoadSuccess(View view) {
            loadedView = view;
            events.add("load");
        }

        @Override
        public void onError(String errCode, String errCode2, String message) {
            events.add("error");
        }

        @Override
        public void onAdShow(String adInfoJson) {
            shown = adInfoJson;
            events.add("show");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdSkip() {
            events.add("skip");
        }
    };

    @Before
    public void setUp() throws Exception {
        adServer = AdServer.start();
        ExposureRequest.baseUrl = adServer.baseUrl();
        // These are static fields that keep their values from test to test, so every switch,
        // strategy and cache the tests touch is reset before each one.
        TTAdSdk.noFill = false;
        TTAdSdk.price = 0;
        GdtStandIn.noFill = false;
        AdSdkManager.parallelReward = false;
        AdDispatcher.engineStrategy = null;
        AdDispatcher.strategyUnitMap.clear();
        AdDispatcher.rewardCache.clear();
        AdDispatcher.rewardLoading = false;
        AdCacheManager.getInstance().rewardCache.clear();
        AdCacheManager.getInstance().feedCache.clear();
        // A plain activity whose content is a FrameLayout gives the ads an attached container to
        // draw into.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() throws Exception {
        // lets the last answers reach the app before the servers go
        Thread.sleep(200);
        adServer.stop();
        if (gameServer != null) {
            gameServer.stop();
        }
    }

    /**
     * Runs up to 500 rounds of 10 ms looper time and a 10 ms sleep, then asserts, so a timeout
     * fails the calling test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Fetches this package's ad configuration from the game server (served with the given plate
     * and a growth staff id), stores it under "adId" as SplashActivity does, and inits.
     */
    private void init(int plate) throws Exception {
        // Rewrites a copy of the served files with the chosen plate and a non-empty growthStaffId,
        // each by exact text replacement.
        File dir = temp.newFolder();
        File data = new File("stubs/server/game");
        for (String name : data.list()) {
            Files.copy(new File(data, name).toPath(), new File(dir, name).toPath());
        }
        String adId = new String(Files.readAllBytes(new File(dir, "ad-id.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "ad-id.json").toPath(), adId.replace("\"adPlate\": 205", "\"adPlate\": " + plate)
                .replace("\"growthStaffId\": \"\"", "\"growthStaffId\": \"gs-1\"").getBytes(StandardCharsets.UTF_8));
        gameServer = GameServer.start(dir);
        GameApi.baseUrl = gameServer.baseUrl();
        // The five empty strings are sent as they are. A failed request shows only as the await
        // below timing out, since onError does nothing.
        GameApi.getService(1).requestAdId(activity.getPackageName(), "", "", "", "", "",
                new ApiSubscriber<>(activity, new ApiObserver<AdId>() {
                    @Override
                    public void onNext(AdId data) {
                        MMKV.defaultMMKV().encode("adId", data);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }, false, false));
        await(() -> MMKV.defaultMMKV().containsKey("adId"));
        assertTrue(FuseAdManager.getInstance().initAdSdk(RuntimeEnvironment.getApplication()));
        if (plate == FuseAdManager.lemonPlateId) {
            // AdSdk.init fetches the strategy in the background; only the splash waits for it.
            await(() -> AdDispatcher.engineStrategy != null);
        }
    }

    /**
     * Plays the first-run splash, then the normal one, checking that each show's id under idKey
     * starts with the expected code. Six seconds of looper time end each splash. The first must
     * give exactly load and show, in either order, followed by close.
     */
    private void showSplashes(String firstRunId, String normalId, String idKey) throws Exception {
        FuseAdManager.getInstance().showFirstSplashAd(activity, container, callback);
        await(() -> events.contains("show"));
        assertTrue(new JSONObject(shown).getString(idKey).startsWith(firstRunId));
        assertTrue(container.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(3, events.size());
        assertTrue(events.containsAll(Arrays.asList("load", "show")));
        assertEquals("close", events.get(2));

        events.clear();
        FuseAdManager.getInstance().showSplashAd(activity, container, callback);
        await(() -> events.contains("show"));
        assertTrue(new JSONObject(shown).getString(idKey).startsWith(normalId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void lemonSplashFirstRunAndNormalReachShowAndClose() throws Exception {
        init(FuseAdManager.lemonPlateId);

        // Lemon ids carry a suffix after the code, hence the trailing hyphens; GroMore gives the
        // bare code.
        showSplashes("200002-", "200001-", "originId");
    }

    @Test
    public void gromoreSplashFirstRunAndNormalReachShowAndClose() throws Exception {
        init(FuseAdManager.gromorePlateId);

        showSplashes("200002", "200001", "AdNetworkPlatformId");
    }

    @Test
    public void lemonRewardLoadAndShowReachesShowAndClose() throws Exception {
        init(FuseAdManager.lemonPlateId);

        FuseAdManager.getInstance().showRewardAd(activity, callback);

        await(() -> events.contains("close"));
        // A reward ad reports no "load", only show followed by close.
        assertEquals(Arrays.asList("show", "close"), events);
        assertTrue(new JSONObject(shown).getString("originId").startsWith("200003-"));
    }

    /**
     * Counts the gdtReward entries whose session flag is set; the tests treat these as loaded and
     * ready.
     */
    private static long readyRewards() {
        return RewardRegistry.getRewardList("gdtReward").stream().filter(ad -> ad.isSessionFlag()).count();
    }

    @Test
    public void lemonRewardPreloadIsShownInParallelModeAndPreloadedAgain() throws Exception {
        init(FuseAdManager.lemonPlateId);
        // Cleared first so that entries left from init or earlier tests are not counted.
        RewardRegistry.getRewardList("gdtReward").clear();

        // The portrait and the landscape reward ids, loaded and kept, with no callback.
        FuseAdManager.getInstance().preloadRewardAds(activity);
        await(() -> readyRewards() == 2);
        assertTrue(events.isEmpty());

        // Only the shows run in parallel mode; the preload above ran with it off.
        AdSdkManager.parallelReward = true;
        FuseAdManager.getInstance().showRewardAd(activity, callback);

        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
        // The shown ad left the preloaded ones; the other one is still ready, so nothing is preloaded.
        assertEquals(1, readyRewards());

        events.clear();
        FuseAdManager.getInstance().showRewardAd(activity, callback);
        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
        // The last ready one was shown, and its exposure preloaded the next one.
        await(() -> readyRewards() == 1);
    }

    @Test
    public void gromoreRewardReachesShowAndClose() throws Exception {
        init(FuseAdManager.gromorePlateId);

        FuseAdManager.getInstance().showRewardAd(activity, callback);

        await(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "close"), events);
    }

    /**
     * Shows the interstitial or full-screen ad, which is found as the latest dialog; dismissing it
     * and idling the looper delivers close.
     */
    private void showInterstitial() throws Exception {
        FuseAdManager.getInstance().showInsertLoadSuccessAd(activity, callback, true);

        await(() -> events.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void lemonInterstitialReachesShowAndClose() throws Exception {
        init(FuseAdManager.lemonPlateId);

        showInterstitial();
        assertTrue(new JSONObject(shown).getString("originId").startsWith("200005-"));
    }

    @Test
    public void gromoreFullScreenAdReachesShowAndClose() throws Exception {
        init(FuseAdManager.gromorePlateId);

        showInterstitial();
        assertEquals("200005", new JSONObject(shown).getString("AdNetworkPlatformId"));
    }

    @Test
    public void lemonExpressFeedIsShownInTheGivenContainer() throws Exception {
        init(FuseAdManager.lemonPlateId);

        FuseAdManager.getInstance().showDialogBottomAdOne(activity, container, callback);

        await(() -> events.contains("show"));
        // The express feed view goes straight into the given container as its only child.
        assertEquals(1, container.getChildCount());
        assertTrue(new JSONObject(shown).getString("originId").startsWith("200013-"));
    }

    @Test
    public void gromoreNativeAdInADialogIsHandedOverShownAndClicked() throws Exception {
        init(FuseAdManager.gromorePlateId);

        // Unlike the feed, this native ad is handed back through onLoadSuccess; the test puts it
        // in its own dialog, and show fires only once that dialog is up.
        FuseAdManager.getInstance().showGameExitLargeAd(activity, container, callback);

        await(() -> events.contains("load"));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(loadedView);
        dialog.show();
        await(() -> events.contains("show"));
        loadedView.performClick();
        assertEquals(Arrays.asList("load", "show", "click"), events);
        assertEquals("200018", new JSONObject(shown).getString("AdNetworkPlatformId"));
    }

    @Test
    public void gromoreKeyValueIsSentOnceItsThresholdsAreMet() throws Exception {
        // Two shows at 1500 cents each give count 2 and sum 30.0. The flag stays false after the
        // first show, at count 1, and is set after the second, when the count reaches countAd 2
        // and the average of 15.0 is checked against avgEcpm 10.0.
        init(FuseAdManager.gromorePlateId);
        MMKV.defaultMMKV().encode("countAd", 2);
        MMKV.defaultMMKV().encode("avgEcpm", 10.0);
        // 1500 cents: 15.0 per show
        TTAdSdk.price = 1500;

        FuseAdManager.getInstance().showInsertLoadSuccessAd(activity, callback, true);
        await(() -> events.contains("show"));
        assertFalse(MMKV.defaultMMKV().decodeBool("gromoreAdKeyValueOK", false));
        FuseAdManager.getInstance().showInsertLoadSuccessAd(activity, callback, true);
        // Waits for a second show event: the last index of "show" lies past the first.
        await(() -> events.lastIndexOf("show") > events.indexOf("show"));

        assertTrue(MMKV.defaultMMKV().decodeBool("gromoreAdKeyValueOK", false));
        assertEquals(2, MMKV.defaultMMKV().decodeInt("gromoreAdCount", 0));
        assertEquals(30.0, MMKV.defaultMMKV().decodeDouble("gromoreEcpmSum", 0), 0.001);
        // Success is also written to the log under the AppLog tag.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.msg.startsWith("event gromoreAdKeyValueOK")));
    }

    @Test
    public void lemonKeyValueReachesTheAdServerOnceItsThresholdsAreMet() throws Exception {
        init(FuseAdManager.lemonPlateId);
        MMKV.defaultMMKV().encode("countAd", 2);
        MMKV.defaultMMKV().encode("avgEcpm", 20.0);
        // Lemon shows count only in the app's main package.
        Context mainPackage = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.raldador.youzi.oc";
            }
        };

        // Called directly with bare price objects. After the first price, 10, the event is still
        // unset; after the two 40s, the stored count is 2, not 3.
        FuseAdManager.getInstance().calculateAdKeyValue(mainPackage, ecpm("10"), NormalConfig.AD_Type_Reward);
        assertFalse(MMKV.defaultMMKV().decodeBool("lemonAdKeyValueOK", false));
        FuseAdManager.getInstance().calculateAdKeyValue(mainPackage, ecpm("40"), NormalConfig.AD_Type_Reward);
        FuseAdManager.getInstance().calculateAdKeyValue(mainPackage, ecpm("40"), NormalConfig.AD_Type_Reward);

        // After the event arrives, 200 ms more lets any duplicate request land before counting,
        // and the count must be exactly one.
        await(() -> adServer.received().stream().anyMatch(r -> "lemonAdKeyValueOK".equals(r.query.get("event"))));
        Thread.sleep(200);
        assertEquals(1, adServer.received().stream().filter(r -> "lemonAdKeyValueOK".equals(r.query.get("event"))).count());
        assertEquals(2, MMKV.defaultMMKV().decodeInt("lemonAdCount", 0));
    }

    /**
     * Builds a price object with only the price set, as calculateAdKeyValue receives it here.
     */
    private static LMAdInfoPrice ecpm(String price) {
        LMAdInfoPrice info = new LMAdInfoPrice();
        info.setPrice(price);
        return info;
    }
}
