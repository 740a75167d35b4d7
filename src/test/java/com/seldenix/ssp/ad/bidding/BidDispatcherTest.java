/*
 * Runs a reward video through AdSdk's loader with a strategy written to a temporary folder:
 * position 300001 with two head-bidding units, sdkid 10003 and 10004. Setup serves that folder
 * from AdServer, clears the dispatcher's static reward cache, loading flag and strategy, inits the
 * SDK and waits for the strategy. The test gives each network class a static price, loads and
 * shows the ad, then waits for the close event and for fill reports of both bids at their prices.
 */
package com.seldenix.ssp.ad.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kwad.sdk.api.KsStandIn;
import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdSdk;
import com.seldenix.ssp.ad.api.AdSdkConfig;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.load.ExposureRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AdServer;

/** Head bidding of a reward video between two networks, from the app's AdLoader. */
@RunWith(RobolectricTestRunner.class)
public class BidDispatcherTest {
    /**
     * JUnit creates a fresh folder per test and deletes it afterwards, so each test's strategy
     * file is its own.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AdServer server;
    private final List<String> events = new ArrayList<>();

    private final AdInteractionListener interaction = new AdInteractionListener() {
        public void onAdExposure(LMAdInfo info) { events.add("exposure " + info.getSlotId() + " " + info.getEcpm()); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("video error"); }
        public void onRewardVerify() { events.add("reward"); }
        public void onAdFinish() { }
    };

    @Before
    public void setUp() throws Exception {
        File dir = temp.newFolder();
        // A unit template: the first %s takes the platform id and the second the code id.
        // headBiddingStatus "1" puts both units into the head bidding.
        String unit = "{\"platformId\": \"%s\", \"platformAppId\": \"1\", \"codeId\": \"%s\", \"sortPrice\": \"0\", \"random\": 1.0,"
                + " \"screen\": \"1\", \"headBiddingStatus\": \"1\", \"renderType\": \"0\"}";
        String strategy = "{\"code\": 0, \"isNewUser\": true, \"registerTime\": \"1\", \"uploadUserMessageChance\": \"0\", \"adTypes\": ["
                + "{\"positions\": [\"300001\"], \"type\": \"0\", \"requestNum\": \"1\", \"cacheNum\": 1, \"units\": ["
                + String.format(unit, "10003", "gdt_bid") + ", " + String.format(unit, "10004", "1000001") + "]}]}";
        // The server answers the init strategy request with this strategy.json from the served
        // folder.
        Files.write(new File(dir, "strategy.json").toPath(), strategy.getBytes(StandardCharsets.UTF_8));
        server = AdServer.start(dir);
        ExposureRequest.baseUrl = server.baseUrl();
        // the SDK's caches are static: start from none
        AdDispatcher.rewardCache.clear();
        // These are static and would otherwise keep a cached ad or loading state from an earlier
        // test.
        AdDispatcher.rewardLoading = false;
        AdDispatcher.engineStrategy = null;
        AdSdk.init("app-1", RuntimeEnvironment.getApplication(), new AdSdkConfig.Builder().debug(true).build());
        // Waits until init's answer is parsed. await fails the setup if the strategy never
        // arrives.
        await(() -> AdDispatcher.engineStrategy != null);
    }

    @After
    public void tearDown() throws Exception {
        // Lets reports still in flight reach the server before it stops.
        Thread.sleep(200);
        server.stop();
        // The prices are static, so they are reset to 0 to keep these bids out of later tests.
        GdtStandIn.price = 0;
        KsStandIn.price = 0;
    }

    /**
     * Advances the main looper's clock by 10 ms and sleeps 10 ms per round, for at most 500
     * rounds, then asserts the condition. idleFor also runs delayed messages that a plain idle()
     * would leave queued.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A bid report (type 4, a fill) of this network at this price reached the ad server. */
    private boolean bidReported(String sdkid, String price) {
        // Scans every request received, whatever its path, for a fill report with the given sdkid
        // and price strings.
        for (AdServer.Request r : server.received()) {
            if ("4".equals(r.query.get("type")) && "1".equals(r.query.get("result"))
                    && sdkid.equals(r.query.get("sdkid")) && price.equals(r.query.get("price"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void higherBidIsShownAndTheLowerBidIsReportedWithItsPrice() throws Exception {
        // The two networks' bids: 3000 against 1000, which the exposure event shows as ecpm 30.0
        // for the winner.
        GdtStandIn.price = 3000;
        KsStandIn.price = 1000;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader loader = AdSdk.getLoaderFactory().createLoader(activity);
        AdRequestParams params = new AdRequestParams();
        params.setPosId("300001");

        loader.loadAndShowRewardAd(params, new AdEventListener() {
            // The interaction listener is attached on load, so exposure, reward and close reach
            // events.
            public void onAdLoaded(InterstitialAd2 ad) { ad.setInteractionListener(interaction); }
            public void onError(int code, String msg) { events.add("error " + code); }
        });
        await(() -> events.contains("close"));
        // The bid reports can arrive after close, so they are awaited separately. The loser's
        // report must carry its own price, "1000".
        await(() -> bidReported("10003", "3000") && bidReported("10002", "1000"));

        // GDT bid 30.00 against Kuaishou's 10.00: GDT's ad is the one played, Kuaishou's is not
        assertEquals("exposure gdt_bid 30.0", events.get(0));
        assertTrue(events.contains("reward"));
        assertFalse(events.contains("exposure 1000001 10.0"));
    }
}
