/*
 * Drives whole reward flows through the public AdSdk. start() writes a strategy for position
 * 300002 into a temporary folder, starts AdServer on it, and clears the static caches and flags of
 * RewardRegistry, AdCacheManager, AdDispatcher and GdtStandIn. It then inits the SDK and waits
 * until the strategy has arrived. Each test makes two loader calls and compares what the listeners
 * logged in events; the second call consumes what the first one left behind.
 */
package com.seldenix.ssp.ad.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.comm.GdtStandIn;
import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdSdk;
import com.seldenix.ssp.ad.api.AdSdkConfig;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.load.ExposureRequest;
import com.seldenix.ssp.ad.reward.BaseRewardAd;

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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.AdServer;

/**
 * Reward videos shown from what an earlier request loaded: the preload then the parallel call
 * (RewardAdShower), and a request answered from AdCacheManager (ParallelAdManager).
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelRewardTest {
    /**
     * A new folder for each test holds the strategy.json written by start().
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AdServer server;
    private AdLoader loader;
    private AdRequestParams params;
    /**
     * Ordered log shared by the load listener and the interaction listener, so the tests can
     * compare whole sequences.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Logs every interaction callback except onAdFinish, so no sequence asserted below contains
     * it.
     */
    private final AdInteractionListener interaction = new AdInteractionListener() {
        public void onAdExposure(LMAdInfo info) { events.add("exposure " + info.getSlotId()); }
        public void onAdClick() { events.add("click"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        public void onVideoError() { events.add("video error"); }
        public void onRewardVerify() { events.add("reward"); }
        public void onAdFinish() { }
    };

    @After
    public void tearDown() throws Exception {
        // Pauses 200 ms before stopping the server, so that work started during the test can still
        // reach a live server.
        Thread.sleep(200);
        server.stop();
    }

    /**
     * Serves a reward position "300002" of GDT units (request type, units' price and random) and
     * inits the SDK on it.
     */
    private void start(String type, String random, String... codeIds) throws Exception {
        // With codeIds gdt_first and gdt_second the array holds two objects that differ only in
        // codeId.
        StringBuilder units = new StringBuilder();
        for (String codeId : codeIds) {
            // Only the first unit gets no leading comma, which is detected by the builder still
            // being empty.
            units.append(units.length() == 0 ? "" : ", ").append("{\"platformId\": \"10003\", \"platformAppId\": \"1\", \"codeId\": \"")
                    .append(codeId).append("\", \"sortPrice\": \"20\", \"random\": ").append(random)
                    .append(", \"screen\": \"1\", \"headBiddingStatus\": \"0\", \"renderType\": \"0\"}");
        }
        // random is inserted unquoted, as a JSON number, while type and the position id are quoted
        // strings. requestNum and cacheNum are 1 in every test.
        String strategy = "{\"code\": 0, \"isNewUser\": true, \"registerTime\": \"1\", \"uploadUserMessageChance\": \"0\", \"adTypes\": ["
                + "{\"positions\": [\"300002\"], \"type\": \"" + type + "\", \"requestNum\": \"1\", \"cacheNum\": 1, \"units\": [" + units + "]}]}";
        File dir = temp.newFolder();
        Files.write(new File(dir, "strategy.json").toPath(), strategy.getBytes(StandardCharsets.UTF_8));
        server = AdServer.start(dir);
        // Set before AdSdk.init so that requests made from init on go to this server.
        ExposureRequest.baseUrl = server.baseUrl();
        // the SDK's caches are static: start from none
        for (CopyOnWriteArrayList<BaseRewardAd> list : RewardRegistry.rewardLists.values()) {
            list.clear();
        }
        AdCacheManager.getInstance().rewardCache.clear();
        AdDispatcher.rewardCache.clear();
        // A flag left over from an earlier test would otherwise mark a preload as still running.
        AdDispatcher.rewardLoading = false;
        AdDispatcher.filledOnce = false;
        GdtStandIn.noFill = false;
        // Nulled so that the await below waits for the strategy fetched by this init, not one left
        // from an earlier test.
        AdDispatcher.engineStrategy = null;
        AdSdk.init("app-1", RuntimeEnvironment.getApplication(), new AdSdkConfig.Builder().debug(true).build());
        await(() -> AdDispatcher.engineStrategy != null);
        // A fully set-up activity that the loader is created with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = AdSdk.getLoaderFactory().createLoader(activity);
        params = new AdRequestParams();
        params.setPosId("300002");
    }

    /**
     * Each round advances the main looper's clock by 10 ms, which runs delayed posts, then sleeps
     * 10 ms so other threads progress. After 500 rounds the assert fails if the condition still
     * does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * listen decides whether the app sets the interaction listener on the loaded ad. The preload
     * test passes false, since loadParallelRewardAd receives its own listener.
     */
    private AdEventListener loadListener(boolean listen) {
        return new AdEventListener() {
            public void onAdLoaded(InterstitialAd2 ad) {
                events.add("loaded");
                if (listen) {
                    ad.setInteractionListener(interaction);
                }
            }
            public void onError(int code, String msg) { events.add("error " + code); }
        };
    }

    @Test
    public void preloadedRewardIsPlayedByTheParallelCall() throws Exception {
        // Request type 0, random 1.0 and a single unit.
        start("0", "1.0", "gdt_reward");
        loader.preloadRewardAd(params, loadListener(false));
        // The preloaded ad waits in the registry under the key gdtReward until it is played.
        await(() -> RewardRegistry.hasReadyReward("gdtReward"));
        assertEquals(List.of("loaded"), events);

        loader.loadParallelRewardAd(params, interaction);
        await(() -> events.contains("close"));

        // Exact order: exposure carries the slot id gdt_reward, followed by complete, reward and
        // close. The load listener contributes nothing after loaded.
        assertEquals(List.of("loaded", "exposure gdt_reward", "complete", "reward", "close"), events);
        // the played ad left the registry and the preload is over
        assertTrue(RewardRegistry.getRewardList("gdtReward").isEmpty());
        assertFalse(AdDispatcher.rewardLoading);
    }

    @Test
    public void rewardCachedByOneRequestIsShownByTheNext() throws Exception {
        // two GDT units at one price load in parallel; with random 0.3 the first loaded is cached, not shown
        start("1", "0.3", "gdt_first", "gdt_second");
        // First request; the comment above says why no close is expected yet.
        loader.loadAndShowRewardAd(params, loadListener(true));
        // Waits until the cache holds an ad of type Reward for position 300002.
        await(() -> AdCacheManager.getInstance().hasCachedAd("Reward", "300002"));
        assertFalse(events.contains("close"));

        // The second request is answered from the cache.
        loader.loadAndShowRewardAd(params, loadListener(true));
        await(() -> events.contains("close"));

        // the cached one of the two (their order at one price is the sort's) is the one played
        assertEquals(1, events.stream().filter(e -> e.startsWith("exposure gdt_")).count());
        assertTrue(events.contains("reward"));
        // Showing the cached ad removed it from the cache.
        assertFalse(AdCacheManager.getInstance().hasCachedAd("Reward", "300002"));
    }
}
