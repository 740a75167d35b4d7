/*
 * Builds each network's interstitial or full-screen adapter through a constructor reference, as a
 * serial source of a dispatcher with isShowInterstitial set. It then waits until the ad shows or
 * the step listener reports a failed source. Shown ads are driven by hand: the first clickable
 * view in the latest Dialog is tapped and the Dialog is dismissed, and the log must start with
 * loaded, show, click, dismiss. The no-fill test sets GdtStandIn.noFill and uses an own-ad slot
 * without an interstitial, checking that each failure adds one step.
 */
package com.seldenix.ssp.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduStandIn;
import com.beizi.fusion.BeiziStandIn;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsStandIn;
import com.mbridge.msdk.MtgStandIn;
import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
import com.seldenix.ssp.ad.base.listener.ListenerHolder;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.interstitial2.BeiziInterstitial;
import com.seldenix.ssp.ad.interstitial2.GdtInterstitialAd;
import com.seldenix.ssp.ad.interstitial2.KsInterstitial;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.sigmob.windad.SigmobStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;

/**
 * Each network's interstitial and full-screen adapter, built with the arguments AdDispatcher passes
 * for a serial source of a show-on-load request: it loads through its stand-in, hands its holder to
 * the load listener, and the shown ad's show, click and dismiss reach the listener set on it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    private AdServer server;
    private Activity activity;
    /**
     * Cleared at the start of every load, so each check sees only the latest adapter's events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Never cleared within a test, so two loads in one test leave two entries, in order.
     */
    private final List<String> steps = new ArrayList<>();

    /**
     * Each callback logs one word. Skip and play error appear only if an adapter reports them, and
     * would fail the lists that are compared whole.
     */
    private final AdInteractionListener interaction = new AdInteractionListener() {
        public void onAdShow(LMAdInfo info) { events.add("show"); }
        public void onAdClick() { events.add("click"); }
        public void onAdDismiss() { events.add("dismiss"); }
        public void onSkippedVideo() { events.add("skip"); }
        public void onAdPlayError(int code, String msg) { events.add("play error"); }
    };
    /** The app's load listener: sets its interaction listener on the loaded ad. */
    private final AdLoadListener loadListener = new AdLoadListener() {
        public void onAdLoaded(ListenerHolder ad) {
            // This is logged before the listener is set, so it comes first in every list.
            events.add("loaded");
            ad.setListener(interaction);
        }
        public void onError(int code, String msg) { events.add("error"); }
    };
    /** The dispatcher's step listener: onAdClosed = this source loaded, onAdLoaded = move on. */
    private final AdLifecycleListener step = new AdLifecycleListener() {
        public void onSourceFailed() { steps.add("next source"); }
        public void onComplementLoaded() { }
        public void onSourceLoaded() { steps.add("source loaded"); }
    };

    /** An adapter constructor, as AdDispatcher calls it. */
    private interface Adapter {
        /**
         * One constructor shape that each adapter class fits through ::new. The built object goes
         * unused, because the adapter reports only through the two listeners.
         */
        Object build(WeakReference<Activity> activity, Sdkinfo sdkinfo, AdRequestParams params, SAAllianceAdData adData,
                     BidInfo bidInfo, AdLoadListener listener, AdLifecycleListener step, String requestId, AdDispatcher dispatcher);
    }

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdkManager.getInstance().setAppContext(activity.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Every network class's static noFill flag is reset, whichever one the test set.
        GdtStandIn.noFill = TTAdSdk.noFill = KsStandIn.noFill = SigmobStandIn.noFill = MtgStandIn.noFill = false;
        BaiduStandIn.noFill = BeiziStandIn.noFill = false;
        // Waits 200 ms before stopping the server, so background requests still running from the
        // last adapter have time to finish against it.
        Thread.sleep(200);
        server.stop();
        AdSdkManager.getInstance().setAppContext(null);
    }

    /** Builds the adapter for one serial source of loadAndShowInterstitialAd and waits for the load. */
    private void load(Adapter adapter, String sdkid, String ntagid) throws InterruptedException {
        events.clear();
        Sdkinfo sdkinfo = new Sdkinfo();
        sdkinfo.setSdkid(sdkid);
        sdkinfo.platformId = sdkid;
        sdkinfo.setNtagid(ntagid);
        sdkinfo.setOriginid("origin-" + sdkid);
        sdkinfo.setheadBiddingStatus("0");
        sdkinfo.groupId = "group-1";
        AdRequestParams params = new AdRequestParams();
        params.setPosId("inter-pos");
        params.setADRequestType("0");
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(1);
        bidInfo.setWinPrice(1);
        // A new dispatcher for each load, so state left on one adapter's dispatcher does not reach
        // the next adapter.
        AdDispatcher dispatcher = new AdDispatcher(activity);
        // With this set, the tests expect the ad to show as soon as it loads; no test calls a show
        // method.
        dispatcher.isShowInterstitial = true;
        adapter.build(new WeakReference<>(activity), sdkinfo, params, new SAAllianceAdData(), bidInfo, loadListener, step, "req-1", dispatcher);
        // Stops on whichever comes first: the ad showing or its source failing.
        await(() -> events.contains("show") || steps.contains("next source"));
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 passes of idle() plus a 10 ms sleep, about five seconds. On timeout it returns
        // and the caller's assertions fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static View clickable(View view) {
        // Searches depth-first in child order; the first view with a click listener is the one
        // tapped.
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

    /** The ad was shown in a Dialog: a tap on it is a click, closing the Dialog is the dismiss. */
    private void assertShownClickedAndDismissed(Adapter adapter, String sdkid, String ntagid) throws InterruptedException {
        load(adapter, sdkid, ntagid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message prints the event log when the ad did not show.
        assertTrue(events.toString(), events.contains("show") && dialog.isShowing());
        // The search starts at the Dialog window's decor view, which holds the ad's whole layout.
        clickable(dialog.getWindow().getDecorView()).performClick();
        // Closing the Dialog must produce the listener's dismiss, which the idle() below lets
        // through.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first four events are compared, so events after the dismiss do not fail the
        // test.
        assertEquals(Arrays.asList("loaded", "show", "click", "dismiss"), events.subList(0, 4));
    }

    @Test
    public void pangle() throws Exception {
        assertShownClickedAndDismissed(FullScreenVideoAdapter::new, AdSlotIds.TT, "tt-1");
    }

    @Test
    public void groMore() throws Exception {
        assertShownClickedAndDismissed(GroMoreInterstitialAd::new, AdSlotIds.GROMORE, "gm-1");
    }

    @Test
    public void gdtFullScreenAndHalfScreen() throws Exception {
        assertShownClickedAndDismissed(GdtFullScreenVideoAd::new, AdSlotIds.GDT, "gdt-1");
        assertShownClickedAndDismissed(GdtInterstitialAd::new, AdSlotIds.GDT, "gdt-2");
        // a loaded source ends the dispatcher's serial step
        assertEquals(Arrays.asList("source loaded", "source loaded"), steps);
    }

    @Test
    public void kuaishouFullScreenAndHalfScreen() throws Exception {
        assertShownClickedAndDismissed(FullScreenVideoAdapter2::new, AdSlotIds.KS, "1001");
        assertShownClickedAndDismissed(KsInterstitial::new, AdSlotIds.KS, "1002");
    }

    @Test
    public void baidu() throws Exception {
        assertShownClickedAndDismissed(BaiduInterstitialAd::new, AdSlotIds.BAIDU, "bd-1");
    }

    @Test
    public void beiziFullScreenAndHalfScreen() throws Exception {
        assertShownClickedAndDismissed(RewardVideoAd2::new, AdSlotIds.BEIZI, "bz-1");
        assertShownClickedAndDismissed(BeiziInterstitial::new, AdSlotIds.BEIZI, "bz-2");
    }

    @Test
    public void mintegralAndItsBiddingInterstitial() throws Exception {
        assertShownClickedAndDismissed(MtgInterstitialAd::new, AdSlotIds.MTG, "placement_unit");
        // The same placement goes through both adapters, one after the other.
        assertShownClickedAndDismissed(BidInterstitialAd::new, AdSlotIds.MTG, "placement_unit");
    }

    @Test
    public void sigmob() throws Exception {
        // the stand-in's interstitial plays through on its own: shown, then closed
        load(SigmobInterstitialAd::new, AdSlotIds.SIGMOB, "sig-1");
        // Lets the posted close run; the list is compared whole, so no click may appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show", "dismiss"), events);
    }

    @Test
    public void ownAdFromTheAdServer() throws Exception {
        load(NmInterstitialAd::new, AdSlotIds.NM, "nm_interstitial");
        // load can also return on a failed source, so this waits for the show specifically.
        await(() -> events.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickable(dialog.getWindow().getDecorView()).performClick();
        // Closes through the ad's own close button rather than Dialog.dismiss; the assertions
        // below check that it both reports dismiss and closes the Dialog.
        dialog.findViewById(R.id.iv_nm_interstitial_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "show", "click", "dismiss"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noFillMovesTheDispatcherToTheNextSource() throws Exception {
        GdtStandIn.noFill = true;
        load(GdtFullScreenVideoAd::new, AdSlotIds.GDT, "gdt-1");
        shadowOf(Looper.getMainLooper()).idle();
        // One failed source gives one "next source".
        assertEquals(Arrays.asList("next source"), steps);
        // A source that gets no fill never shows.
        assertFalse(events.contains("show"));
        // an own-ad slot without an interstitial among its ads
        load(NmInterstitialAd::new, AdSlotIds.NM, "nm_banner");
        // steps already holds the first failure, so this waits for a second entry.
        await(() -> steps.size() > 1);
        assertEquals(Arrays.asList("next source", "next source"), steps);
        assertFalse(events.contains("show"));
    }
}
