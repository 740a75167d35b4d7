/*
 * Runs each network's feed adapter against its network class and the local AdServer, and records
 * the app-side callbacks in order. A test builds fresh request arguments with source and
 * constructs one adapter, which starts loading on its own. The test then pumps the main looper
 * until "show", taps the first clickable view in the on-screen container and waits for "click".
 * The whole ordered event list is compared, so a missing or extra render, show or close fails the
 * test. A separate step log records whether the dispatcher was told a source loaded or failed.
 */
package com.seldenix.ssp.ad.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallback;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AdServer;

/**
 * Each feed adapter built with the arguments AdDispatcher passes: it loads through its network's
 * stand-in, hands its ad to the AdCallbackWrapper, and the ad's render success (its view), show,
 * click and close reach the ExpressAdCallback the app sets on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {
    private AdServer server;
    private Activity activity;
    private RelativeLayout container;
    private AdDispatcher dispatcher;
    private WeakReference<Activity> ref;
    private Sdkinfo sdkinfo;
    private AdRequestParams params;
    private SAAllianceAdData adData;
    private BidInfo bidInfo;
    /**
     * Ordered log of the app callbacks. It is cleared only by the new instance JUnit creates for
     * each test, so everything one test triggers through listener lands here.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ordered log of the dispatcher step outcomes: "next" for a failed source, "done" for a loaded
     * one.
     */
    private final List<String> steps = new ArrayList<>();

    // the app's side: it sets its callback on every loaded ad and puts a rendered view on screen
    private final ExpressAdCallback callback = new ExpressAdCallback() {
        public void onAdShow(LMAdInfo info) { events.add("show"); }
        public void onRenderSuccess(View view) {
            events.add("render");
            // addView throws IllegalStateException on a view that already has a parent. Adapters
            // given the container may attach their view themselves, as MtgExpressFeedAd does
            // without any render event.
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
        public void onRenderFail(int code, String msg) { events.add("renderFail"); }
        public void onAdClose() { events.add("close"); }
        public void onAdClick() { events.add("click"); }
    };

    private final AdCallbackWrapper listener = new AdCallbackWrapper() {
        @Override
        public void onAdsLoaded(List<ExpressAdCallbackSource> ads) {
            // This is logged before the callback is set on the ads, so "loaded" heads the list
            // ahead of anything those ads report.
            events.add("loaded");
            for (ExpressAdCallbackSource ad : ads) {
                ad.setCallback(callback);
            }
        }

        @Override
        public void onError(int code, String msg) {
            // The error code goes into the entry, so an unexpected error shows up in the failed
            // list comparison.
            events.add("onError " + code);
        }
    };

    // the dispatcher's step listener: onAdLoaded = failed, try the next; onAdClosed = loaded
    private final AdLifecycleListener step = new AdLifecycleListener() {
        public void onSourceFailed() { steps.add("next"); }
        // Not recorded, and no test expects it.
        public void onComplementLoaded() { }
        public void onSourceLoaded() { steps.add("done"); }
    };

    @Before
    public void setUp() throws Exception {
        // Started before any adapter exists, so requests through ExposureRequest go to this test's
        // server. ExposureRequest.baseUrl is static and is overwritten for each test.
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        // The container is the activity's content view, so the adapters' views are attached to a
        // window and can be found and clicked through it.
        activity.setContentView(container);
        // AdSdkManager is a singleton, so its context is set here and cleared in tearDown;
        // otherwise it would carry this activity's application into the next test.
        AdSdkManager.getInstance().setAppContext(activity.getApplication());
        // Each test gets a new dispatcher; only its expressDispatcher is handed to the adapters.
        dispatcher = new AdDispatcher(activity);
    }

    @After
    public void tearDown() {
        server.stop();
        // noFill is a static flag on GdtStandIn; resetting it keeps noFillMovesTheRunOnOnce from
        // making later tests fail to load.
        GdtStandIn.noFill = false;
        AdSdkManager.getInstance().setAppContext(null);
    }

    /** The arguments dealExpressFeedAd and serialAdRequest hand an adapter, for one source. */
    private void source(String sdkid, String ntagid) {
        // Each call makes new objects, so an adapter built after a second call shares none of the
        // first adapter's arguments.
        ref = new WeakReference<>(activity);
        sdkinfo = new Sdkinfo();
        sdkinfo.setSdkid(sdkid);
        sdkinfo.platformId = sdkid;
        sdkinfo.setNtagid(ntagid);
        sdkinfo.setheadBiddingStatus("0");
        sdkinfo.setrenderType("0");
        // For example, sdkid "10003" gives the origin id "origin-10003".
        sdkinfo.setOriginid("origin-" + sdkid);
        sdkinfo.groupId = "group-1";
        params = new AdRequestParams();
        params.setPosId("feed-pos");
        params.setADRequestType("0");
        params.setExpressWidth(300);
        adData = new SAAllianceAdData();
        bidInfo = new BidInfo();
        bidInfo.setPrice(1);
        bidInfo.setWinPrice(1);
    }

    private void idleUntil(String event) throws InterruptedException {
        // Up to 300 passes. Each pass advances the main looper's clock by 100 ms so that delayed
        // posts also run, then sleeps 10 ms for background threads. On timeout it returns quietly
        // and leaves the failure to the assertion that follows.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static View clickable(View view) {
        // Searches depth-first in child order: a view wins over its children, and the first view
        // found with a click listener is the one tapped.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // No view in this subtree has a click listener.
        return null;
    }

    /** The ad was loaded, is on screen and shown; a tap on it reaches the callback as a click. */
    private void assertShownAndClicked(String... expected) throws InterruptedException {
        // The tap waits for "show", so it lands on an ad that has already reported its impression.
        idleUntil("show");
        clickable(container).performClick();
        idleUntil("click");
        // An exact match, so the order is checked, and so is the absence of any other event such
        // as close, renderFail or onError.
        assertEquals(List.of(expected), events);
    }

    @Test
    public void ksExpressFeed() throws Exception {
        source("10002", "1002");
        // This adapter takes the container itself. Its expected list has no "render", so the
        // tapped view got into the container without the callback's onRenderSuccess.
        new KsExpressFeedAd(ref, container, sdkinfo, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "show", "click");
    }

    @Test
    public void ttExpressFeed() throws Exception {
        source("10001", "tt-feed");
        new ExpressFeedAd3(ref, sdkinfo, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "render", "show", "click");
    }

    @Test
    public void groMoreExpressFeed() throws Exception {
        source("10004", "gromore-feed");
        new GroMoreFeedAd(ref, sdkinfo, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "render", "show", "click");
    }

    @Test
    public void gdtExpressFeed() throws Exception {
        source("10003", "gdt-feed");
        new GdtExpressFeedAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "show", "click");
    }

    /** A second load right after it: the first ad's show and click still reach its own callback. */
    @Test
    public void gdtExpressFeedKeepsItsCallbackAfterASecondLoad() throws Exception {
        source("10003", "gdt-feed");
        new GdtExpressFeedAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        // Collects whatever reaches the second ad's callback; it must stay empty.
        List<String> second = new ArrayList<>();
        ExpressAdCallback secondCallback = new ExpressAdCallback() {
            public void onAdShow(LMAdInfo info) { second.add("show"); }
            public void onRenderSuccess(View view) { }
            public void onRenderFail(int code, String msg) { }
            public void onAdClose() { second.add("close"); }
            public void onAdClick() { second.add("click"); }
        };
        source("10003", "gdt-feed");
        // The second ad gets its own detached layout, so the tap on container can only reach the
        // first ad.
        new GdtExpressFeedAd(ref, sdkinfo, new RelativeLayout(activity), params, adData, bidInfo, new AdCallbackWrapper() {
            public void onAdsLoaded(List<ExpressAdCallbackSource> ads) { ads.forEach(ad -> ad.setCallback(secondCallback)); }
            public void onError(int code, String msg) { }
        }, step, "req-2", dispatcher.expressDispatcher);
        // Only the first listener writes to events, so this list comes from the first ad alone.
        assertShownAndClicked("loaded", "show", "click");
        // Neither the first ad's show and click nor any event of the second ad reached the second
        // callback.
        assertEquals(List.of(), second);
    }

    @Test
    public void baiduExpressFeed() throws Exception {
        source("10008", "baidu-feed");
        new BaiduFeedAd(ref, sdkinfo, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "render", "show", "click");
    }

    /** The stand-in reports an impression, which this adapter only logs: no show. */
    @Test
    public void mtgExpressFeed() throws Exception {
        source("10006", "mtg-app_mtg-unit");
        new MtgExpressFeedAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        idleUntil("loaded");
        // Right after the load the adapter has put exactly one view into the container, with no
        // render event from the callback.
        assertEquals(1, container.getChildCount());
        // There is no "show" here, so idleUntil("show") runs all 300 passes before the tap, and
        // the list must hold only loaded and click.
        assertShownAndClicked("loaded", "click");
    }

    /** Sigmob has native feed ads only. */
    @Test
    public void sigmobNativeFeed() throws Exception {
        source("10007", "sigmob-feed");
        new SigmobFeedAd(ref, sdkinfo, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "render", "show", "click");
    }

    /** OneWay has native feed ads only: a list with the ad as one of its rows. */
    @Test
    public void onewayNativeFeed() throws Exception {
        source("10010", "oneway-feed");
        new OnewayFeedAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "show", "click");
    }

    /** The own (NM) feed: its ad comes from the ad server; its dislike popup closes it. */
    @Test
    public void nmExpressFeed() throws Exception {
        source("10011", "nm_feed");
        new ExpressFeedAd2(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked("loaded", "render", "show", "click");
        // The more button opens a popup; tapping the popup's content view closes the ad.
        container.findViewById(R.id.iv_nm_express_feed_ad_more_selector).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        // Only the last entry is checked here, because the earlier ones were compared above.
        assertEquals("close", events.get(events.size() - 1));
        // A single "done" from the load; closing the ad adds no step.
        assertEquals(List.of("done"), steps);
    }

    @Test
    public void noFillMovesTheRunOnOnce() throws Exception {
        // Makes the GdtStandIn load report no ad; tearDown resets the flag.
        GdtStandIn.noFill = true;
        source("10003", "gdt-feed");
        new GdtExpressFeedAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        // Up to 50 passes of 100 ms looper time, ending as soon as a step is recorded.
        for (int i = 0; i < 50 && steps.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one "next": the failure moves the run on once and is not reported again.
        assertEquals(List.of("next"), steps);
        // The failure goes only to the step listener; the app's listener gets neither loaded nor
        // onError.
        assertEquals(List.of(), events);
        assertEquals(0, container.getChildCount());
        // an own-ad slot without a feed among its ads
        source("10011", "nm_banner");
        // This load asks the server, so its wait loop below also sleeps 10 ms per pass for the
        // background request.
        new ExpressFeedAd2(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-2", dispatcher.expressDispatcher);
        for (int i = 0; i < 50 && steps.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The second failed source appends its own "next" after the first, since steps is never
        // cleared.
        assertEquals(List.of("next", "next"), steps);
        assertEquals(0, container.getChildCount());
    }
}
