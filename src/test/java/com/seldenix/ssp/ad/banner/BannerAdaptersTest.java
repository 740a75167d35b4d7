/*
 * Drives each banner adapter class directly against a local AdServer and a fresh Activity whose
 * content is a RelativeLayout container. The load listener keeps the loaded adapter and attaches a
 * BannerEventListener and an error listener, which both append to events. The step listener
 * appends the dispatcher's moves to steps. Each test builds the arguments with source(),
 * constructs one adapter, then polls the main looper until an expected event appears and asserts
 * on both lists and on the container's children.
 */
package com.seldenix.ssp.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.api.banner.BannerEventListener;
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
import java.util.ArrayList;
import java.util.List;

import server.AdServer;

/**
 * Each banner adapter built with the arguments AdDispatcher passes: it loads through its network's
 * stand-in, hands its holder to the load listener, and the shown ad's show and click reach the
 * BannerEventListener set on that holder.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdaptersTest {
    private AdServer server;
    private Activity activity;
    private RelativeLayout container;
    private AdDispatcher dispatcher;
    /**
     * Set by the load listener from the first element of the loaded list; it stays null if the
     * load never succeeds.
     */
    private AbstractBannerAd loaded;
    private WeakReference<Activity> ref;
    private Sdkinfo sdkinfo;
    private AdRequestParams params;
    private SAAllianceAdData adData;
    private BidInfo bidInfo;
    /**
     * Strings appended by the ad's listeners. Tests search this list with contains, so the order
     * of events does not matter here.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The dispatcher moves, "next" or "done". Tests compare the whole list where the count
     * matters, so a second "next" fails them.
     */
    private final List<String> steps = new ArrayList<>();

    private final AdSettings2 listener = new AdSettings2() {
        @Override
        public void onAdsLoaded(List<?> ads) {
            // Casts the first element. If the list starts with anything other than an
            // AbstractBannerAd, this throws ClassCastException inside the callback.
            loaded = (AbstractBannerAd) ads.get(0);
            loaded.primaryListener = new BannerEventListener() {
                public void onAdShow(LMAdInfo info) { events.add("show"); }
                public void onAdClick() { events.add("click"); }
                public void onAdClose() { events.add("close"); }
                public void onRenderFail(int code, String msg) { events.add("renderFail"); }
            };
            // The error listener records the code, so a no-fill shows up as "error 5004", which is
            // the string the no-fill test waits for.
            loaded.secondaryListener = (error, info) -> events.add("error " + error.getCode());
        }

        @Override
        public void onError(int code, String msg) {
            events.add("onError " + code);
        }
    };

    // the dispatcher's step listener: onAdLoaded = failed, try the next; onAdClosed = loaded
    private final AdLifecycleListener step = new AdLifecycleListener() {
        public void onSourceFailed() { steps.add("next"); }
        // Complement loads are not recorded, so they never affect the steps assertions.
        public void onComplementLoaded() { }
        public void onSourceLoaded() { steps.add("done"); }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        // Robolectric creates, starts and resumes a plain Activity. The container becomes its
        // content, so banners added to it are part of a real view hierarchy.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        // The adapters read the app context from the AdSdkManager singleton; tearDown sets it back
        // to null so the next test starts without it.
        AdSdkManager.getInstance().setAppContext(activity.getApplication());
        dispatcher = new AdDispatcher(activity);
        // This flag is static and would otherwise carry over from the previous test.
        SdkConfig2.cachedBannerShown = false;
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is static, so clearing it keeps the no-fill test from affecting the tests that
        // run after it.
        GdtStandIn.noFill = false;
        AdSdkManager.getInstance().setAppContext(null);
    }

    /** The arguments dealBannerAd and serialAdRequest hand an adapter, for one source. */
    private void source(String sdkid, String ntagid) {
        // Rebuilds every argument on each call, so a test that calls source() again, as
        // nmEmptySlotMovesOnOnce does per slot, gets fresh objects.
        ref = new WeakReference<>(activity);
        sdkinfo = new Sdkinfo();
        sdkinfo.setSdkid(sdkid);
        // platformId is given the same value as the sdkid.
        sdkinfo.platformId = sdkid;
        sdkinfo.setNtagid(ntagid);
        sdkinfo.setheadBiddingStatus("0");
        sdkinfo.setOriginid("origin-" + sdkid);
        sdkinfo.groupId = "group-1";
        params = new AdRequestParams();
        params.setPosId("banner-pos");
        params.setADRequestType("0");
        adData = new SAAllianceAdData();
        bidInfo = new BidInfo();
        // Price and win price are both 1, so the adapter always has a nonzero bid to work with.
        bidInfo.setPrice(1);
        bidInfo.setWinPrice(1);
    }

    /**
     * Idles the main looper and sleeps 10 ms per round, for at most 300 rounds (about 3 s), and
     * stops once the event string is present. It never fails by itself, so callers assert
     * afterwards.
     */
    private void idleUntil(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search, in child order, for the first view with a click listener. It returns
     * null when none has one, and the caller's performClick then throws NullPointerException.
     */
    private static View clickable(View view) {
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
        return null;
    }

    /** The ad is in the container, shown, and a tap on it reaches the listener as a click. */
    private void assertShownAndClicked() throws InterruptedException {
        idleUntil("show");
        assertTrue(events.toString(), events.contains("show"));
        // Exactly one child means the adapter added a single banner view to the container.
        assertEquals(1, container.getChildCount());
        clickable(container).performClick();
        idleUntil("click");
        assertTrue(events.toString(), events.contains("click"));
        // The run must end with a successful load and must never have moved on to the next source.
        assertTrue(steps.toString(), steps.contains("done"));
        assertTrue(steps.toString(), !steps.contains("next"));
    }

    @Test
    public void gdtBanner() throws Exception {
        source("10003", "gdt-banner");
        // Constructing the adapter starts the load by itself; the test calls nothing else on it
        // before waiting for the show.
        new GdtBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    @Test
    public void ttBanner() throws Exception {
        source("10001", "tt-banner");
        new TtBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    @Test
    public void groMoreBanner() throws Exception {
        source("10012", "gromore-banner");
        new GroMoreBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    @Test
    public void mtgBanner() throws Exception {
        source("10006", "mtg-app_mtg-unit");
        new MtgBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    @Test
    public void mtgBiddingBanner() throws Exception {
        source("10006", "mtg-app_mtg-unit");
        new MtgBiddingBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    @Test
    public void baiduBanner() throws Exception {
        source("10008", "baidu-banner");
        new BaiduBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
    }

    /** The own (NM) banner: its ad comes from the ad server; its close button removes it. */
    @Test
    public void nmBanner() throws Exception {
        source("10011", "nm_banner");
        NmBannerAd ad = new NmBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        assertShownAndClicked();
        // performClick runs the close button's listener synchronously, so close and the emptied
        // container are checked without idling the looper.
        ad.closeImage.performClick();
        assertTrue(events.toString(), events.contains("close"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noFillReachesTheErrorCallbackAndMovesOnOnce() throws Exception {
        GdtStandIn.noFill = true;
        source("10003", "gdt-banner");
        new GdtBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
        idleUntil("error 5004");
        assertTrue(events.toString(), events.contains("error 5004"));
        // This compares the whole list, not contains: a second "next" would mean the run advanced
        // twice for one failure.
        assertEquals(List.of("next"), steps);
        assertEquals(0, container.getChildCount());
    }

    /** An own-ad slot with no ads, or with no banner among its ads, moves the run on to the next source once. */
    @Test
    public void nmEmptySlotMovesOnOnce() throws Exception {
        for (String slot : List.of("nm_none", "nm_splash")) {
            // Both slots share the steps field, so it is emptied before each slot.
            steps.clear();
            source("10011", slot);
            new NmBannerAd(ref, sdkinfo, container, params, adData, bidInfo, listener, step, "req-1", dispatcher.expressDispatcher);
            // Waits for the first step only. The extra 100 ms sleep and one more idle after the
            // loop let a late second step arrive before the equality check.
            for (int i = 0; i < 300 && steps.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(slot, List.of("next"), steps);
        }
    }
}
