/*
 * Drives each splash adapter class end to end under Robolectric. A local AdServer is started for
 * each test and ExposureRequest is pointed at it, then each adapter is constructed with a
 * one-source Sdkinfo; constructing it is enough to start the load. Three anonymous listeners write
 * into one shared events list: the app's AdCallback, the AdEventListener that callback attaches on
 * load, and the dispatcher's AdLifecycleListener. Each test then asserts the exact order of those
 * entries. await and assertShownClickedAndEnded pump the main looper, so callbacks posted there
 * run on the test thread. The static noFill flags on the network classes switch the adapters to
 * their no-fill path and are cleared after each test.
 */
package com.seldenix.ssp.ad.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BaiduStandIn;
import com.beizi.fusion.BeiziStandIn;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsStandIn;
import com.mbridge.msdk.MtgStandIn;
import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.listener.AdEventListener;
import com.seldenix.ssp.ad.api.listener.AdListenerHolder;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.sigmob.windad.SigmobStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.oneway.export.OneWayStandIn;
import server.AdServer;

/** Each network's splash adapter, built as AdDispatcher builds it, loads through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdaptersTest {
    /**
     * A fresh server is started per test; ExposureRequest.baseUrl is aimed at it in setUp and
     * tearDown stops it.
     */
    private AdServer server;
    private WeakReference<Activity> activity;
    private FrameLayout container;
    private AdDispatcher dispatcher;
    private AdRequestParams params;
    /**
     * Written by all three listeners in call order. Tests compare it with exact lists, so any
     * extra entry makes them fail.
     */
    private final List<String> events = new ArrayList<>();

    private final AdEventListener listener = new AdEventListener() {
        public void onAdShow(LMAdInfo info) { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdSkip() { events.add("skip"); }
        public void onAdTimeOver() { events.add("time over"); }
        // The app callback's onError logs the same word, so the log cannot tell these two errors
        // apart.
        public void onAdError(int code) { events.add("error"); }
    };
    /** The app's load listener: sets its interaction listener on the loaded ad. */
    private final AdCallback callback = new AdCallback() {
        // Show, click and end entries reach the log only through the listener set here on the
        // loaded ad.
        public void onAdLoaded(AdListenerHolder ad) {
            events.add("loaded");
            ad.setAdListener(listener);
        }
        public void onTimeout() { events.add("timeout"); }
        public void onError(int code, String msg) { events.add("error"); }
    };
    /** The dispatcher's step listener: onAdClosed = this source loaded, onAdLoaded = move on. */
    private final AdLifecycleListener step = new AdLifecycleListener() {
        // The no-fill test expects this to be the only entry each source produces.
        public void onSourceFailed() { events.add("next source"); }
        public void onComplementLoaded() { }
        public void onSourceLoaded() { events.add("source loaded"); }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        // The shared AdSdkManager instance gets the application context before any adapter is
        // constructed.
        AdSdkManager.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the container sits in a
        // resumed activity when an adapter adds its view.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(a);
        a.setContentView(container);
        activity = new WeakReference<>(a);
        // One dispatcher per test, handed to every adapter the test builds.
        dispatcher = new AdDispatcher(a);
        params = new AdRequestParams();
        // The same request params are used for every source in every test.
        params.setPosId("pos-1");
        params.setADRequestType("1");
        // the splash screen is in front, as SplashActivity marks it
        AdDispatcher.splashStarted = true;
    }

    @After
    public void tearDown() throws Exception {
        // These flags are static. If they were not cleared here, a no-fill test would leave every
        // later test's loads failing.
        GdtStandIn.noFill = TTAdSdk.noFill = KsStandIn.noFill = SigmobStandIn.noFill = MtgStandIn.noFill = false;
        BaiduStandIn.noFill = BeiziStandIn.noFill = OneWayStandIn.noFill = false;
        Thread.sleep(200);
        server.stop();
    }

    /**
     * Builds a single source with sdkid copied into platformId. The remaining fields are fixed
     * values, identical for every test, apart from the origin id derived from sdkid.
     */
    private Sdkinfo source(String sdkid, String ntagid) {
        Sdkinfo sdkinfo = new Sdkinfo();
        sdkinfo.setSdkid(sdkid);
        sdkinfo.platformId = sdkid;
        sdkinfo.setNtagid(ntagid);
        sdkinfo.setOriginid("origin-" + sdkid);
        sdkinfo.setheadBiddingStatus("0");
        sdkinfo.groupId = "group-1";
        sdkinfo.setSortPrice("0");
        return sdkinfo;
    }

    /**
     * Returns quietly when the attempts run out rather than failing; the caller's assertions then
     * report what is missing.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms sleep, so a condition that never holds gives up after
        // roughly 5 s plus idling time.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Runs every task posted to the main looper so far. Adapter callbacks posted there
            // only run on the test thread through this call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The loaded ad is shown, its tap is a click, and it ends (as end) a few seconds later. */
    private void assertShownClickedAndEnded(String end) throws InterruptedException {
        // If no show arrives, the wait ends silently and the click on the next line or the final
        // equality fails instead.
        await(() -> events.contains("show"));
        // The adapter's view is expected as the container's first child; with no child,
        // getChildAt(0) gives null and this throws NullPointerException.
        container.getChildAt(0).performClick();
        // Advances the main looper's clock by 6 s, firing delayed tasks due in that span, such as
        // the ad's end, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // the step listener hears of the load beside the show, before or after it
        assertTrue(events.remove("source loaded"));
        // Exact equality with a four-item list also rules out a second show, a repeated click or
        // any error entry.
        assertEquals(Arrays.asList("loaded", "show", "click", end), events);
    }

    @Test
    public void gdt() throws Exception {
        // The test never touches the adapter again after construction; creating it starts the
        // load.
        new GdtSplashAd(activity, source(AdSlotIds.GDT, "gdt-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void pangle() throws Exception {
        new TtSplashAdapter(activity, source(AdSlotIds.TT, "tt-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void groMore() throws Exception {
        new GroMoreSplashAd(activity, source(AdSlotIds.GROMORE, "gm-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void kuaishou() throws Exception {
        new KsSplashAd(activity, source(AdSlotIds.KS, "1001"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void sigmob() throws Exception {
        new SigmobSplashAd(activity, source(AdSlotIds.SIGMOB, "sig-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void mintegral() throws Exception {
        new MtgSplashAd(activity, source(AdSlotIds.MTG, "placement_unit"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void baidu() throws Exception {
        new BaiduSplashAd(activity, source(AdSlotIds.BAIDU, "bd-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void beizi() throws Exception {
        new SplashAdController(activity, source(AdSlotIds.BEIZI, "bz-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        // This adapter's end reaches the listener as onAdSkip, so skip is expected instead of time
        // over.
        assertShownClickedAndEnded("skip");
    }

    @Test
    public void oneway() throws Exception {
        new OnewaySplashAd(activity, source(AdSlotIds.ONEWAY, "ow-1"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        // As with SplashAdController, the end arrives as onAdSkip here.
        assertShownClickedAndEnded("skip");
    }

    @Test
    public void ownAdFromTheAdServer() throws Exception {
        // SplashAd2 asks the local AdServer for its ad by the ntagid, here nm_splash.
        new SplashAd2(activity, source(AdSlotIds.NM, "nm_splash"), container, 3000, params, new SAAllianceAdData(), new BidInfo(), callback, step, "req-1", dispatcher);
        assertShownClickedAndEnded("time over");
    }

    @Test
    public void noFillMovesTheDispatcherToTheNextSource() throws Exception {
        // Every noFill flag is set before any adapter is built; tearDown clears them again.
        GdtStandIn.noFill = TTAdSdk.noFill = KsStandIn.noFill = SigmobStandIn.noFill = MtgStandIn.noFill = true;
        BaiduStandIn.noFill = BeiziStandIn.noFill = OneWayStandIn.noFill = true;
        // One SAAllianceAdData is shared by all eleven adapters here, whereas the single-source
        // tests give each adapter a new one.
        SAAllianceAdData adData = new SAAllianceAdData();
        new GdtSplashAd(activity, source(AdSlotIds.GDT, "gdt-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new TtSplashAdapter(activity, source(AdSlotIds.TT, "tt-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new GroMoreSplashAd(activity, source(AdSlotIds.GROMORE, "gm-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new KsSplashAd(activity, source(AdSlotIds.KS, "1001"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new SigmobSplashAd(activity, source(AdSlotIds.SIGMOB, "sig-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new MtgSplashAd(activity, source(AdSlotIds.MTG, "placement_unit"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new BaiduSplashAd(activity, source(AdSlotIds.BAIDU, "bd-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new SplashAdController(activity, source(AdSlotIds.BEIZI, "bz-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        new OnewaySplashAd(activity, source(AdSlotIds.ONEWAY, "ow-1"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        // the ad server has no own ad for this slot
        new SplashAd2(activity, source(AdSlotIds.NM, "nm_none"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        // nor a splash among its ads for this one
        new SplashAd2(activity, source(AdSlotIds.NM, "nm_banner"), container, 3000, params, adData, new BidInfo(), callback, step, "req-1", dispatcher);
        // Waits for eleven entries, one per adapter constructed above.
        await(() -> events.size() >= 11);
        // Any loaded, show or error entry from an adapter would break this exact list.
        assertEquals(Collections.nCopies(11, "next source"), events);
        // On no fill, no adapter may leave a view in the container.
        assertEquals(0, container.getChildCount());
    }
}
