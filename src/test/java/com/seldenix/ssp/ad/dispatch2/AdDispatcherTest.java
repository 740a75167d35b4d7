/*
 * Resets every static cache and loading flag in AdDispatcher, AdCacheManager, RewardRegistry and
 * InterstitialCacheManager before each test, and gives each test a fresh Activity with a
 * FrameLayout container. start() serves either the default strategy folder or a copy of it with a
 * replaced strategy.json, inits the SDK, waits for the strategy and creates the loader. The tests
 * record listener callbacks as strings in events and check them together with the requests the
 * server received. Two tests call dispatcher and StrategyManager methods directly instead of
 * loading.
 */
package com.seldenix.ssp.ad.dispatch2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BaiduStandIn;
import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdSdk;
import com.seldenix.ssp.ad.api.AdSdkConfig;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.api.banner.BannerEventListener;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.api.listener.AdEventListener;
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
import com.seldenix.ssp.ad.api.listener.AdListenerHolder;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.banner.AbstractBannerAd;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallback;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource;
import com.seldenix.ssp.ad.base.listener.ListenerHolder;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.StrategyManager;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.interstitial.InterstitialCacheManager;
import com.seldenix.ssp.ad.load.ExposureRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;

/**
 * Each job from the AdLoader the app gets (AdSdk.init, then the loader factory), with the strategy
 * served by the ad-server stand-in and the network stand-ins. The default strategy
 * (stubs/server/ad/strategy.json) ranks GDT first and the SDK's own (NM) ad second for every type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDispatcherTest {
    /**
     * Code id of the splash unit; the show events and the bidding strategy both refer to it.
     */
    private static final String GDT_SPLASH = "7000000000000001";

    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private AdLoader loader;
    /**
     * Callback names in arrival order. Some tests compare the whole list, so an extra or repeated
     * callback fails them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // These are all static. Without the resets, a strategy, a cached ad or a loading flag from
        // an earlier test would be reused, and the waits could pass at once.
        AdDispatcher.engineStrategy = null;
        AdDispatcher.strategyUnitMap.clear();
        AdDispatcher.splashStarted = false;
        AdDispatcher.filledOnce = false;
        AdDispatcher.rewardCache.clear();
        AdDispatcher.interstitialCache.clear();
        AdDispatcher.splashCache.clear();
        AdDispatcher.rewardLoading = AdDispatcher.interstitialLoading = AdDispatcher.splashLoading = false;
        AdDispatcher.expressLoading = AdDispatcher.drawLoading = AdDispatcher.bannerLoading = false;
        AdCacheManager cache = AdCacheManager.getInstance();
        cache.rewardCache.clear();
        cache.interstitialCache.clear();
        cache.splashCache.clear();
        cache.feedCache.clear();
        // Empties the lists held in these maps but keeps the map keys.
        RewardRegistry.rewardLists.values().forEach(List::clear);
        InterstitialCacheManager.cacheMap.values().forEach(List::clear);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        // server stays null in tests that never call start(), such as the direct-call tests and
        // the failed-strategy test, which uses its own local server.
        if (server != null) {
            server.stop();
        }
        // These values are static, so resetting them keeps one test's no-fill or prices out of the
        // next.
        GdtStandIn.noFill = false;
        GdtStandIn.price = 0;
        BaiduStandIn.price = 0;
    }

    /** Starts the ad server (on the given strategy, or the default one), inits the SDK, waits for the strategy. */
    private void start(String strategy) throws Exception {
        // A relative path, resolved against the working directory, so the tests must run from the
        // project directory.
        File dir = new File("stubs/server/ad");
        if (strategy != null) {
            // Copies each entry of the default folder into a new temp directory, then overwrites
            // only strategy.json, so every other served file stays the same.
            File own = Files.createTempDirectory("ad").toFile();
            for (File file : dir.listFiles()) {
                Files.copy(file.toPath(), new File(own, file.getName()).toPath());
            }
            Files.write(new File(own, "strategy.json").toPath(), strategy.getBytes(StandardCharsets.UTF_8));
            dir = own;
        }
        server = AdServer.start(dir);
        ExposureRequest.baseUrl = server.baseUrl();
        AdSdk.init("app-1", activity.getApplication(), new AdSdkConfig.Builder().debug(true).build());
        // idleUntil does not assert, so if the strategy never arrives the loader is still created
        // and the test fails at a later check.
        idleUntil(() -> AdDispatcher.engineStrategy != null);
        loader = AdSdk.getLoaderFactory().createLoader(activity);
    }

    private static String strategy(String position, String... units) {
        // One ad type for one position, with requestNum "1" and cacheNum 1. The units are joined
        // with commas in the order given.
        return "{\"code\":0,\"isNewUser\":true,\"registerTime\":\"1700000000000\",\"uploadUserMessageChance\":\"0\","
                + "\"adTypes\":[{\"positions\":[\"" + position + "\"],\"type\":\"0\",\"requestNum\":\"1\",\"cacheNum\":1,"
                + "\"units\":[" + String.join(",", units) + "]}]}";
    }

    private static String unit(String platformId, String codeId, String price, String bidding) {
        // price fills sortPrice and bidding fills headBiddingStatus. For example, unit("10011",
        // "nm_splash", "15", "0") gives one unit with code id nm_splash, sortPrice "15" and
        // headBiddingStatus "0".
        return "{\"platformId\":\"" + platformId + "\",\"platformAppId\":\"100001\",\"codeId\":\"" + codeId
                + "\",\"sortPrice\":\"" + price + "\",\"random\":1.0,\"screen\":\"1\",\"headBiddingStatus\":\"" + bidding
                + "\",\"renderType\":\"0\"}";
    }

    private static AdRequestParams params(String posId) {
        AdRequestParams params = new AdRequestParams();
        params.setPosId(posId);
        return params;
    }

    /**
     * Advances the main looper 10 ms and sleeps 10 ms per round, for at most 500 rounds. It has no
     * assertion of its own, so the caller's assertion reports a timeout.
     */
    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private void idleUntil(String event) throws InterruptedException {
        idleUntil(() -> events.contains(event));
    }

    /** The ad server received a request on this path (with this query value, if key is not null). */
    private boolean received(String path, String key, String value) {
        // value is only read when key is not null, so passing null for both matches any request on
        // the path.
        for (AdServer.Request request : server.received()) {
            if (request.path.equals(path) && (key == null || value.equals(request.query.get(key)))) {
                return true;
            }
        }
        return false;
    }

    /** A report of this type (7 show, 8 click, 4 bid) for this network reached the ad server. */
    private boolean reported(String type, String sdkid) {
        // Only requests on the exposure path count, and type and sdkid must both match.
        for (AdServer.Request request : server.received()) {
            if (request.path.equals("/stat/ikanstat/exposure") && type.equals(request.query.get("type"))
                    && sdkid.equals(request.query.get("sdkid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first view with a click listener in depth-first child order, or null when none
     * has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records "loaded", then attaches an event listener. Each show entry carries the slot id, so
     * tests can tell which source was shown, and onAdTimeOver is recorded as "close".
     */
    private AdCallback splashCallback() {
        return new AdCallback() {
            @Override
            public void onAdLoaded(AdListenerHolder ad) {
                events.add("loaded");
                ad.setAdListener(new AdEventListener() {
                    public void onAdShow(LMAdInfo info) { events.add("show " + info.getSlotId()); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdSkip() { events.add("skip"); }
                    public void onAdTimeOver() { events.add("close"); }
                    public void onAdError(int code) { events.add("showError " + code); }
                });
            }

            @Override
            public void onTimeout() {
                events.add("timeout");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        };
    }

    /**
     * Shared by rewardListener(true) and the parallel path, which receives it directly as its
     * interaction listener.
     */
    private final com.seldenix.ssp.ad.api.reward.AdInteractionListener rewardEvents = new com.seldenix.ssp.ad.api.reward.AdInteractionListener() {
        public void onAdExposure(LMAdInfo info) { events.add("exposure"); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("videoError"); }
        public void onRewardVerify() { events.add("reward"); }
        public void onAdFinish() { events.add("finish"); }
    };

    /**
     * With listen false the loaded ad gets no interaction listener. The preload test uses this, so
     * its exposure, reward and close can only come from the listener given to
     * loadParallelRewardAd.
     */
    private com.seldenix.ssp.ad.api.reward.AdEventListener rewardListener(final boolean listen) {
        return new com.seldenix.ssp.ad.api.reward.AdEventListener() {
            @Override
            public void onAdLoaded(InterstitialAd2 ad) {
                events.add("loaded");
                if (listen) {
                    ad.setInteractionListener(rewardEvents);
                }
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        };
    }

    /**
     * Records "loaded", then attaches an interaction listener whose show entry carries the slot
     * id. A play error is recorded with its code.
     */
    private final AdLoadListener interstitialListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(ListenerHolder ad) {
            events.add("loaded");
            ad.setListener(new AdInteractionListener() {
                public void onAdShow(LMAdInfo info) { events.add("show " + info.getSlotId()); }
                public void onAdClick() { events.add("click"); }
                public void onAdDismiss() { events.add("dismiss"); }
                public void onSkippedVideo() { events.add("skip"); }
                public void onAdPlayError(int code, String msg) { events.add("playError " + code); }
            });
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error " + code);
        }
    };

    @Test
    public void splashShowsTheFirstRankedSourceAndItsShowClickAndCloseReachTheAppAndTheServer() throws Exception {
        start(null);
        loader.loadSplashAd(params("200001"), container, 3000, splashCallback());
        idleUntil("show " + GDT_SPLASH);
        clickable(container).performClick();
        // Advances the main looper's clock 6 s, so the splash runs out and onAdTimeOver fires,
        // which is recorded as "close".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The show and click reports can arrive after the callbacks, so both are awaited before
        // asserting.
        idleUntil(() -> reported("7", "10003") && reported("8", "10003"));

        // This compares the exact list, so the order must be loaded, show, click, close, with no
        // repeat such as a second show.
        assertEquals(events.toString(), List.of("loaded", "show " + GDT_SPLASH, "click", "close"), events);
        assertTrue(reported("7", "10003"));
        assertTrue(reported("8", "10003"));
    }

    @Test
    public void rewardVideoLoadsShowsAndReportsRewardAndClose() throws Exception {
        start(null);
        loader.loadAndShowRewardAd(params("200003"), rewardListener(true));
        idleUntil("close");

        // Compares only the first five events, so "finish" or anything after it may follow. With
        // fewer than five events, subList takes them all and the comparison fails, showing what
        // did arrive.
        assertEquals(events.toString(), List.of("loaded", "exposure", "complete", "reward", "close"),
                events.subList(0, Math.min(5, events.size())));
    }

    @Test
    public void aPreloadedRewardVideoIsShownByTheParallelPath() throws Exception {
        start(null);
        loader.preloadRewardAd(params("200003"), rewardListener(false));
        // Waits for the preload to finish before the parallel call, so that call finds the
        // preloaded ad.
        idleUntil("loaded");
        loader.loadParallelRewardAd(params("200003"), rewardEvents);
        idleUntil("close");

        assertTrue(events.toString(), events.containsAll(List.of("exposure", "reward", "close")));
    }

    @Test
    public void interstitialShowsAndReportsClickAndDismiss() throws Exception {
        start(null);
        loader.loadAndShowInterstitialAd(params("200005"), interstitialListener);
        idleUntil("show 7000000000000005");
        // The interstitial is shown in a Dialog. ShadowDialog returns the latest one, whose decor
        // view is searched for the click target.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(dialog.getWindow().getDecorView()).performClick();
        // Dismissing the dialog directly is what leads to onAdDismiss, recorded as "dismiss".
        dialog.dismiss();
        idleUntil("dismiss");

        assertEquals(events.toString(), List.of("loaded", "show 7000000000000005", "click", "dismiss"), events);
    }

    @Test
    public void expressFeedIsShownInTheContainerAndReportsShowAndClick() throws Exception {
        start(null);
        loader.loadExpressFeedAd(params("200012"), container, new AdCallbackWrapper() {
            @Override
            public void onAdsLoaded(List<ExpressAdCallbackSource> ads) {
                events.add("loaded " + ads.size());
                ads.get(0).setCallback(new ExpressAdCallback() {
                    public void onAdShow(LMAdInfo info) { events.add("show " + info.getSlotId()); }
                    public void onRenderSuccess(View view) { events.add("rendered"); }
                    public void onRenderFail(int code, String msg) { events.add("renderFail " + code); }
                    public void onAdClose() { events.add("close"); }
                    public void onAdClick() { events.add("click"); }
                });
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        });
        idleUntil("show 7000000000000012");
        clickable(container).performClick();
        idleUntil("click");

        assertTrue(events.toString(), events.containsAll(List.of("loaded 1", "show 7000000000000012", "click")));
        // The feed view must be the container's only child.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerShowsTheFirstRankedSourceInTheContainer() throws Exception {
        start(null);
        ((AdDispatcher) loader).loadAd(params("200016"), 4, 0, -1, container, new AdSettings2() {
            @Override
            public void onAdsLoaded(List<?> ads) {
                events.add("loaded");
                ((AbstractBannerAd) ads.get(0)).primaryListener = new BannerEventListener() {
                    public void onAdShow(LMAdInfo info) { events.add("show " + info.getSlotId()); }
                    public void onAdClick() { events.add("click"); }
                    public void onAdClose() { events.add("close"); }
                    public void onRenderFail(int code, String msg) { events.add("renderFail " + code); }
                };
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }
        });
        idleUntil("show 7000000000000016");
        clickable(container).performClick();
        idleUntil("click");

        // Exact list: a single load, a single show of the slot, then the click.
        assertEquals(events.toString(), List.of("loaded", "show 7000000000000016", "click"), events);
    }

    @Test
    public void theSdksOwnSplashAdComesFromTheAdServerAndItsExposureMonitorReachesIt() throws Exception {
        // A strategy with a single unit, code id nm_splash, for the splash position, so no other
        // source comes before it.
        start(strategy("200001", unit("10011", "nm_splash", "15", "0")));
        loader.loadSplashAd(params("200001"), container, 3000, splashCallback());
        idleUntil("show nm_splash");
        clickable(container).performClick();
        idleUntil("click");

        // The ad is fetched from the adHandle path with its code id as sposid. /track/pa is
        // matched on the path alone.
        assertTrue(received("/getad/request/adHandle", "sposid", "nm_splash"));
        assertTrue(events.toString(), events.containsAll(List.of("loaded", "show nm_splash", "click")));
        assertTrue(received("/track/pa", null, null));
    }

    @Test
    public void biddingShowsTheHigherBidAndTheLosersBidIsReported() throws Exception {
        GdtStandIn.price = 3000;
        BaiduStandIn.price = 1000;
        // The unit for sdkid 10008 is listed first with sortPrice "50" and the one for 10003
        // second with "1". Their bids are 1000 and 3000, and the 10003 ad must be shown, so the
        // bid, not list order or sortPrice, decides here.
        start(strategy("200001", unit("10008", "8000000000000001", "50", "1"), unit("10003", GDT_SPLASH, "1", "1")));
        loader.loadSplashAd(params("200001"), container, 3000, splashCallback());
        idleUntil("show " + GDT_SPLASH);
        idleUntil(() -> reported("4", "10008") && reported("7", "10003"));

        assertFalse(events.toString(), events.contains("show 8000000000000001"));
        assertTrue(reported("4", "10008"));
        // The losing source gets a bid report but never a show report.
        assertFalse(reported("7", "10008"));
    }

    @Test
    public void aSourceWithoutFillFallsThroughToTheNextInTheStrategy() throws Exception {
        // With no fill from the first source, the run moves on and the own interstitial,
        // nm_interstitial, must be shown and fetched from the server.
        GdtStandIn.noFill = true;
        start(null);
        loader.loadAndShowInterstitialAd(params("200005"), interstitialListener);
        idleUntil("show nm_interstitial");

        assertTrue(events.toString(), events.contains("show nm_interstitial"));
        assertFalse(events.toString(), events.contains("show 7000000000000005"));
        assertTrue(received("/getad/request/adHandle", "sposid", "nm_interstitial"));
    }

    @Test
    public void aFailedStrategyRequestReachesTheAppsErrorCallback() throws Exception {
        // Starting and then stopping a server gives a base URL where nothing listens, so init's
        // strategy request fails.
        AdServer stopped = AdServer.start();
        ExposureRequest.baseUrl = stopped.baseUrl();
        stopped.stop();
        AdSdk.init("app-1", activity.getApplication(), new AdSdkConfig.Builder().debug(true).build());
        loader = AdSdk.getLoaderFactory().createLoader(activity);
        loader.loadSplashAd(params("200001"), container, 3000, splashCallback());
        // At most 40 rounds, each advancing the looper clock by 100 ms.
        for (int i = 0; i < 40 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // Exact list: only the error callback, with no load and no timeout, and nothing added to
        // the container.
        assertEquals(List.of("error 100004"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aBidPriceReachesABiddingSourceThatCameWithoutAPrice() {
        Sdkinfo source = new Sdkinfo();
        source.setheadBiddingStatus("1");
        source.setOriginid("gdt_bid");
        source.setSortPrice("");
        SAAllianceAdData data = new SAAllianceAdData();
        // A mutable list, so the dispatcher can change it if it needs to.
        data.sdkinfo = new ArrayList<>(List.of(source));
        AdDispatcher dispatcher = new AdDispatcher(activity);
        dispatcher.currentAdDataList = List.of(data);
        Sdkinfo bid = new Sdkinfo();
        bid.setOriginid("gdt_bid");
        bid.setSortPrice("30");

        // The bid and the source share only the originid "gdt_bid", so that is what ties them. The
        // source's empty sortPrice must become the bid's "30".
        dispatcher.updateBiddingPrice(3, bid, 0, 1);
        assertEquals("30", source.getSortPrice());
    }

    @Test
    public void aSourceOverItsIntervalLimitIsBackOnceTheWindowHasPassed() throws Exception {
        // replace puts limitInterval "3600" inside the unit's JSON object. unit() returns a string
        // with one closing brace, so only that brace is replaced.
        start(strategy("200001", unit("10003", GDT_SPLASH, "1", "0").replace("}", ",\"limitInterval\":\"3600\"}")));
        // One recorded play for sdkid 10003 on position 200001 puts the source over its limit, so
        // loadAdData returns the position with an empty source list.
        AdDispatcher.recordPlayCount("200001-o1", "10003", "200001", "200001-g");
        assertTrue(StrategyManager.getInstance().loadAdData(1, "200001").get(0).sdkinfo.isEmpty());

        // Clearing the adStrategy_Limit preferences removes the recorded play. commit writes
        // synchronously, so the next loadAdData already sees the cleared preferences.
        activity.getSharedPreferences("adStrategy_Limit", 0).edit().clear().commit(); // the hour has passed
        assertEquals(1, StrategyManager.getInstance().loadAdData(1, "200001").get(0).sdkinfo.size());
    }
}
