/*
 * Builds each reward adapter directly, with the arguments AdDispatcher passes, and checks the
 * callbacks that follow. heard logs what the app's load and interaction listeners receive, and
 * steps logs what the dispatcher's lifecycle listener receives. Constructing an adapter starts its
 * load. setUp sets isShowReward so that a loaded ad plays at once, and await drains the main
 * looper between short sleeps. Static noFill switches make loads fail in the no-fill test and are
 * reset after each test. The ad server's own ads are followed into RewardVideoActivity, which is
 * built from the intent the adapter starts, with ShadowMediaPlayer given a one-second video.
 */
package com.seldenix.ssp.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BaiduStandIn;
import com.beizi.fusion.BeiziStandIn;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsStandIn;
import com.mbridge.msdk.MtgStandIn;
import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.dialog.ConfirmDialog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.seldenix.ssp.ad.rewardvideo.RewardVideoActivity;
import com.sigmob.windad.SigmobStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.oneway.export.OneWayStandIn;
import server.AdServer;

/**
 * Each network's reward adapter, built as AdDispatcher builds it for loadAndShowRewardAd, loads
 * through its stand-in, hands the ad to the load listener and plays it to the listener set on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdaptersTest {
    private AdServer server;
    private Activity host;
    /**
     * Adapters get the activity only through this weak reference. host keeps a strong one so it
     * stays reachable for the whole test.
     */
    private WeakReference<Activity> activity;
    private AdDispatcher dispatcher;
    private AdRequestParams params;
    /**
     * Interaction and load callbacks in arrival order; steps holds the lifecycle callbacks.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();

    /**
     * Logs every callback, onAdFinish included, so the abandon test can tell finish apart from
     * close.
     */
    private final AdInteractionListener interaction = new AdInteractionListener() {
        public void onAdExposure(LMAdInfo info) { heard.add("exposure"); }
        public void onAdClick() { heard.add("click"); }
        public void onAdClose() { heard.add("close"); }
        public void onVideoComplete() { heard.add("complete"); }
        public void onVideoError() { heard.add("video error"); }
        public void onRewardVerify() { heard.add("reward"); }
        public void onAdFinish() { heard.add("finish"); }
    };
    /** The app's load listener: sets its interaction listener on the loaded ad. */
    private final AdEventListener loadListener = new AdEventListener() {
        public void onAdLoaded(InterstitialAd2 ad) {
            heard.add("loaded");
            ad.setInteractionListener(interaction);
        }
        public void onError(int code, String msg) { heard.add("error"); }
    };
    /** The dispatcher's step listener: onAdClosed = this source loaded, onAdLoaded = move on. */
    private final AdLifecycleListener step = new AdLifecycleListener() {
        // Logged once per failed source; the no-fill test expects eleven of these.
        public void onSourceFailed() { steps.add("next source"); }
        // Left unlogged, so steps holds only load and fail outcomes.
        public void onComplementLoaded() { }
        public void onSourceLoaded() { steps.add("source loaded"); }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServer.start();
        ExposureRequest.baseUrl = server.baseUrl();
        // AdSdk.init is not called in these tests, so the application context is handed to
        // AdSdkManager here.
        AdSdkManager.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        activity = new WeakReference<>(host);
        // Every adapter gets this dispatcher; the bidding test reads its rewardBiddingCount.
        dispatcher = new AdDispatcher(host);
        // loadAndShowRewardAd: the loaded ad is shown at once
        dispatcher.isShowReward = true;
        params = new AdRequestParams();
        params.setPosId("pos-1");
        params.setADRequestType("1");
    }

    @After
    public void tearDown() throws Exception {
        // The chained assignment sets every switch to false. The switches are static, so one left
        // true would make loads in later tests fail.
        GdtStandIn.noFill = TTAdSdk.noFill = KsStandIn.noFill = SigmobStandIn.noFill = MtgStandIn.noFill = false;
        BaiduStandIn.noFill = BeiziStandIn.noFill = OneWayStandIn.noFill = false;
        Thread.sleep(200);
        server.stop();
    }

    /**
     * sdkid is stored both as sdkid and as platformId. The sort price and headBiddingStatus are
     * "0" for every source, and only the id and ntagid change between sources.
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
     * Polls at most 500 rounds of an idle plus a 10 ms sleep and returns quietly on timeout, so
     * callers must assert afterwards.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The ad reached the load listener first, then played through to the listener set on it. */
    private void assertPlayedThrough(String... events) throws InterruptedException {
        // Requires loaded first, then each named event anywhere in the log. Other events and a
        // different order still pass.
        await(() -> heard.contains("close"));
        assertEquals("loaded", heard.get(0));
        // The log is the failure message, so a failing run shows what was heard.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList(events)));
    }

    @Test
    public void pangle() throws Exception {
        // The constructor is the only call needed: it loads, reports loaded, and plays because
        // isShowReward is set.
        new TtRewardVideoAdapter(activity, source(AdSlotIds.TT, "tt-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void kuaishou() throws Exception {
        new KsRewardVideoAdapter(activity, source(AdSlotIds.KS, "1001"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void gdt() throws Exception {
        new GdtRewardAd(activity, source(AdSlotIds.GDT, "gdt-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void groMore() throws Exception {
        new GroMoreRewardVideoAd(activity, source(AdSlotIds.GROMORE, "gm-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void sigmob() throws Exception {
        new SigmobRewardVideoAd(activity, source(AdSlotIds.SIGMOB, "sig-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void baidu() throws Exception {
        new BaiduRewardVideoAd(activity, source(AdSlotIds.BAIDU, "bd-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    /** Mintegral, Beizi and OneWay pass no reward callback of their own: completion is the reward. */
    @Test
    public void mintegral() throws Exception {
        // Uses the same ntagid as the bidding variant below.
        new MtgRewardVideoAd(activity, source(AdSlotIds.MTG, "placement_unit"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "close");
    }

    /** Mintegral's bid, shown as soon as it loads: a view to the end is rewarded and closed. */
    @Test
    public void mintegralBidding() throws Exception {
        // Unlike MtgRewardVideoAd above, this run must also include a reward.
        new RewardVideoAd3(activity, source(AdSlotIds.MTG, "placement_unit"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "reward", "close");
    }

    @Test
    public void beizi() throws Exception {
        new RewardVideoAdapter(activity, source(AdSlotIds.BEIZI, "bz-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "close");
    }

    @Test
    public void oneway() throws Exception {
        new OnewayRewardVideoAd(activity, source(AdSlotIds.ONEWAY, "ow-1"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        assertPlayedThrough("exposure", "complete", "close");
    }

    /** The own reward ad of the ad server, opened in RewardVideoActivity. */
    private ActivityController<RewardVideoActivity> showOwnRewardVideo() throws Exception {
        // This adapter starts RewardVideoActivity from host instead of playing through another
        // SDK. The test builds that activity itself from the recorded intent.
        new RewardVideoAd5(activity, source(AdSlotIds.NM, "nm_reward"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        // Robolectric records started activities instead of launching them. peek leaves the intent
        // in place, and getNextStartedActivity then takes it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());
        // The ad travels in the intent under this extra; its video URL is needed to register the
        // media.
        SAAllianceAdData ad = started.getParcelableExtra("extra_name_land_page_ad_data");
        // ShadowMediaPlayer plays only registered sources. MediaInfo(1000, 0) gives a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getMaterial().getVideourl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(RewardVideoActivity.class, started).setup();
    }

    @Test
    public void ownAdPlaysInTheRewardVideoScreen() throws Exception {
        RewardVideoActivity screen = showOwnRewardVideo().get();
        // Three seconds of looper time exceed the one-second video, so playback reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("loaded", heard.get(0));
        // Only exposure, close and complete are required here; a reward is not checked.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("exposure", "close", "complete")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void abandoningTheOwnAdFinishesItWithoutReward() throws Exception {
        RewardVideoActivity screen = showOwnRewardVideo().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing before the end opens a confirm dialog instead of finishing at once.
        screen.closeText.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.buttonLayout.getChildAt(0).performClick(); // nm_abandon
        // Exact list: abandoning gives finish, with no complete, reward or close.
        assertEquals(Arrays.asList("loaded", "exposure", "finish"), heard);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOwnVideoStopsWhenTheScreenGoesToTheBackground() throws Exception {
        ActivityController<RewardVideoActivity> screen = showOwnRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        // After setup and one idle, the video is playing.
        assertTrue(screen.get().mediaPlayer.isPlaying());
        // Pausing and then stopping is the lifecycle an activity goes through when it moves to the
        // background.
        screen.pause().stop();
        assertFalse(screen.get().mediaPlayer.isPlaying());
    }

    @Test
    public void theOwnVideoScreenShowsTheAdIcon() throws Exception {
        RewardVideoActivity screen = showOwnRewardVideo().get();
        // The icon is set later, so the assert below is what fails if it never arrives; await
        // itself does not fail.
        await(() -> screen.iconImage.getDrawable() instanceof BitmapDrawable);
        // the ad's image in place of the layout's placeholder
        assertTrue(screen.iconImage.getDrawable() instanceof BitmapDrawable);
    }

    /** Two own bidding ads loaded side by side: each shows the ad of its own answer. */
    @Test
    public void twoOwnBiddingAdsShowTheirOwnAnswers() throws Exception {
        // Two adapters for the same source that differ only in request id.
        RewardVideoAd6 first = new RewardVideoAd6(activity, source(AdSlotIds.NM, "nm_reward"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-1", dispatcher);
        RewardVideoAd6 second = new RewardVideoAd6(activity, source(AdSlotIds.NM, "nm_reward"), params, new SAAllianceAdData(), new BidInfo(), loadListener, step, "req-2", dispatcher);
        // Both have answered once the dispatcher counts two bidding loads.
        await(() -> dispatcher.rewardBiddingCount == 2);
        // Each show starts one activity, and the intents are taken back in start order, first then
        // second.
        first.showBiddingAd();
        second.showBiddingAd();
        SAAllianceAdData firstShown = shadowOf(host).getNextStartedActivity().getParcelableExtra("extra_name_land_page_ad_data");
        SAAllianceAdData secondShown = shadowOf(host).getNextStartedActivity().getParcelableExtra("extra_name_land_page_ad_data");
        // the ad server answers each request under a new request id
        assertNotEquals(firstShown.getCrequestid(), secondShown.getCrequestid());
    }

    @Test
    public void noFillMovesTheDispatcherToTheNextSource() throws Exception {
        // Every switch is on, so every other SDK's load fails.
        GdtStandIn.noFill = TTAdSdk.noFill = KsStandIn.noFill = SigmobStandIn.noFill = MtgStandIn.noFill = true;
        BaiduStandIn.noFill = BeiziStandIn.noFill = OneWayStandIn.noFill = true;
        // One SAAllianceAdData is shared by all eleven adapters.
        SAAllianceAdData adData = new SAAllianceAdData();
        new TtRewardVideoAdapter(activity, source(AdSlotIds.TT, "tt-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new KsRewardVideoAdapter(activity, source(AdSlotIds.KS, "1001"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new GdtRewardAd(activity, source(AdSlotIds.GDT, "gdt-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new GroMoreRewardVideoAd(activity, source(AdSlotIds.GROMORE, "gm-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new SigmobRewardVideoAd(activity, source(AdSlotIds.SIGMOB, "sig-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new BaiduRewardVideoAd(activity, source(AdSlotIds.BAIDU, "bd-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new MtgRewardVideoAd(activity, source(AdSlotIds.MTG, "placement_unit"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new RewardVideoAdapter(activity, source(AdSlotIds.BEIZI, "bz-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        new OnewayRewardVideoAd(activity, source(AdSlotIds.ONEWAY, "ow-1"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        // the ad server has no own ad for this slot
        new RewardVideoAd5(activity, source(AdSlotIds.NM, "nm_none"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        // nor a reward video among its ads for this one
        new RewardVideoAd5(activity, source(AdSlotIds.NM, "nm_banner"), params, adData, new BidInfo(), loadListener, step, "req-1", dispatcher);
        // Eleven sources report one step each. Waiting for at least 11 and then comparing the
        // exact list also catches a source that reports twice or reports a load.
        await(() -> steps.size() >= 11);
        assertEquals(Collections.nCopies(11, "next source"), steps);
        // No failing source showed anything.
        assertTrue(heard.toString(), !heard.contains("exposure"));
    }
}
