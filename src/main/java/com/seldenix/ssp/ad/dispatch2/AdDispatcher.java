/*
 * Routes ad requests through each slot's list of platform sources. loadAd serves an ad cached in
 * AdCacheManager when one exists; otherwise loadAd and preloadLoad fetch the slot's sources and
 * either send them all to adManager for bidding or call the deal method for the ad type.
 * updateBiddingPrice records bid prices, then re-sorts the sources and resumes those deal methods
 * from fields saved on the instance. Each deal method passes sorted sources to serialAdRequest,
 * which tries one at a time or a batch through parallelRequest. The strategy from requestStrategy
 * lives in static fields shared by all instances.
 */
package com.seldenix.ssp.ad.dispatch2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.api.stream.StreamAdListener;
import com.seldenix.ssp.ad.api.unified.UnifiedFeedAdListener;
import com.seldenix.ssp.ad.banner.BaiduBannerAd;
import com.seldenix.ssp.ad.banner.GdtBannerAd;
import com.seldenix.ssp.ad.banner.GroMoreBannerAd;
import com.seldenix.ssp.ad.banner.MtgBannerAd;
import com.seldenix.ssp.ad.banner.MtgBiddingBannerAd;
import com.seldenix.ssp.ad.banner.NmBannerAd;
import com.seldenix.ssp.ad.banner.TtBannerAd;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceAdStrategyData;
import com.seldenix.ssp.ad.bean.SAAllianceAdStrategyUnitData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineStartegyData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.bidding.StrategyManager;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.GamePrefs;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.common.SortPriceComparator;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.feed.BaiduFeedAd;
import com.seldenix.ssp.ad.feed.BaiduExpressAd;
import com.seldenix.ssp.ad.feed.BaiduNativeFeedAd;
import com.seldenix.ssp.ad.feed.ContainerFeedAd;
import com.seldenix.ssp.ad.feed.GdtExpressFeedAd;
import com.seldenix.ssp.ad.feed.GdtNativeExpressAd;
import com.seldenix.ssp.ad.feed.GdtNativeFeedAd;
import com.seldenix.ssp.ad.feed.GdtBiddingAdView;
import com.seldenix.ssp.ad.feed.GroMoreFeedAd;
import com.seldenix.ssp.ad.feed.KsExpressFeedAd;
import com.seldenix.ssp.ad.feed.KsFeedAdLoader2;
import com.seldenix.ssp.ad.feed.NativeFeedLoader;
import com.seldenix.ssp.ad.feed.NativeFeedAd;
import com.seldenix.ssp.ad.feed.MtgNativeAd;
import com.seldenix.ssp.ad.feed.MintegralFeedAd;
import com.seldenix.ssp.ad.feed.MtgExpressFeedAd;
import com.seldenix.ssp.ad.feed.MtgNativeFeedAd;
import com.seldenix.ssp.ad.feed.ExpressFeedAd2;
import com.seldenix.ssp.ad.feed.ExpressFeedAd;
import com.seldenix.ssp.ad.feed.OnewayFeedAd;
import com.seldenix.ssp.ad.feed.SigmobFeedAd;
import com.seldenix.ssp.ad.feed.SigmobNativeAd2;
import com.seldenix.ssp.ad.feed.ExpressFeedAd3;
import com.seldenix.ssp.ad.interstitial2.BeiziInterstitial;
import com.seldenix.ssp.ad.interstitial2.GdtInterstitialAd;
import com.seldenix.ssp.ad.interstitial2.KsInterstitial;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.interstitial.BaiduInterstitialAd;
import com.seldenix.ssp.ad.interstitial.RewardVideoAd2;
import com.seldenix.ssp.ad.interstitial.GdtFullScreenVideoAd;
import com.seldenix.ssp.ad.interstitial.GroMoreInterstitialAd;
import com.seldenix.ssp.ad.interstitial.FullScreenVideoAdapter2;
import com.seldenix.ssp.ad.interstitial.BidInterstitialAd;
import com.seldenix.ssp.ad.interstitial.MtgInterstitialAd;
import com.seldenix.ssp.ad.interstitial.NmInterstitialAd;
import com.seldenix.ssp.ad.interstitial.SigmobInterstitialAd;
import com.seldenix.ssp.ad.interstitial.FullScreenVideoAdapter;
import com.seldenix.ssp.ad.load.StrategyRequest;
import com.seldenix.ssp.ad.parallel.RewardAdShower;
import com.seldenix.ssp.ad.reward.BaiduRewardVideoAd;
import com.seldenix.ssp.ad.reward.RewardVideoAdapter;
import com.seldenix.ssp.ad.reward.GdtRewardAd;
import com.seldenix.ssp.ad.reward.GroMoreRewardVideoAd;
import com.seldenix.ssp.ad.reward.KsRewardVideoAdapter;
import com.seldenix.ssp.ad.reward.RewardVideoAd3;
import com.seldenix.ssp.ad.reward.MtgRewardVideoAd;
import com.seldenix.ssp.ad.reward.RewardVideoAd5;
import com.seldenix.ssp.ad.reward.OnewayRewardVideoAd;
import com.seldenix.ssp.ad.reward.SigmobRewardVideoAd;
import com.seldenix.ssp.ad.reward.TtRewardVideoAdapter;
import com.seldenix.ssp.ad.splash.BaiduSplashAd;
import com.seldenix.ssp.ad.splash.BiddingSplashAd;
import com.seldenix.ssp.ad.splash.SplashAdController;
import com.seldenix.ssp.ad.splash.GdtSplashAd;
import com.seldenix.ssp.ad.splash.GdtSplashBiddingAd;
import com.seldenix.ssp.ad.splash.GroMoreSplashAd;
import com.seldenix.ssp.ad.splash.KsSplashAd;
import com.seldenix.ssp.ad.splash.SplashAdapter;
import com.seldenix.ssp.ad.splash.MtgSplashAd;
import com.seldenix.ssp.ad.splash.NmSplashAd;
import com.seldenix.ssp.ad.splash.SplashAd2;
import com.seldenix.ssp.ad.splash.OnewaySplashAd;
import com.seldenix.ssp.ad.splash.SigmobSplashAd;
import com.seldenix.ssp.ad.splash.SigmobBiddingSplashAd;
import com.seldenix.ssp.ad.splash.TtSplashAdapter;
import com.seldenix.ssp.ad.stream.StreamAd;
import com.seldenix.ssp.ad.tracking.ActivationTracker;
import com.seldenix.ssp.ad.nativead.GdtNativeAdLoader;
import com.seldenix.ssp.ad.nativead.TtUnifiedFeedLoader;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements AdLoader. Per-request state such as the saved params, listener, request id and
 * completion flag lives on the instance. The fetched strategy, the per-type ready lists and the
 * loading flags are static, so every dispatcher in the process reads and writes the same values,
 * and a strategy fetched by one instance is seen by all of them.
 */
public class AdDispatcher implements AdLoader {
    /**
     * Last strategy response stored by requestStrategy. It is null until a response arrives, and
     * it becomes null again after a null response. loadSplashAd polls it while waiting, and
     * applyStrategy and preloadLoad read its per-slot entries when they exist.
     */
    public static SAAllianceEngineStartegyData engineStrategy;
    public static String reservedValue;
    /**
     * Strategy unit lists keyed by slot id (sposid). requestStrategy clears the map at the start
     * of each success callback, before any null or error check, and then refills it from the
     * response. A later entry with the same sposid replaces an earlier one.
     */
    public static Map<String, List<SAAllianceAdStrategyUnitData>> strategyUnitMap = new HashMap<>();
    public static String currentGroupId = "";
    public static String cachedStrategyTag = "";
    public static boolean splashStarted = false;
    /**
     * Ready lists per type, shared by all instances. In serialAdRequest and parallelRequest a
     * bidding source may show its cached ad only while the list for its type is empty. preloadLoad
     * skips its whole run while the list for its type holds anything.
     */
    public static List<String> rewardCache = new ArrayList<>();
    public static List<String> interstitialCache = new ArrayList<>();
    public static List<String> splashCache = new ArrayList<>();
    /**
     * Of these flags, preloadLoad reads rewardLoading, interstitialLoading and splashLoading, and
     * returns early while the one for its type is true.
     */
    public static boolean rewardLoading = false;
    public static boolean rewardPreloaded = false;
    public static boolean splashLoading = false;
    public static boolean splashPreloaded = false;
    public static boolean interstitialLoading = false;
    public static boolean interstitialPreloaded = false;
    public static boolean feedPreloaded = false;
    public static boolean bannerPreloaded = false;
    public static boolean filledOnce = false;
    public static boolean bannerLoading = false;
    public static boolean expressLoading = false;
    public static boolean drawLoading = false;
    /**
     * requestParams, timeoutMillis, adContainer and adListener, together with currentAdDataList,
     * are saved by loadAd and preloadLoad. updateBiddingPrice reads them to resume the same
     * request once bid prices are in, since it gets only the type and one bid result as arguments.
     */
    public AdRequestParams requestParams;
    public int timeoutMillis;
    public ViewGroup adContainer;
    public AdBase adListener;
    public List<SAAllianceAdData> currentAdDataList;
    /**
     * Held weakly, so this dispatcher does not keep the activity from being collected. Ad objects
     * get the reference itself rather than the activity. get() can return null, and the GDT branch
     * of serialAdRequest checks that before it dispatches anything.
     */
    public WeakReference<Activity> activityRef = null;
    public boolean interstitialShown = false;
    /**
     * adDataList holds at least the placeholder after ensureDefaultAdData. On each load, its first
     * entry's sdkinfo is set to the list from strategyAdDataList's first entry, so afterwards both
     * entries point at one list object.
     */
    public List<SAAllianceAdData> adDataList = new ArrayList<>();
    public List<SAAllianceAdData> strategyAdDataList = new ArrayList<>();
    /**
     * Id of the latest loadAd call. preloadLoad and loadRewardAd build local ids and do not touch
     * this field. updateBiddingPrice resumes dispatch with whatever id is stored here.
     */
    public String requestId = "";
    public int splashWaitMillis = 0;
    /**
     * Set by the load-and-show entry points and cleared by preloadRewardAd. While true, bidding
     * branches show a cached ad instead of refilling the cache, and serialAdRequest stops a run
     * once expressDispatcher.requestDone is also set.
     */
    public boolean isShowReward = false;
    public boolean isShowInterstitial = false;
    public double splashTimestamp = 0.0d;
    public double interstitialTimestamp = 0.0d;
    public double rewardTimestamp = 0.0d;
    /**
     * cacheNum, requestNum and requestType are copied by applyStrategy from the strategy entry for
     * the slot. requestType picks the batching mode in serialAdRequest ("0", "1" or "2"), and
     * requestNum gives the batch size for modes "0" and "2".
     */
    public int cacheNum = 0;
    public int splashCacheLimit = 1;
    public int rewardCacheLimit = 1;
    public int interstitialCacheLimit = 1;
    public boolean preloadEnabled = false;
    public String requestNum = "";
    public String requestType = "";
    /**
     * Set by preloadLoad from the strategy unit whose posId matches the slot. dispatchRewardAd
     * writes it into the static BidDispatcher.defaultPrice.
     */
    public String groupId = "";
    public boolean released = false;
    /**
     * Counter pairs per ad type. loadAd and preloadLoad reset both counters of the pair and count
     * into ReadyCount the sources whose headBiddingStatus is "1". A ReadyCount above zero sends
     * the request into the bidding phase instead of straight dispatch.
     */
    public int splashReadyCount = 0;
    public int splashBiddingCount = 0;
    public int rewardReadyCount = 0;
    public int rewardBiddingCount = 0;
    public int interstitialReadyCount = 0;
    public int interstitialBiddingCount = 0;
    public int feedReadyCount = 0;
    public int feedBiddingCount = 0;
    public int bannerReadyCount = 0;
    public int bannerBiddingCount = 0;
    /**
     * Placeholder ad data. ensureDefaultAdData gives it a single empty Sdkinfo and adds it to both
     * lists. loadAd also passes it to AdCacheManager when it shows a cached full-screen ad.
     */
    public SAAllianceAdData emptyAdData = new SAAllianceAdData();
    /**
     * Size of the current parallel batch and the number of its sources counted as failed so far.
     * checkParallelComplete increments parallelDone and compares it with parallelTotal.
     */
    public int parallelTotal = 0;
    public int parallelDone = 0;
    public boolean adConsumed = false;
    public int splashParallelSource = 0;
    public int interParallelSource = 0;
    public int rewardParallelSource = 0;
    public boolean hasRewardSlot = true;
    public boolean serialRequesting = false;
    /**
     * Per-dispatcher completion flag. loadAd clears it. A bidding branch sets it on the role
     * dispatcher just before it shows a cached ad, and several branches test it so that a second
     * source does not show once a role has shown.
     */
    public boolean requestDone = false;
    /**
     * The four role references start as this instance. Each ad object and each bidding show is
     * tied to the reference for its type, so pointing one elsewhere moves that type's completion
     * flag. parallelDone and parallelTotal are read through expressDispatcher.
     */
    public AdDispatcher expressDispatcher = this;
    public AdDispatcher interstitialDispatcher = this;
    public AdDispatcher rewardDispatcher = this;
    public AdDispatcher splashDispatcher = this;
    /**
     * Runs the bidding phase for each source. BidDispatcher also holds the static cached bidders
     * that serialAdRequest and parallelRequest show or refill.
     */
    public BidDispatcher adManager = BidDispatcher.create();
    /**
     * Reset at the start of every loadAd and preloadLoad call.
     */
    public AdSdkHolder statistics;

    /**
     * Keeps only a weak reference to the activity and creates a fresh AdSdkHolder. The role
     * references still point at this instance afterwards.
     */
    public AdDispatcher(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.statistics = AdSdkHolder.create();
    }

    // Stores per-source play counters (daily, hourly) and the last play time.
    public static void recordPlayCount(String originId, String platform, String posId, String groupId) {
        // Mode 0 is Context.MODE_PRIVATE. Each key is prefixed with originId + groupId, so counts
        // are kept apart per source and group. The same originId used under two groupIds gets two
        // separate sets of counters.
        SharedPreferences sharedPreferences = AdSdkManager.getInstance().getContext().getSharedPreferences("adStrategy_Limit", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Counts are stored as decimal strings, and a missing key reads as "0", so the first play
        // writes "1". A stored value that is not an int makes parseInt throw before anything is
        // written to the editor.
        int dayCount = Integer.parseInt(sharedPreferences.getString(originId + groupId + "limitTimes_playcount", "0")) + 1;
        // Epoch seconds cast to int. The same value is written to the interval key and passed to
        // formatTime, so the log shows the clock time of this play.
        int seconds = (int) (System.currentTimeMillis() / 1000L);
        int hourCount = Integer.parseInt(sharedPreferences.getString(originId + groupId + "limitHour_playcount", "0")) + 1;
        editor.putString(originId + groupId + "limitInterval_countTime", "" + seconds);
        editor.putString(originId + groupId + "limitTimes_playcount", "" + dayCount);
        editor.putString(originId + groupId + "limitHour_playcount", "" + hourCount);
        AdLog.logInfo("\u5e7f\u544a\u5e73\u53f0:" + platform + "\u5e7f\u544a\u4f4dId  " + posId
                + " \u5e7f\u544a\u6e90Id  " + originId + " groupId: " + groupId
                + "\u64ad\u653e\u6b21\u6570\u8bb0\u5f55: \u65f6\u95f4\u6233" + formatTime("" + seconds)
                + "  \u6bcf\u5929\u64ad\u653e\u6b21\u6570\uff1a" + dayCount + "  \u6bcf\u5c0f\u65f6\u64ad\u653e\u6b21\u6570"
                + hourCount);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is dropped here. Nothing is saved if an exception is thrown
        // before this point.
        editor.commit();
    }

    /**
     * Static accessors used by the polling Runnable in loadSplashAd to read splashWaitMillis.
     */
    public static int getSplashWaitMillis(AdDispatcher adDispatcher) {
        return adDispatcher.splashWaitMillis;
    }

    /**
     * Adds millis and returns the new total. Each poll tick in loadSplashAd adds 100.
     */
    public static int addSplashWaitMillis(AdDispatcher adDispatcher, int millis) {
        return adDispatcher.splashWaitMillis += millis;
    }

    /**
     * Converts epoch seconds given as text into a local HH:mm:ss string in the default time zone.
     * For example, "3600" gives the clock time one hour after the epoch in that zone. Text that is
     * not a valid int throws NumberFormatException.
     */
    public static String formatTime(String seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Long.valueOf(seconds).longValue();
        int parseInt = Integer.parseInt(seconds);
        // The 1000L factor widens the int to long before the multiply, so the millisecond value
        // cannot overflow int range.
        return format.format(new Date(parseInt * 1000L));
    }

    /**
     * Static trampoline that lets the anonymous Runnable in loadSplashAd start the load on an
     * explicit dispatcher.
     */
    public static void runSplashLoad(AdDispatcher adDispatcher, AdRequestParams adRequestParams, int adType, int renderType, int timeout, ViewGroup viewGroup, AdBase adBase) {
        adDispatcher.loadAd(adRequestParams, adType, renderType, timeout, viewGroup, adBase);
    }

    /**
     * Called by serialListener and parallelListener to continue a run at an index they compute.
     * All arguments are passed through unchanged.
     */
    public static void runSerialRequest(AdDispatcher adDispatcher, String requestId, int localAdType, int index, List list, BidInfo bidInfo, int timeout, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData,
            ViewGroup viewGroup, AdBase adBase, String adRequestType, String adRequestNum) {
        adDispatcher.serialAdRequest(requestId, localAdType, index, list, bidInfo, timeout, adRequestParams, sAAllianceAdData, viewGroup, adBase, adRequestType, adRequestNum);
    }

    /**
     * Entry point for unified feed ads, local type 7. It builds a BidInfo with the ad-entry count
     * as price and the number of sources as win price. It then starts a serial run at index 0 with
     * timeout -1, no container, and null request type and count, so serialAdRequest never forms a
     * batch here.
     */
    public final void dealUnifiedFeedAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, UnifiedFeedAdListener unifiedFeedAdListener) {
        SdkLog.logDebug(this, "deal unified feed ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; listener: " + unifiedFeedAdListener);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal unified feed ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealRewardAd_cRequestId: " + str);
            // This test reduces to serialflag == 0. Any other flag returns with no request made
            // and no callback.
            if (serialflag != 1 && serialflag == 0) {
                // Puts the sources in Sdkinfo's natural order before the run walks them by index.
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, null, unifiedFeedAdListener, null, null);
            }
            return;
        }
        // A null or empty source list answers the listener with error 100004.
        if (unifiedFeedAdListener != null) {
            unifiedFeedAdListener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Tries the sources in sdkInfoList starting at index. A step may build one platform ad object
     * wired to serialListener, show or refill a platform's cached bidding ad, or launch a batch
     * through parallelRequest, depending on adRequestType. An unknown or ungated sdk id, and some
     * missing bidders, recurse directly to index + 1. Running past the end reports error 100004,
     * except in complement mode, which counts complementRemaining down.
     */
    public final void serialAdRequest(final String requestId, final int localAdType, final int index, final List<Sdkinfo> sdkInfoList, final BidInfo bidInfo, final int timeout, final AdRequestParams params,
            final SAAllianceAdData adData, final ViewGroup container, final AdBase listener, final String adRequestType, final String adRequestNum) {
        SdkLog.logDebug(this, "serialAdRequest ad, local ad type: " + localAdType + "; list size: " + (sdkInfoList == null ? 0 : sdkInfoList.size()));
        // A null or empty list goes to the error at the bottom. An index outside the list goes to
        // the end-of-list handling after the in-range block.
        if (sdkInfoList != null && !sdkInfoList.isEmpty()) {
            if (index >= 0 && index < sdkInfoList.size()) {
                // In a load-and-show flow, once the express role has finished a request, the run
                // stops with error 100004 instead of trying more sources.
                if (this.expressDispatcher.requestDone && (this.isShowReward || this.isShowInterstitial)) {
                    if (listener != null) {
                        listener.onError(100004, "\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
                        KLog.logInfo("ADallianceLog", "isLoadAndShow");
                    }
                    return;
                }
                Sdkinfo sdkinfo = sdkInfoList.get(index);
                String sdkid = sdkinfo.getSdkid();
                // Stores the batching mode on the shared params on every step, recursive ones
                // included.
                params.setADRequestType(adRequestType);
                // Collects the sources for one parallel launch. If it stays empty, the step falls
                // through to a single serial request below.
                List<Sdkinfo> batch = new ArrayList<>();
                // Mode "1" batches the sources whose price equals the current one.
                boolean equals = "1".equals(adRequestType);
                if (equals) {
                    KLog.logInfo("ADallianceLog", "\u540c\u4ef7\u683c\u8bf7\u6c42");
                    // An empty sortPrice counts as 0. The scan stops at the first later source
                    // whose price is empty or "0", and it skips unequal prices without stopping.
                    // Example: prices 5, 5, 5 and 3 at index 0 give a batch of entries 0, 1 and 2.
                    float parseFloat = sdkinfo.sortPrice.length() > 0 ? Float.parseFloat(sdkinfo.sortPrice) : 0.0f;
                    int first = index + 1;
                    for (int i6 = first; i6 < sdkInfoList.size(); i6++) {
                        Sdkinfo sdkinfo2 = sdkInfoList.get(i6);
                        if (sdkinfo2.sortPrice.length() == 0 || sdkinfo2.sortPrice.equals("0")) {
                            break;
                        }
                        if (Float.parseFloat(sdkinfo2.sortPrice) == parseFloat) {
                            if (i6 == first) {
                                batch.add(sdkinfo);
                            }
                            batch.add(sdkinfo2);
                        }
                    }
                    if (batch.size() > 0) {
                        // Resets the counters that checkParallelComplete compares when deciding
                        // that the whole batch has failed.
                        this.parallelTotal = batch.size();
                        this.parallelDone = 0;
                        // nextIndex is batch size + index, telling parallelRequest where a serial
                        // run picks up after a failure. A batch of 3 built from index 0 resumes at
                        // 3.
                        parallelRequest(requestId, localAdType, batch, bidInfo, -1, params, adData, container, listener, batch.size() + index, sdkInfoList, adRequestType, adRequestNum);
                        return;
                    }
                } else if ("0".equals(adRequestType) && adRequestNum != null && !adRequestNum.equals("1")) {
                    KLog.logInfo("ADallianceLog", "\u56fa\u5b9a\u6570\u91cf\u8bf7\u6c42,requestNum " + adRequestNum);
                    // Example: requestNum "3" gives a limit of 2. From index 0, the first pass
                    // adds entries 0 and 1, the next adds 2, and the loop stops once the batch
                    // holds 3. "0" or a negative number leaves the batch empty, and text that is
                    // not a number throws NumberFormatException.
                    int parseInt = Integer.parseInt(adRequestNum) - 1;
                    int first = index + 1;
                    for (int i7 = first; i7 < sdkInfoList.size(); i7++) {
                        Sdkinfo sdkinfo3 = sdkInfoList.get(i7);
                        if (batch.size() > parseInt) {
                            break;
                        }
                        if (i7 == first) {
                            batch.add(sdkinfo);
                        }
                        batch.add(sdkinfo3);
                    }
                    // When index is the last source the loop never runs, so the batch is empty and
                    // the step goes serial.
                    if (batch.size() > 0) {
                        this.parallelTotal = batch.size();
                        this.parallelDone = 0;
                        parallelRequest(requestId, localAdType, batch, bidInfo, -1, params, adData, container, listener, batch.size() + index, sdkInfoList, adRequestType, adRequestNum);
                        return;
                    }
                } else if ("2".equals(adRequestType) && adRequestNum != null && !adRequestNum.equals("1")) {
                    // Only the first complement step builds a batch. complementRequested then
                    // stays set on params, so later steps, including those started by the failure
                    // listeners, fall through to single serial requests.
                    if (!params.complementRequested) {
                        KLog.logInfo("ADallianceLog", "\u56fa\u5b9a\u6570\u91cf\u8865\u4f4d\u8bf7\u6c42,requestNum " + adRequestNum);
                        params.complementRequested = true;
                        int parseInt2 = Integer.parseInt(adRequestNum) - 1;
                        int first = index + 1;
                        for (int i8 = first; i8 < sdkInfoList.size(); i8++) {
                            Sdkinfo sdkinfo4 = sdkInfoList.get(i8);
                            if (batch.size() > parseInt2) {
                                break;
                            }
                            if (i8 == first) {
                                batch.add(sdkinfo);
                            }
                            batch.add(sdkinfo4);
                        }
                    } else {
                        KLog.logInfo("ADallianceLog", "\u56fa\u5b9a\u6570\u91cf\u8865\u4f4d\u8bf7\u6c42\u5931\u8d25\u7ee7\u7eed\u4e32\u884c\u8865\u4f4d");
                    }
                    if (batch.size() > 0) {
                        // Sets complementRemaining to the requested count. The end-of-list
                        // handling lowers it by one each time a run walks past the last source,
                        // and reports failure when it reaches zero.
                        params.complementRemaining = Integer.parseInt(adRequestNum);
                        parallelRequest(requestId, localAdType, batch, bidInfo, -1, params, adData, container, listener, batch.size() + index, sdkInfoList, adRequestType, adRequestNum);
                        return;
                    }
                }
                KLog.logInfo("ADallianceLog", "serialAd \u5e7f\u544a\u8bf7\u6c42");
                // ntagid is passed on only by the GDT bidding branches.
                String ntagid = sdkinfo.getNtagid();
                String originid = sdkinfo.getOriginid();
                // A missing origin id sets the static BidDispatcher.defaultPrice to "-1", which
                // every later reader of that field then sees, not just this step.
                if (originid == null || originid.equals("")) {
                    BidDispatcher.defaultPrice = "-1";
                }
                // One bidInfo object serves every step of the run, so these fields are overwritten
                // with the current source's values before each attempt.
                bidInfo.tag = originid;
                bidInfo.groupTag = sdkinfo.groupId;
                bidInfo.label = sdkinfo.platformId;
                bidInfo.remark = sdkinfo.sortPrice;
                bidInfo.bidId = sdkinfo.getPlatformAppId();
                // Step listener. onSourceFailed moves the run on. In complement mode it stops once
                // onComplementLoaded has set complementSucceeded; otherwise it advances by the running
                // failure count kept on params. Outside complement mode it tries index + 1.
                // Example: a complement step at index 4 whose failure raises complementFailCount
                // to 2 continues at index 6.
                AdLifecycleListener serialListener = new AdLifecycleListener() {
                    @Override
                    public void onSourceFailed() {
                        if (params.complementRequested) {
                            if (params.complementSucceeded) {
                                return;
                            }
                            KLog.logError("ADallianceLog", "serial Complement AdRequest FAIL");
                            int failCount = ++params.complementFailCount;
                            AdDispatcher.runSerialRequest(AdDispatcher.this, requestId, localAdType, index + failCount, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                        } else {
                            KLog.logError("ADallianceLog", "serial ad request FAIL ...");
                            AdDispatcher.runSerialRequest(AdDispatcher.this, requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                        }
                    }

                    @Override
                    public void onComplementLoaded() {
                        KLog.logInfo("ADallianceLog", "\u4e32\u884c\u56fa\u5b9a\u6570\u91cf\u8865\u4f4d\u8bf7\u6c42\u6210\u529f");
                        params.complementSucceeded = true;
                    }

                    @Override
                    public void onSourceLoaded() {
                        SdkLog.logDebug(AdDispatcher.this, "serial ad request SUCCESS ...");
                    }
                };
                // Each platform branch matches sdkid ignoring case. Several branches also require
                // an init flag on AdSdkManager; when that flag is false the step falls to the last
                // else and moves on to index + 1.
                if (AdSlotIds.KS.equalsIgnoreCase(sdkid) && AdSdkManager.ksInitialized) {
                    // Local types as used here: 1 with AdCallback, 3 with AdCallbackWrapper, 4
                    // with AdSettings2, 5 with AdLoadListener, 6 with AdEventListener, 7 with
                    // UnifiedFeedAdListener, and 2 with StreamAdListener. The listener is cast to
                    // its type's interface, so a mismatched listener throws ClassCastException.
                    if (localAdType == 1) {
                        // A headBiddingStatus of "1" marks a bidding source. Its ad comes from a
                        // static bidder kept on BidDispatcher rather than from a new object, and
                        // equals on a null status throws.
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            SplashAdapter bidder = BidDispatcher.splashAdapter;
                            if (bidder != null) {
                                // Shows the cached splash only while the splash is unfinished and
                                // the splash role has not finished a request. Otherwise the step
                                // only refills the bidder's cache.
                                if (!params.splashFinished && !this.splashDispatcher.requestDone) {
                                    bidder.showCachedSplash(requestId, container, this.activityRef.get());
                                } else {
                                    bidder.preloadCachedSplash();
                                }
                            }
                        } else {
                            // Non-bidding source: the new ad object receives serialListener. Its
                            // onSourceFailed is the only route by which this step hands over to
                            // the next source.
                            new KsSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType != 4) {
                        if (localAdType == 5) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                // getFullScreen "1" selects the full-screen bidder. It shows only
                                // when the bidder and the AdSdkHolder video both exist, the
                                // interstitial role is not done, load-and-show was requested, and
                                // the shared interstitial list is empty.
                                if (sdkinfo.getFullScreen().equals("1")) {
                                    if (BidDispatcher.ksFullScreenAd != null && !this.interstitialDispatcher.requestDone && this.isShowInterstitial && interstitialCache.size() == 0
                                            && AdSdkHolder.ksFullScreenVideo != null) {
                                        // Marking the role done before the show call keeps later
                                        // steps and parallel siblings from showing a second
                                        // interstitial.
                                        this.interstitialDispatcher.requestDone = true;
                                        BidDispatcher.ksFullScreenAd.showAdInParallel(requestId, AdSlotIds.KS, ConfigHolder.getKsConfig(), adData, this.activityRef.get());
                                    }
                                } else if (BidDispatcher.ksInterstitialAdapter != null && !this.interstitialDispatcher.requestDone) {
                                    if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                        if (AdSdkHolder.ksInterstitial != null) {
                                            this.interstitialDispatcher.requestDone = true;
                                            BidDispatcher.ksInterstitialAdapter.showBiddingAd(requestId, serialListener, false);
                                        }
                                    } else {
                                        // Outside a load-and-show flow, or with a ready
                                        // interstitial already listed, the bidder only refills its
                                        // cache for a later request.
                                        BidDispatcher.ksInterstitialAdapter.preloadNextCache();
                                    }
                                }
                            } else if (sdkinfo.getFullScreen() != null) {
                                if (sdkinfo.getFullScreen().equals("1")) {
                                    new FullScreenVideoAdapter2(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                                } else {
                                    new KsInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                                }
                            } else {
                                new KsInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                            }
                        } else if (localAdType == 6) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                // The AdSdkHolder reward object and the BidDispatcher adapter must
                                // both exist; with either missing this step makes no call.
                                if (AdSdkHolder.ksRewardVideo != null && BidDispatcher.rewardVideoAdapter != null) {
                                    // Shows only in a load-and-show flow while the shared reward
                                    // list is empty. After preloadRewardAd clears isShowReward,
                                    // the same path only refills the cache.
                                    if (this.isShowReward && rewardCache.size() == 0) {
                                        this.rewardDispatcher.requestDone = true;
                                        BidDispatcher.rewardVideoAdapter.showBiddingAd(requestId, AdSlotIds.KS, ConfigHolder.getKsConfig(), adData, this.activityRef.get());
                                    } else {
                                        BidDispatcher.rewardVideoAdapter.preloadBiddingCache();
                                    }
                                }
                            } else {
                                new KsRewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                            }
                        } else if (localAdType == 3) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                // renderType "1" picks the native bidder and any other value the
                                // express bidder. A missing bidder moves on to index + 1 by direct
                                // recursion, not through serialListener.
                                if (sdkinfo.getrenderType().equals("1")) {
                                    NativeFeedAd bidder = BidDispatcher.nativeFeedAd;
                                    if (bidder == null) {
                                        serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                    } else {
                                        bidder.showCachedAd(requestId, container, AdSlotIds.KS, ConfigHolder.getBiddingConfig(), adData);
                                    }
                                } else {
                                    KsFeedAdLoader2 bidder = BidDispatcher.ksFeedAdLoader;
                                    if (bidder == null) {
                                        serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                    } else {
                                        bidder.showCachedFeed(requestId, container, AdSlotIds.KS, ConfigHolder.getBiddingConfig(), adData);
                                    }
                                }
                            } else if (sdkinfo.getrenderType().equals("1")) {
                                new NativeFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                            } else {
                                new KsExpressFeedAd(this.activityRef, container, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                            }
                        } else if (localAdType == 7) {
                            // The unified loader takes no role dispatcher argument.
                            new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                        }
                    }
                } else if (AdSlotIds.TT.equalsIgnoreCase(sdkid) && AdSdkManager.ttInitialized) {
                    if (localAdType == 1) {
                        new TtSplashAdapter(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        new TtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        new FullScreenVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                    } else if (localAdType == 6) {
                        new TtRewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                    } else if (localAdType == 3) {
                        new ExpressFeedAd3(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.GDT.equalsIgnoreCase(sdkid) && this.activityRef.get() != null) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            GdtSplashBiddingAd bidder = BidDispatcher.gdtSplashBidding;
                            if (bidder != null) {
                                // Shows the cached bidding splash while the splash is unfinished
                                // and unclaimed. Otherwise reloadBiddingAd refills the bidder.
                                if (!params.splashFinished && !this.splashDispatcher.requestDone) {
                                    bidder.showCachedBiddingAd(requestId, container, ConfigHolder.getDefaultConfig(), params);
                                } else {
                                    bidder.reloadBiddingAd();
                                }
                            }
                        } else {
                            new GdtSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new GdtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getFullScreen().equals("1")) {
                                if (BidDispatcher.gdtInterstitialHandler != null && this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.gdtInterstitialHandler.showCachedAd(requestId, sdkid, ConfigHolder.getDefaultConfig(), adData, this.activityRef.get());
                                }
                            } else if (BidDispatcher.gdtInterstitial != null && !this.interstitialDispatcher.requestDone) {
                                // The plain bidder shows only in a load-and-show flow with no
                                // ready interstitial listed; otherwise it preloads.
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.gdtInterstitial.showCachedAd(requestId, this.activityRef, ntagid, sdkid, ConfigHolder.getDefaultConfig(), adData, params, bidInfo);
                                } else {
                                    BidDispatcher.gdtInterstitial.preloadCachedAd();
                                }
                            }
                        } else if (sdkinfo.getFullScreen() != null && sdkinfo.getFullScreen().equals("1")) {
                            // A getFullScreen of "1" builds the full-screen object. A null value
                            // or anything else builds the plain interstitial.
                            new GdtFullScreenVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        } else {
                            new GdtInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        // A bidding entry whose reward bidder is missing is built as an ordinary
                        // GdtRewardAd.
                        if (sdkinfo.getheadBiddingStatus().equals("1") && BidDispatcher.gdtRewardVideo != null) {
                            // In a load-and-show flow with an empty reward list, the reward role
                            // is claimed and the cached ad consumed. Otherwise the bidder refills
                            // its cache.
                            if (this.isShowReward && rewardCache.size() == 0) {
                                this.rewardDispatcher.requestDone = true;
                                BidDispatcher.gdtRewardVideo.consumeCachedAd(requestId, this.activityRef, ntagid, sdkid, ConfigHolder.getDefaultConfig(), adData, params, bidInfo);
                            } else {
                                BidDispatcher.gdtRewardVideo.preloadCache();
                            }
                        } else {
                            new GdtRewardAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // renderType "1" uses the view bidder, which gets only the request id.
                            // The other value uses the express bidder with the container. Either
                            // one, when missing, recurses to index + 1.
                            if (sdkinfo.getrenderType().equals("1")) {
                                GdtBiddingAdView bidder = BidDispatcher.gdtBiddingAdView;
                                if (bidder == null) {
                                    serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                } else {
                                    bidder.showCachedAd(requestId);
                                }
                            } else {
                                GdtNativeExpressAd bidder = BidDispatcher.gdtNativeExpressAd;
                                if (bidder == null) {
                                    serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                } else {
                                    bidder.showBiddingCache(requestId, container, AdSlotIds.GDT, ConfigHolder.getBiddingConfig(), adData);
                                }
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new GdtNativeFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        } else {
                            new GdtExpressFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 7) {
                        new GdtNativeAdLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.GROMORE.equalsIgnoreCase(sdkid) && AdSdkManager.ttInitialized) {
                    if (localAdType == 1) {
                        new GroMoreSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        new GroMoreBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        new GroMoreInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                    } else if (localAdType == 6) {
                        new GroMoreRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                    } else if (localAdType == 3) {
                        new GroMoreFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.SIGMOB.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // The bidding splash comes from BidDispatcher.expressLoader and is
                            // used only while the splash is unfinished and unclaimed. There is no
                            // refill call on the other path.
                            SigmobBiddingSplashAd bidder = BidDispatcher.expressLoader;
                            if (bidder != null && !params.splashFinished && !this.splashDispatcher.requestDone) {
                                bidder.showCachedBid(requestId, container, ConfigHolder.getDefaultConfig(), adData);
                            }
                        } else {
                            new SigmobSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new TtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // The AdSdkHolder interstitial and the bidder must both exist, and the
                            // role must not be done, before anything is shown or preloaded.
                            if (AdSdkHolder.sigmobInterstitial != null && BidDispatcher.rewardLoader != null && !this.interstitialDispatcher.requestDone) {
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.rewardLoader.showAd(requestId, AdSlotIds.SIGMOB, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                } else {
                                    BidDispatcher.rewardLoader.preloadForBidding();
                                }
                            }
                        } else {
                            new SigmobInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        // When the show condition holds and the role is still free, the step
                        // claims the role, shows and returns. In every other case, including a
                        // role that is already done, the bidder refills its cache.
                        if (sdkinfo.getheadBiddingStatus().equals("1") && BidDispatcher.rewardVideoAd2 != null) {
                            if (this.isShowReward && rewardCache.size() == 0) {
                                AdDispatcher dispatcher = this.rewardDispatcher;
                                if (!dispatcher.requestDone) {
                                    dispatcher.requestDone = true;
                                    BidDispatcher.rewardVideoAd2.showAd(requestId, sdkid, ConfigHolder.getDefaultConfig(), adData, this.activityRef.get());
                                    return;
                                }
                            }
                            BidDispatcher.rewardVideoAd2.preloadBidAd();
                        } else {
                            new SigmobRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        // A bidding feed source only tells the static feed bidder it won; nothing
                        // new is built.
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (!this.splashDispatcher.requestDone) {
                                SigmobNativeAd2 bidder = BidDispatcher.feedLoader;
                                if (bidder != null) {
                                    bidder.onBidWin(requestId);
                                }
                            }
                        } else {
                            new SigmobFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.MTG.equalsIgnoreCase(sdkid) && AdSdkManager.mtgInitialized) {
                    if (localAdType == 1) {
                        new MtgSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            new MtgBiddingBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                        } else {
                            new MtgBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            AdSdkHolder.interstitialWrapper = new BidInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        } else {
                            new MtgInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            AdSdkHolder.rewardAdWrapper = new RewardVideoAd3(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        } else {
                            new MtgRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getrenderType().equals("1")) {
                                new MintegralFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                            } else {
                                new MtgNativeAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new MtgNativeFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        } else {
                            new MtgExpressFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.BEIZI.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        new SplashAdController(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                    } else if (localAdType != 4) {
                        if (localAdType == 5) {
                            // A getFullScreen of "1" builds the full-screen interstitial object.
                            // Null or any other value builds the plain interstitial.
                            if (sdkinfo.getFullScreen() != null) {
                                if (sdkinfo.getFullScreen().equals("1")) {
                                    new RewardVideoAd2(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                                } else {
                                    new BeiziInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                                }
                            } else {
                                new BeiziInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                            }
                        } else if (localAdType == 6) {
                            new RewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    }
                } else if (AdSlotIds.ONEWAY.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        new OnewaySplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                    } else if (localAdType != 4 && localAdType != 5) {
                        if (localAdType == 6) {
                            new OnewayRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        } else if (localAdType == 3) {
                            new OnewayFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    }
                } else if (AdSlotIds.NM.equalsIgnoreCase(sdkid)) {
                    // Bidding sources use static bidders. When a bidder is missing, the step
                    // recurses to index + 1.
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            NmSplashAd bidder = BidDispatcher.drawLoader;
                            if (bidder == null) {
                                serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                            } else {
                                // The splash bidder gets serialListener directly, so its failures
                                // advance this run.
                                bidder.showSplashAd(serialListener);
                            }
                        } else {
                            // The non-bidding splash object is also stored on
                            // AdSdkHolder.splashWrapper, replacing any earlier one.
                            AdSdkHolder.splashWrapper = new SplashAd2(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new NmBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (BidDispatcher.nmInterstitial == null) {
                                serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                            } else if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                // These bidding interstitial and reward shows do not set a role's
                                // requestDone flag.
                                BidDispatcher.nmInterstitial.showAd();
                            } else {
                                BidDispatcher.nmInterstitial.preloadCachedAd();
                            }
                        } else {
                            AdSdkHolder.interstitialLoader = new NmInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (BidDispatcher.splashLoader == null) {
                                serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                            } else if (this.isShowReward && rewardCache.size() == 0) {
                                BidDispatcher.splashLoader.showBiddingAd();
                            } else {
                                BidDispatcher.splashLoader.preloadBiddingCache();
                            }
                        } else {
                            AdSdkHolder.rewardWrapper = new RewardVideoAd5(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            ExpressFeedAd bidder = BidDispatcher.expressFeedAd;
                            if (bidder == null) {
                                serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                            } else {
                                // The feed bidder also receives serialListener directly.
                                bidder.renderFeedAd(serialListener);
                            }
                        } else {
                            new ExpressFeedAd2(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType != 7 && localAdType == 2) {
                        new StreamAd(this.activityRef, sdkinfo, params, adData, bidInfo, (StreamAdListener) listener, serialListener, requestId);
                    }
                } else if (AdSlotIds.BAIDU.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            BiddingSplashAd bidder = BidDispatcher.splashBidding;
                            if (bidder != null) {
                                if (!params.splashFinished && !this.splashDispatcher.requestDone) {
                                    // Shows the cached bidding splash while the splash is
                                    // unfinished and the role is free. Otherwise the bidder
                                    // preloads.
                                    bidder.showBiddingAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                } else {
                                    bidder.preloadBiddingAd();
                                }
                            }
                        } else {
                            new BaiduSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, serialListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new BaiduBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, serialListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // When either static interstitial object is missing, this bidding step
                            // moves on to index + 1.
                            if (AdSdkHolder.baiduExpressInterstitial != null && BidDispatcher.bidInterstitialHandler != null) {
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.bidInterstitialHandler.showBiddingAd(requestId, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                } else {
                                    BidDispatcher.bidInterstitialHandler.preloadCachedAd();
                                }
                            } else {
                                serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                            }
                        } else {
                            new BaiduInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, serialListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (AdSdkHolder.baiduRewardVideo != null && BidDispatcher.rewardAdHandler != null) {
                                // Reward: a role that is already done leaves the step with no call
                                // at all. A flow that is not showing refills the cache instead.
                                if (this.isShowReward && rewardCache.size() == 0) {
                                    AdDispatcher dispatcher = this.rewardDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        BidDispatcher.rewardAdHandler.showBiddingAd(requestId, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                    }
                                } else {
                                    BidDispatcher.rewardAdHandler.preloadBidAd();
                                }
                            }
                        } else {
                            new BaiduRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, serialListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // renderType "1" uses the container bidder and any other value the
                            // express one. Either one, when missing, recurses to index + 1.
                            if (sdkinfo.getrenderType().equals("1")) {
                                ContainerFeedAd bidder = BidDispatcher.containerFeedAd;
                                if (bidder == null) {
                                    serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                } else {
                                    bidder.showCachedAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                }
                            } else {
                                BaiduExpressAd bidder = BidDispatcher.baiduExpressAd;
                                if (bidder == null) {
                                    serialAdRequest(requestId, localAdType, index + 1, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                                } else {
                                    bidder.showCachedAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                }
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new BaiduNativeFeedAd(this.activityRef, container, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        } else {
                            new BaiduFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, serialListener, requestId, this.expressDispatcher);
                        }
                    }
                } else {
                    int next = index + 1;
                    try {
                        serialAdRequest(requestId, localAdType, next, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                // Every in-range step ends here. After an ad object has been built, progress past
                // it depends only on serialListener.
                return;
            }
            // index is outside the list.
            if (!params.complementRequested) {
                if (listener != null) {
                    // Outside complement mode, walking past the last source means every source has
                    // failed.
                    listener.onError(100004, "\u6240\u6709\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
                    KLog.logInfo("ADallianceLog", "index");
                }
            } else {
                // Example: with complementRemaining 2, the first overrun leaves 1 and reports
                // nothing. The second leaves 0 and reports once if any of the four roles is still
                // not done. complementFailReported blocks a repeat.
                int remaining = params.complementRemaining;
                if (remaining > 0) {
                    int left = params.complementRemaining = remaining - 1;
                    if (!params.complementFailReported && left == 0 && (!this.splashDispatcher.requestDone || !this.expressDispatcher.requestDone || !this.interstitialDispatcher.requestDone || !this.rewardDispatcher.requestDone)) {
                        params.complementFailReported = true;
                        if (listener != null) {
                            listener.onError(100004, "\u6240\u6709\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
                            KLog.logInfo("ADallianceLog", "index_AdFixedComplementFail");
                        }
                    }
                }
            }
            return;
        }
        // A null or empty list.
        if (listener != null) {
            listener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
            KLog.logInfo("ADallianceLog", "sdkInfoLis");
        }
    }

    /**
     * Launches every source in list in one pass, all sharing one listener. Per-source rules mirror
     * serialAdRequest, but a bidding branch that shows claims its role and moves to the next
     * source with continue. A missing bidder or unknown id is counted by checkParallelComplete,
     * which calls the listener's onSourceFailed when the count reaches the batch total.
     */
    public final void parallelRequest(final String requestId, final int localAdType, List<Sdkinfo> list, final BidInfo bidInfo, final int timeout, final AdRequestParams params, final SAAllianceAdData adData,
            final ViewGroup container, final AdBase listener, final int nextIndex, final List<Sdkinfo> sdkInfoList, final String adRequestType, final String adRequestNum) {
        SdkLog.logDebug(this, "parallel ad, local ad type: " + localAdType + "; list size: " + (list == null ? 0 : list.size()));
        KLog.logInfo("ADallianceLog", "parallelAd request");
        if (list != null && !list.isEmpty()) {
            // Every onSourceFailed call starts a serial run at nextIndex. In complement mode it starts
            // at nextIndex plus the running failure count, until onComplementLoaded sets
            // complementSucceeded. Example: nextIndex 3 with a second recorded failure resumes at
            // index 5.
            AdLifecycleListener parallelListener = new AdLifecycleListener() {
                @Override
                public void onSourceFailed() {
                    if (params.complementRequested) {
                        if (params.complementSucceeded) {
                            return;
                        }
                        KLog.logError("ADallianceLog", "parallel Complement AdRequest FAIL");
                        int failCount = ++params.complementFailCount;
                        AdDispatcher.runSerialRequest(AdDispatcher.this, requestId, localAdType, nextIndex + failCount, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                    } else {
                        KLog.logError("ADallianceLog", "parallel AdRequest FAIL");
                        AdDispatcher.runSerialRequest(AdDispatcher.this, requestId, localAdType, nextIndex, sdkInfoList, bidInfo, timeout, params, adData, container, listener, adRequestType, adRequestNum);
                    }
                }

                @Override
                public void onComplementLoaded() {
                    params.complementSucceeded = true;
                    KLog.logInfo("ADallianceLog", "\u5e76\u884c\u56fa\u5b9a\u6570\u91cf\u8865\u4f4d\u8bf7\u6c42\u6210\u529f");
                }

                @Override
                public void onSourceLoaded() {
                    SdkLog.logDebug(AdDispatcher.this, "serial ad request SUCCESS ...");
                }
            };
            // Set before the loop, so each object built for this batch receives params already
            // marked as parallel. This class never clears it.
            params.isParallel = true;
            for (Sdkinfo sdkinfo : list) {
                String sdkid = sdkinfo.getSdkid();
                String ntagid = sdkinfo.getNtagid();
                // One bidInfo is shared by the whole batch, and each object built in the loop
                // receives that same reference. After the loop, tag and bidId hold the last
                // source's values.
                bidInfo.tag = sdkinfo.getOriginid();
                bidInfo.bidId = sdkinfo.getPlatformAppId();
                if (AdSlotIds.KS.equalsIgnoreCase(sdkid) && AdSdkManager.ksInitialized) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            SplashAdapter bidder = BidDispatcher.splashAdapter;
                            if (bidder != null) {
                                // Here the splash bidder claims splashDispatcher.requestDone
                                // itself before showing. A second bidding splash in the same batch
                                // therefore refills its cache instead.
                                if (!params.splashFinished) {
                                    AdDispatcher dispatcher = this.splashDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        bidder.showCachedSplash(requestId, container, this.activityRef.get());
                                        // continue skips the refill call below and moves straight
                                        // to the next source.
                                        continue;
                                    }
                                }
                                bidder.preloadCachedSplash();
                            }
                        } else {
                            new KsSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType != 4) {
                        if (localAdType == 5) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                if (sdkinfo.getFullScreen().equals("1")) {
                                    // The full-screen bidder shows only when every condition
                                    // holds, including a free role and an existing AdSdkHolder
                                    // video. Otherwise nothing is called.
                                    if (BidDispatcher.ksFullScreenAd != null && this.isShowInterstitial && interstitialCache.size() == 0) {
                                        AdDispatcher dispatcher = this.interstitialDispatcher;
                                        if (!dispatcher.requestDone && AdSdkHolder.ksFullScreenVideo != null) {
                                            dispatcher.requestDone = true;
                                            BidDispatcher.ksFullScreenAd.showAdInParallel(requestId, AdSlotIds.KS, ConfigHolder.getKsConfig(), adData, this.activityRef.get());
                                        }
                                    }
                                } else if (BidDispatcher.ksInterstitialAdapter != null && !this.interstitialDispatcher.requestDone) {
                                    if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                        if (AdSdkHolder.ksInterstitial != null) {
                                            this.interstitialDispatcher.requestDone = true;
                                            BidDispatcher.ksInterstitialAdapter.showBiddingAd(requestId, parallelListener, false);
                                        }
                                    } else {
                                        BidDispatcher.ksInterstitialAdapter.preloadNextCache();
                                    }
                                }
                            } else if (sdkinfo.getFullScreen() != null) {
                                if (sdkinfo.getFullScreen().equals("1")) {
                                    new FullScreenVideoAdapter2(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                                } else {
                                    new KsInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                                }
                            } else {
                                new KsInterstitial(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                            }
                        } else if (localAdType == 6) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                if (AdSdkHolder.ksRewardVideo != null && BidDispatcher.rewardVideoAdapter != null) {
                                    // If the reward role is claimed here, continue skips the
                                    // refill. Any other outcome, including a role already done,
                                    // refills the cache.
                                    if (this.isShowReward && rewardCache.size() == 0) {
                                        AdDispatcher dispatcher = this.rewardDispatcher;
                                        if (!dispatcher.requestDone) {
                                            dispatcher.requestDone = true;
                                            BidDispatcher.rewardVideoAdapter.showBiddingAd(requestId, AdSlotIds.KS, ConfigHolder.getKsConfig(), adData, this.activityRef.get());
                                            continue;
                                        }
                                    }
                                    BidDispatcher.rewardVideoAdapter.preloadBiddingCache();
                                }
                            } else {
                                new KsRewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                            }
                        } else if (localAdType == 3) {
                            if (sdkinfo.getheadBiddingStatus().equals("1")) {
                                if (sdkinfo.getrenderType().equals("1")) {
                                    NativeFeedAd bidder = BidDispatcher.nativeFeedAd;
                                    // A missing feed bidder counts as one failed source of the
                                    // batch. A present bidder with the express role already done
                                    // makes no call.
                                    if (bidder == null) {
                                        checkParallelComplete(parallelListener);
                                    } else if (!this.expressDispatcher.requestDone) {
                                        bidder.showCachedAd(requestId, container, AdSlotIds.KS, ConfigHolder.getBiddingConfig(), adData);
                                    }
                                } else {
                                    KsFeedAdLoader2 bidder = BidDispatcher.ksFeedAdLoader;
                                    if (bidder == null) {
                                        checkParallelComplete(parallelListener);
                                    } else if (!this.expressDispatcher.requestDone) {
                                        bidder.showCachedFeed(requestId, container, AdSlotIds.KS, ConfigHolder.getBiddingConfig(), adData);
                                    }
                                }
                            } else if (sdkinfo.getrenderType().equals("1")) {
                                new NativeFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                            } else {
                                new KsExpressFeedAd(this.activityRef, container, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                            }
                        } else if (localAdType == 7) {
                            new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, parallelListener, requestId);
                        }
                    }
                } else if (AdSlotIds.BAIDU.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            BiddingSplashAd bidder = BidDispatcher.splashBidding;
                            if (bidder != null) {
                                if (!params.splashFinished) {
                                    AdDispatcher dispatcher = this.splashDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        bidder.showBiddingAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                        continue;
                                    }
                                }
                                bidder.preloadBiddingAd();
                            }
                        } else {
                            new BaiduSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new BaiduBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // Shows or preloads only while the interstitial role is free and both
                            // static objects exist.
                            if (AdSdkHolder.baiduExpressInterstitial != null && BidDispatcher.bidInterstitialHandler != null && !this.interstitialDispatcher.requestDone) {
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.bidInterstitialHandler.showBiddingAd(requestId, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                } else {
                                    BidDispatcher.bidInterstitialHandler.preloadCachedAd();
                                }
                            }
                        } else {
                            new BaiduInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (AdSdkHolder.baiduRewardVideo != null && BidDispatcher.rewardAdHandler != null) {
                                if (this.isShowReward && rewardCache.size() == 0) {
                                    AdDispatcher dispatcher = this.rewardDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        BidDispatcher.rewardAdHandler.showBiddingAd(requestId, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                        continue;
                                    }
                                }
                                BidDispatcher.rewardAdHandler.preloadBidAd();
                            }
                        } else {
                            new BaiduRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getrenderType().equals("1")) {
                                ContainerFeedAd bidder = BidDispatcher.containerFeedAd;
                                if (bidder == null) {
                                    checkParallelComplete(parallelListener);
                                } else if (!this.expressDispatcher.requestDone) {
                                    bidder.showCachedAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                }
                            } else {
                                BaiduExpressAd bidder = BidDispatcher.baiduExpressAd;
                                if (bidder == null) {
                                    checkParallelComplete(parallelListener);
                                } else if (!this.expressDispatcher.requestDone) {
                                    bidder.showCachedAd(requestId, container, AdSlotIds.BAIDU, ConfigHolder.getBiddingConfig(), adData);
                                }
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new BaiduNativeFeedAd(this.activityRef, container, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        } else {
                            new BaiduFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    }
                } else if (AdSlotIds.GDT.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            GdtSplashBiddingAd bidder = BidDispatcher.gdtSplashBidding;
                            if (bidder != null) {
                                // Same claim-then-show rule as the other splash bidders. If the
                                // splash is finished or the role is taken, reloadBiddingAd refills
                                // it.
                                if (!params.splashFinished) {
                                    AdDispatcher dispatcher = this.splashDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        bidder.showCachedBiddingAd(requestId, container, ConfigHolder.getDefaultConfig(), params);
                                        continue;
                                    }
                                }
                                bidder.reloadBiddingAd();
                            }
                        } else {
                            new GdtSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new GdtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getFullScreen().equals("1")) {
                                // Claims the interstitial role only if it is still free, and only
                                // in a load-and-show flow with no ready interstitial listed.
                                if (BidDispatcher.gdtInterstitialHandler != null && this.isShowInterstitial && interstitialCache.size() == 0) {
                                    AdDispatcher dispatcher = this.interstitialDispatcher;
                                    if (!dispatcher.requestDone) {
                                        dispatcher.requestDone = true;
                                        BidDispatcher.gdtInterstitialHandler.showCachedAd(requestId, sdkid, ConfigHolder.getDefaultConfig(), adData, this.activityRef.get());
                                    }
                                }
                            } else if (BidDispatcher.gdtInterstitial != null && !this.interstitialDispatcher.requestDone) {
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.gdtInterstitial.showCachedAd(requestId, this.activityRef, ntagid, sdkid, ConfigHolder.getDefaultConfig(), adData, params, bidInfo);
                                } else {
                                    BidDispatcher.gdtInterstitial.preloadCachedAd();
                                }
                            }
                        } else if (sdkinfo.getFullScreen() != null && sdkinfo.getFullScreen().equals("1")) {
                            new GdtFullScreenVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        } else {
                            new GdtInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        // A bidding source without the reward bidder falls to the else and builds
                        // an ordinary GdtRewardAd.
                        if (sdkinfo.getheadBiddingStatus().equals("1") && BidDispatcher.gdtRewardVideo != null) {
                            if (this.isShowReward && rewardCache.size() == 0) {
                                AdDispatcher dispatcher = this.rewardDispatcher;
                                if (!dispatcher.requestDone) {
                                    dispatcher.requestDone = true;
                                    BidDispatcher.gdtRewardVideo.consumeCachedAd(requestId, this.activityRef, ntagid, sdkid, ConfigHolder.getDefaultConfig(), adData, params, bidInfo);
                                    continue;
                                }
                            }
                            BidDispatcher.gdtRewardVideo.preloadCache();
                        } else {
                            new GdtRewardAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getrenderType().equals("1")) {
                                // Either feed bidder, when missing, counts as a failed source.
                                // Each one shows only while the express role is free.
                                GdtBiddingAdView bidder = BidDispatcher.gdtBiddingAdView;
                                if (bidder == null) {
                                    checkParallelComplete(parallelListener);
                                } else if (!this.expressDispatcher.requestDone) {
                                    bidder.showCachedAd(requestId);
                                }
                            } else {
                                GdtNativeExpressAd bidder = BidDispatcher.gdtNativeExpressAd;
                                if (bidder == null) {
                                    checkParallelComplete(parallelListener);
                                } else if (!this.expressDispatcher.requestDone) {
                                    bidder.showBiddingCache(requestId, container, AdSlotIds.GDT, ConfigHolder.getBiddingConfig(), adData);
                                }
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new GdtNativeFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        } else {
                            new GdtExpressFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 7) {
                        new GdtNativeAdLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, parallelListener, requestId);
                    }
                } else if (AdSlotIds.GROMORE.equalsIgnoreCase(sdkid) && AdSdkManager.ttInitialized) {
                    if (localAdType == 1) {
                        new GroMoreSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        new GroMoreBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        new GroMoreInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                    } else if (localAdType == 6) {
                        new GroMoreRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                    } else if (localAdType == 3) {
                        new GroMoreFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, parallelListener, requestId);
                    }
                } else if (AdSlotIds.SIGMOB.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            SigmobBiddingSplashAd bidder = BidDispatcher.expressLoader;
                            // The bidding splash claims the role before showing. If the role is
                            // taken or the splash is finished, nothing is called.
                            if (bidder != null && !params.splashFinished) {
                                AdDispatcher dispatcher = this.splashDispatcher;
                                if (!dispatcher.requestDone) {
                                    dispatcher.requestDone = true;
                                    bidder.showCachedBid(requestId, container, ConfigHolder.getDefaultConfig(), adData);
                                }
                            }
                        } else {
                            new SigmobSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new TtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (AdSdkHolder.sigmobInterstitial != null && BidDispatcher.rewardLoader != null && !this.interstitialDispatcher.requestDone) {
                                if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                    this.interstitialDispatcher.requestDone = true;
                                    BidDispatcher.rewardLoader.showAd(requestId, AdSlotIds.SIGMOB, ConfigHolder.getBiddingConfig(), adData, this.activityRef.get());
                                } else {
                                    BidDispatcher.rewardLoader.preloadForBidding();
                                }
                            }
                        } else {
                            new SigmobInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        // Claims and shows, then continues, when the reward role is free in a
                        // load-and-show flow. Otherwise the bidder refills its cache.
                        if (sdkinfo.getheadBiddingStatus().equals("1") && BidDispatcher.rewardVideoAd2 != null) {
                            if (this.isShowReward && rewardCache.size() == 0) {
                                AdDispatcher dispatcher = this.rewardDispatcher;
                                if (!dispatcher.requestDone) {
                                    dispatcher.requestDone = true;
                                    BidDispatcher.rewardVideoAd2.showAd(requestId, sdkid, ConfigHolder.getDefaultConfig(), adData, this.activityRef.get());
                                    continue;
                                }
                            }
                            BidDispatcher.rewardVideoAd2.preloadBidAd();
                        } else {
                            new SigmobRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // A bidding feed source notifies the static feed bidder only while the
                            // express role is free.
                            if (!this.expressDispatcher.requestDone) {
                                SigmobNativeAd2 bidder = BidDispatcher.feedLoader;
                                if (bidder != null) {
                                    bidder.onBidWin(requestId);
                                }
                            }
                        } else {
                            new SigmobFeedAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, parallelListener, requestId);
                    }
                } else if (AdSlotIds.MTG.equalsIgnoreCase(sdkid) && AdSdkManager.mtgInitialized) {
                    // Bidding interstitial and reward objects replace the ones stored on
                    // AdSdkHolder, as in the serial path.
                    if (localAdType == 1) {
                        new MtgSplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            new MtgBiddingBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                        } else {
                            new MtgBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            AdSdkHolder.interstitialWrapper = new BidInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        } else {
                            new MtgInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            AdSdkHolder.rewardAdWrapper = new RewardVideoAd3(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        } else {
                            new MtgRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (sdkinfo.getrenderType().equals("1")) {
                                new MintegralFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                            } else {
                                new MtgNativeAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                            }
                        } else if (sdkinfo.getrenderType().equals("1")) {
                            new MtgNativeFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        } else {
                            new MtgExpressFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    }
                } else if (AdSlotIds.TT.equalsIgnoreCase(sdkid) && AdSdkManager.ttInitialized) {
                    // Each handled type builds a new object wired to parallelListener; there is no
                    // bidding path.
                    if (localAdType == 1) {
                        new TtSplashAdapter(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                    } else if (localAdType == 4) {
                        new TtBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        new FullScreenVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                    } else if (localAdType == 6) {
                        new TtRewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                    } else if (localAdType == 3) {
                        new ExpressFeedAd3(this.activityRef, sdkinfo, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 7) {
                        new TtUnifiedFeedLoader(this.activityRef, sdkinfo, params, adData, bidInfo, (UnifiedFeedAdListener) listener, parallelListener, requestId);
                    }
                } else if (AdSlotIds.BEIZI.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        // Here the splash object is stored on AdSdkHolder.splashLoader, replacing
                        // any earlier one.
                        AdSdkHolder.splashLoader = new SplashAdController(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                    } else if (localAdType != 4) {
                        if (localAdType == 5) {
                            // Only full-screen interstitial sources build anything here. A null or
                            // other getFullScreen value builds nothing.
                            if (sdkinfo.getFullScreen() != null && sdkinfo.getFullScreen().equals("1")) {
                                AdSdkHolder.interstitialRequest = new RewardVideoAd2(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                            }
                        } else if (localAdType == 6) {
                            AdSdkHolder.rewardLoader = new RewardVideoAdapter(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    }
                } else if (AdSlotIds.ONEWAY.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        new OnewaySplashAd(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                    } else if (localAdType != 4 && localAdType != 5) {
                        if (localAdType == 6) {
                            new OnewayRewardVideoAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        } else if (localAdType == 3) {
                            new OnewayFeedAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    }
                } else if (AdSlotIds.NM.equalsIgnoreCase(sdkid)) {
                    if (localAdType == 1) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            NmSplashAd bidder = BidDispatcher.drawLoader;
                            // A missing splash bidder is counted as a failed source. A present one
                            // receives parallelListener directly.
                            if (bidder == null) {
                                checkParallelComplete(parallelListener);
                            } else {
                                bidder.showSplashAd(parallelListener);
                            }
                        } else {
                            AdSdkHolder.splashWrapper = new SplashAd2(this.activityRef, sdkinfo, container, timeout, params, adData, bidInfo, (AdCallback) listener, parallelListener, requestId, this.splashDispatcher);
                        }
                    } else if (localAdType == 4) {
                        new NmBannerAd(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdSettings2) listener, parallelListener, requestId, this.expressDispatcher);
                    } else if (localAdType == 5) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            // These bidding interstitial and reward shows do not claim a role; a
                            // missing bidder counts as a failure.
                            if (BidDispatcher.nmInterstitial == null) {
                                checkParallelComplete(parallelListener);
                            } else if (this.isShowInterstitial && interstitialCache.size() == 0) {
                                BidDispatcher.nmInterstitial.showAd();
                            } else {
                                BidDispatcher.nmInterstitial.preloadCachedAd();
                            }
                        } else {
                            AdSdkHolder.interstitialLoader = new NmInterstitialAd(this.activityRef, sdkinfo, params, adData, bidInfo, (AdLoadListener) listener, parallelListener, requestId, this.interstitialDispatcher);
                        }
                    } else if (localAdType == 6) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            if (BidDispatcher.splashLoader == null) {
                                checkParallelComplete(parallelListener);
                            } else if (this.isShowReward && rewardCache.size() == 0) {
                                BidDispatcher.splashLoader.showBiddingAd();
                            } else {
                                BidDispatcher.splashLoader.preloadBiddingCache();
                            }
                        } else {
                            AdSdkHolder.rewardWrapper = new RewardVideoAd5(this.activityRef, sdkinfo, params, adData, bidInfo, (AdEventListener) listener, parallelListener, requestId, this.rewardDispatcher);
                        }
                    } else if (localAdType == 3) {
                        if (sdkinfo.getheadBiddingStatus().equals("1")) {
                            ExpressFeedAd bidder = BidDispatcher.expressFeedAd;
                            if (bidder == null) {
                                checkParallelComplete(parallelListener);
                            } else {
                                bidder.renderFeedAd(parallelListener);
                            }
                        } else {
                            new ExpressFeedAd2(this.activityRef, sdkinfo, container, params, adData, bidInfo, (AdCallbackWrapper) listener, parallelListener, requestId, this.expressDispatcher);
                        }
                    } else if (localAdType != 7 && localAdType == 2) {
                        new StreamAd(this.activityRef, sdkinfo, params, adData, bidInfo, (StreamAdListener) listener, parallelListener, requestId);
                    }
                } else {
                    // An unsupported or uninitialised platform counts as a failed source, and the
                    // sdk name from AdSdkManager.getSdkName goes into the error log.
                    checkParallelComplete(parallelListener);
                    AdLog.logError("\u5f53\u524d\u7248\u672csdk\u4e0d\u652f\u6301\u6b64\u5e7f\u544a\u5e73\u53f0\u6216\u4e09\u65b9\u5e73\u53f0sdk\u672a\u521d\u59cb\u5316\u5b8c\u6210\uff1a"
                            + AdSdkManager.getSdkName(sdkid)
                            + "\uff0c \u5982\u9700\u8981\u53ef\u5347\u7ea7\u65b0\u7248sdk\u6216\u8054\u7cfb\u6280\u672f");
                }
            }
            // Results of the sources launched in the loop arrive later through parallelListener.
            return;
        }
        // A null or empty batch answers the listener with error 100004.
        if (listener != null) {
            listener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Loads an ad of type i ahead of use. It returns early when a load is running or an ad for the
     * slot is already held, then prepares strategy data as loadAd does. After that it either
     * starts bidding for reward, interstitial or splash or calls the deal method for the type. The
     * request id stays local, so this.requestId keeps the last loadAd id.
     */
    public final void preloadLoad(AdRequestParams adRequestParams, int i, int i2, int timeout, ViewGroup viewGroup, AdBase adBase) {
        // Skip checks exist only for types 6, 5 and 1; any other type proceeds.
        if (i == 6) {
            if (rewardLoading || rewardCache.size() > 0 || AdCacheManager.getInstance().hasCachedAd("Reward", adRequestParams.getPosId())) {
                KLog.logInfo("ADallianceLog", "preloadLoadAdReward \u5df2\u6709\u7f13\u5b58 \u4e0d\u9884\u52a0\u8f7d");
                return;
            }
        } else if (i == 5) {
            if (interstitialLoading || interstitialCache.size() > 0 || AdCacheManager.getInstance().hasCachedAd("Inter", adRequestParams.getPosId())) {
                KLog.logInfo("ADallianceLog", "preloadLoadAdInterstitialAd \u5df2\u6709\u7f13\u5b58 \u4e0d\u9884\u52a0\u8f7d");
                return;
            }
        } else if (i == 1 && (splashLoading || splashCache.size() > 0 || AdCacheManager.getInstance().hasCachedAd("Splash", adRequestParams.getPosId()))) {
            KLog.logInfo("ADallianceLog", "preloadLoadAdSplashAd \u5df2\u6709\u7f13\u5b58 \u4e0d\u9884\u52a0\u8f7d");
            return;
        }
        KLog.logInfo("ADallianceLog", "preloadLoadAd, params: " + adRequestParams + "; ad type: " + i + "; render type: " + i2 + "; container: " + viewGroup + "; listener: " + adBase);
        SdkLog.logDebug(this, "preloadLoad ad, ad adType\uff1a " + i);
        // Id format: a dashless UUID (32 hex chars), then the current millis, then the incremented
        // shared sequence. Two ids made in the same millisecond still differ by the sequence
        // number.
        String preloadRequestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + ++AdCacheManager.sequence;
        // Registered with AdReporter like a loadAd id.
        AdReporter.requestIds.add(preloadRequestId);
        // Marks params as a preload before any source or bidder sees them.
        adRequestParams.preload = true;
        this.statistics.reset();
        SAAllianceEngineStartegyData sAAllianceEngineStartegyData = engineStrategy;
        // Walks every strategy unit. The last unit whose posId equals the slot sets this.groupId,
        // and with no match the old value stays.
        if (sAAllianceEngineStartegyData != null && sAAllianceEngineStartegyData.getData() != null) {
            List<SAAllianceAdStrategyData> data = engineStrategy.getData();
            for (int i5 = 0; i5 < data.size(); i5++) {
                List<SAAllianceAdStrategyUnitData> strategyUnitdatas = data.get(i5).getStrategyUnitdatas();
                for (int i6 = 0; i6 < strategyUnitdatas.size(); i6++) {
                    String posId = strategyUnitdatas.get(i6).getposId();
                    String unitGroupId = strategyUnitdatas.get(i6).getgroupId();
                    if (adRequestParams.getPosId().equals(posId)) {
                        this.groupId = unitGroupId;
                    }
                }
            }
        }
        // Order matters: the placeholder makes sure adDataList has an entry 0 before its sdkinfo
        // is replaced below.
        ensureDefaultAdData();
        applyStrategy(adRequestParams.getPosId());
        this.strategyAdDataList = getCachedAdData(i, adRequestParams.getPosId());
        // After this, adDataList.get(0) and strategyAdDataList.get(0) share one source list, so
        // sorting or removal through either shows in the other. An empty result from
        // getCachedAdData makes get(0) throw IndexOutOfBoundsException.
        this.adDataList.get(0).sdkinfo = this.strategyAdDataList.get(0).sdkinfo;
        this.requestParams = adRequestParams;
        this.timeoutMillis = timeout;
        this.adContainer = viewGroup;
        this.adListener = adBase;
        List<SAAllianceAdData> list = this.adDataList;
        // currentAdDataList aliases adDataList, so updateBiddingPrice works on the same entries.
        this.currentAdDataList = list;
        if (i == 6) {
            this.rewardReadyCount = 0;
            this.rewardBiddingCount = 0;
            SAAllianceAdData sAAllianceAdData = list.get(0);
            List<Sdkinfo> sdkinfo = sAAllianceAdData.sdkinfo;
            // Counts bidding sources. If there is at least one, every source of entry 0, bidding
            // or not, goes to adManager and the method returns. Example: statuses 1, 0 and 1 give
            // rewardReadyCount 2 and three dispatchBiddingReward calls.
            for (int i7 = 0; i7 < sdkinfo.size(); i7++) {
                if (sdkinfo.get(i7).getheadBiddingStatus().equals("1")) {
                    this.rewardReadyCount++;
                }
            }
            if (this.rewardReadyCount > 0) {
                for (int i8 = 0; i8 < sdkinfo.size(); i8++) {
                    this.adManager.dispatchBiddingReward(sdkinfo.get(i8), sAAllianceAdData, this.activityRef, viewGroup, timeout, adRequestParams, adBase, preloadRequestId, this.rewardDispatcher);
                }
                return;
            }
        } else if (i == 5) {
            this.interstitialReadyCount = 0;
            this.interstitialBiddingCount = 0;
            SAAllianceAdData sAAllianceAdData2 = list.get(0);
            List<Sdkinfo> sdkinfo2 = sAAllianceAdData2.sdkinfo;
            for (int i9 = 0; i9 < sdkinfo2.size(); i9++) {
                if (sdkinfo2.get(i9).getheadBiddingStatus().equals("1")) {
                    this.interstitialReadyCount++;
                }
            }
            if (this.interstitialReadyCount > 0) {
                for (int i10 = 0; i10 < sdkinfo2.size(); i10++) {
                    this.adManager.dispatchBiddingFullScreen(sdkinfo2.get(i10), sAAllianceAdData2, this.activityRef, viewGroup, timeout, adRequestParams, adBase, preloadRequestId, this.interstitialDispatcher);
                }
                return;
            }
        } else if (i == 1) {
            this.splashReadyCount = 0;
            this.splashBiddingCount = 0;
            SAAllianceAdData sAAllianceAdData3 = list.get(0);
            List<Sdkinfo> sdkinfo3 = sAAllianceAdData3.sdkinfo;
            for (int i11 = 0; i11 < sdkinfo3.size(); i11++) {
                if (sdkinfo3.get(i11).getheadBiddingStatus().equals("1")) {
                    this.splashReadyCount++;
                }
            }
            if (this.splashReadyCount > 0) {
                for (int i12 = 0; i12 < sdkinfo3.size(); i12++) {
                    this.adManager.dispatchBiddingSplash(sdkinfo3.get(i12), sAAllianceAdData3, this.activityRef, viewGroup, timeout, adRequestParams, adBase, preloadRequestId, this.splashDispatcher);
                }
                return;
            }
        }
        // No bidding sources: each ad entry is dispatched now. size, the entry count, becomes each
        // BidInfo's price inside the deal methods.
        int size = this.adDataList.size();
        for (SAAllianceAdData next : this.adDataList) {
            // Render type 1 only serves type 3, through the unified path with local type 7. Render
            // type 0 handles reward, interstitial and splash here; banner, feed and stream
            // preloads do nothing.
            if (i2 == 1) {
                if (i == 3) {
                    dealUnifiedFeedAd(preloadRequestId, 7, size, adRequestParams, next, (UnifiedFeedAdListener) adBase);
                }
                continue;
            }
            if (i2 == 0) {
                if (i == 6) {
                    dealRewardAd(preloadRequestId, 6, size, adRequestParams, next, (AdEventListener) adBase, this.requestType, this.requestNum);
                    continue;
                }
                if (i == 5) {
                    dealInterstitialAd(preloadRequestId, 5, size, adRequestParams, next, (AdLoadListener) adBase, this.requestType, this.requestNum);
                    continue;
                }
                if (i == 1) {
                    // Splash reads the saved fields instead of the arguments; at this point they
                    // hold the same values.
                    dealSplashAd(preloadRequestId, 1, size, this.timeoutMillis, this.requestParams, next, viewGroup, (AdCallback) this.adListener, this.requestType, this.requestNum);
                }
            }
        }
    }

    /**
     * Copies requestNum, type and cacheNum from the strategy entry whose sposid equals the slot
     * id. With several matches the last wins; with none, the fields keep earlier values. Does
     * nothing while engineStrategy or its data is null, and a null str throws once a strategy is
     * present.
     */
    public final void applyStrategy(String str) {
        SAAllianceEngineStartegyData sAAllianceEngineStartegyData = engineStrategy;
        if (sAAllianceEngineStartegyData != null && sAAllianceEngineStartegyData.getData() != null) {
            List<SAAllianceAdStrategyData> data = engineStrategy.getData();
            for (int i = 0; i < data.size(); i++) {
                SAAllianceAdStrategyData sAAllianceAdStrategyData = data.get(i);
                if (str.equals(sAAllianceAdStrategyData.getSposid())) {
                    this.requestNum = sAAllianceAdStrategyData.getRequestNum();
                    this.requestType = sAAllianceAdStrategyData.getType();
                    this.cacheNum = sAAllianceAdStrategyData.getCacheNum();
                }
            }
        }
    }

    @Override
    public void loadAndShowInterstitialAd(AdRequestParams adRequestParams, AdLoadListener adLoadListener) {
        // Setting the flag before loading makes bidding interstitial sources show rather than
        // preload. This method does not clear it again.
        this.isShowInterstitial = true;
        loadAd(adRequestParams, 5, 0, -1, null, adLoadListener);
    }

    @Override
    public void loadSplashAd(final AdRequestParams adRequestParams, final ViewGroup viewGroup, final int timeout, final AdCallback adCallback) {
        try {
            // new Handler() binds to the calling thread's Looper and throws if that thread has
            // none. The catch then loads at once, without waiting for the strategy.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The counter is raised before the test, so the first check happens at 100 ms.
                    // A strategy that arrives at 450 ms is used on the 500 ms tick; with no
                    // strategy, the load still starts when the counter reaches 3000, after 30
                    // ticks.
                    AdDispatcher.addSplashWaitMillis(AdDispatcher.this, 100);
                    // Wait up to 3 seconds for the strategy before loading the splash ad.
                    if (AdDispatcher.engineStrategy == null && AdDispatcher.getSplashWaitMillis(AdDispatcher.this) < 3000) {
                        handler.postDelayed(this, 100L);
                    } else {
                        KLog.logInfo("ADallianceLog", "\u5f00\u673a\u5e7f\u544a\u7b49\u5f85 \u7b56\u7565\u65f6\u95f4:  " + AdDispatcher.getSplashWaitMillis(AdDispatcher.this));
                        // Loads as type 1 with render type 0, whether or not a strategy arrived.
                        AdDispatcher.runSplashLoad(AdDispatcher.this, adRequestParams, 1, 0, timeout, viewGroup, adCallback);
                    }
                }
            }, 100L);
        } catch (Exception e1) {
            loadAd(adRequestParams, 1, 0, timeout, viewGroup, adCallback);
        }
    }

    @Override
    public void requestSplashStrategy(AdRequestParams adRequestParams, ViewGroup viewGroup, int timeout, AdCallback adCallback) {
        // The container and timeout are ignored. Only the strategy is fetched, for type 1 with
        // render type 0, and failures reach adCallback.onError.
        requestStrategy(adRequestParams, 1, 0, adCallback);
    }

    @Override
    public void loadParallelRewardAd(AdRequestParams adRequestParams, AdInteractionListener adInteractionListener) {
        // Goes through loadRewardAd, which hands sources to RewardAdShower instead of running the
        // serial waterfall.
        loadRewardAd(adRequestParams, 6, 0, adInteractionListener);
    }

    @Override
    public void loadExpressFeedAd(AdRequestParams adRequestParams, ViewGroup viewGroup, AdCallbackWrapper adCallbackWrapper) {
        // Express feed: type 3 with render type 0, no timeout (-1) and the caller's container.
        loadAd(adRequestParams, 3, 0, -1, viewGroup, adCallbackWrapper);
    }

    @Override
    public void preloadRewardAd(AdRequestParams adRequestParams, AdEventListener adEventListener) {
        // Clearing the flag makes bidding reward sources refill their caches instead of showing.
        this.isShowReward = false;
        preloadLoad(adRequestParams, 6, 0, -1, null, adEventListener);
    }

    @Override
    public void loadAndShowRewardAd(AdRequestParams adRequestParams, AdEventListener adEventListener) {
        KLog.logInfo("ADallianceLog", "\u8c03\u7528\u5c55\u793a loadAndShowSARewardAd ");
        // Set before loading so that bidding reward sources show when the shared reward list is
        // empty.
        this.isShowReward = true;
        loadAd(adRequestParams, 6, 0, -1, null, adEventListener);
    }

    public final List<SAAllianceAdData> getCachedAdData(int i, String str) {
        // Returns what StrategyManager holds for the type and slot. The callers read entry 0 of
        // the result.
        return StrategyManager.getInstance().loadAdData(i, str);
    }

    public final void ensureDefaultAdData() {
        // Runs when either list is empty. The same emptyAdData object is then appended to both, so
        // a list that was not empty also gains a placeholder entry.
        if (this.adDataList.size() <= 0 || this.strategyAdDataList.size() <= 0) {
            List<Sdkinfo> list = new ArrayList<>();
            list.add(new Sdkinfo());
            // Each call gives the placeholder a fresh one-entry list, replacing any list that
            // loadAd or preloadLoad attached to it earlier.
            this.emptyAdData.setSdkinfo(list);
            this.adDataList.add(this.emptyAdData);
            this.strategyAdDataList.add(this.emptyAdData);
        }
    }

    /**
     * Reward path used by loadRewardAd. It writes groupId into the static
     * BidDispatcher.defaultPrice and reports a type "6" dispatch. For serialflag 0 it sorts the
     * sources and hands the whole entry to RewardAdShower with the activity, adManager and reward
     * role. A null source list throws at size(), and other flags stop after the report.
     */
    public final void dispatchRewardAd(int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, AdInteractionListener adInteractionListener, String str) {
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        BidDispatcher.defaultPrice = this.groupId;
        int serialflag = sAAllianceAdData.getSerialflag();
        // The win price carries the source count, as in the deal methods.
        bidInfo.setWinPrice(sdkinfo.size());
        AdReporter.getInstance().reportDispatch(0, null, "", "", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, 0, adRequestParams, "6", bidInfo);
        if (serialflag == 0) {
            Collections.sort(sdkinfo);
            RewardAdShower.getInstance().showAd(str, i, adRequestParams, sAAllianceAdData, adInteractionListener, this.activityRef.get(), this.adManager, this.rewardDispatcher);
        }
    }

    /**
     * Writes one bid result's sortPrice into the matching bidding source of the current request.
     * Once biddingCount >= readyCount, it re-sorts the sources, drops those without a positive price, and resumes
     * dispatch for adType from the fields saved by loadAd or preloadLoad. Type 7 is not resumed
     * here. A null or empty currentAdDataList makes the call a no-op.
     */
    public void updateBiddingPrice(int adType, Sdkinfo sdkinfo, int biddingCount, int readyCount) {
        List<SAAllianceAdData> list = this.currentAdDataList;
        if (list != null && list.size() != 0) {
            // size is the number of ad entries and becomes each deal method's count. Only entry
            // 0's source list receives prices, but every entry is dispatched again.
            int size = this.currentAdDataList.size();
            List<Sdkinfo> list2 = this.currentAdDataList.get(0).sdkinfo;
            for (int i4 = 0; i4 < list2.size(); i4++) {
                Sdkinfo sdkinfo2 = list2.get(i4);
                // A matching bidding entry takes the bid price; any other entry with an empty price
                // becomes "0" and is removed below. Matching is by originid, which must be
                // non-null on every bidding entry.
                if (sdkinfo2.getheadBiddingStatus().equals("1") && sdkinfo2.getOriginid().equals(sdkinfo.getOriginid())) {
                    sdkinfo2.setSortPrice(sdkinfo.getSortPrice());
                } else if (sdkinfo2.getSortPrice().isEmpty()) {
                    sdkinfo2.setSortPrice("0");
                }
                if (sdkinfo2.getheadBiddingStatus().equals("1")) {
                    KLog.logInfo("ADallianceLog", "\u83b7\u53d6bidding\u5b9e\u65f6\u4ef7\u683c\u66ff\u6362 " + sdkinfo2.getNtagid() + "  price " + sdkinfo2.getSortPrice());
                }
            }
            // Dispatch waits until biddingCount reaches readyCount; earlier calls only record prices.
            if (biddingCount >= readyCount) {
                KLog.logInfo("ADallianceLog", "------------------------------------------------------------------");
                try {
                    // Sorting and removal change entry 0's list in place. After loadAd or
                    // preloadLoad, that is the same list object as strategyAdDataList's entry 0.
                    Collections.sort(list2, new SortPriceComparator());
                    if (list2.size() > 0) {
                        Iterator<Sdkinfo> it2 = list2.iterator();
                        while (it2.hasNext()) {
                            Sdkinfo next = it2.next();
                            // Example: prices "12.5", "10" and "0" keep the first two sources. A
                            // price that is not a number throws here, and the catch below drops
                            // the whole resume.
                            if (Float.parseFloat(next.getSortPrice()) <= 0.0f) {
                                it2.remove();
                                continue;
                            }
                            KLog.logInfo("ADallianceLog", "bidding update ntagId " + next.getNtagid() + "  price " + next.getSortPrice());
                        }
                    }
                    // Dispatch uses this.requestId and the fields saved by the last load. Type 7
                    // has no case here, so a unified feed request is not resumed.
                    for (SAAllianceAdData next2 : this.currentAdDataList) {
                        if (adType == 1) {
                            dealSplashAd(this.requestId, 1, size, this.timeoutMillis, this.requestParams, next2, this.adContainer, (AdCallback) this.adListener, this.requestType, this.requestNum);
                            continue;
                        }
                        if (adType == 4) {
                            dealBannerAd(this.requestId, 4, size, this.requestParams, next2, this.adContainer, (AdSettings2) this.adListener, this.requestType, this.requestNum);
                            continue;
                        }
                        if (adType == 3) {
                            dealExpressFeedAd(this.requestId, 3, size, this.requestParams, next2, this.adContainer, (AdCallbackWrapper) this.adListener, this.requestType, this.requestNum);
                            continue;
                        }
                        if (adType == 5) {
                            dealInterstitialAd(this.requestId, 5, size, this.requestParams, next2, (AdLoadListener) this.adListener, this.requestType, this.requestNum);
                            continue;
                        }
                        if (adType == 6) {
                            dealRewardAd(this.requestId, 6, size, this.requestParams, next2, (AdEventListener) this.adListener, this.requestType, this.requestNum);
                            continue;
                        }
                        if (adType == 2) {
                            dealStreamAd(this.requestId, 2, size, this.requestParams, next2, (StreamAdListener) this.adListener);
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    /**
     * Main entry for one request of type i. After resetting per-request state and loading the
     * slot's sources, it serves an ad cached in AdCacheManager when one exists. Otherwise, for
     * splash, reward, interstitial, feed and banner, it starts bidding when any source bids and
     * returns, leaving dispatch to updateBiddingPrice. Without bidding sources it calls the deal
     * method for the type on each ad entry.
     */
    public final void loadAd(AdRequestParams adRequestParams, int i, int i2, int timeout, ViewGroup viewGroup, AdBase adBase) {
        // A null or empty slot id returns at once with no callback.
        if (adRequestParams.getPosId() != null && !adRequestParams.getPosId().equals("")) {
            SdkLog.logDebug(this, "load ad, ad adType: " + i);
            AdLog.logInfo("load ad-\u6d41\u91cf\u8bf7\u6c42, params: " + adRequestParams + "; ad type: " + i + "; render type: " + i2 + "; container: " + viewGroup + "; listener: " + adBase);
            // Same id format as preloadLoad, but stored on the instance so updateBiddingPrice can
            // reuse it.
            String newRequestId = this.requestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + ++AdCacheManager.sequence;
            AdReporter.requestIds.add(newRequestId);
            // Clears this instance's completion flag. With the default role references, that keeps
            // the load-and-show guard in serialAdRequest from stopping the new run.
            this.requestDone = false;
            this.statistics.reset();
            ensureDefaultAdData();
            AdReporter.getInstance().reportRequest(0, 0, this.requestId, adRequestParams.getPosId(), i, i2, String.valueOf(System.currentTimeMillis()), "");
            // applyStrategy runs here, so requestType and requestNum belong to this slot when the
            // deal methods read them.
            applyStrategy(adRequestParams.getPosId());
            this.strategyAdDataList = getCachedAdData(i, adRequestParams.getPosId());
            this.adDataList.get(0).sdkinfo = this.strategyAdDataList.get(0).sdkinfo;
            // A cached feed is shown before the request fields are saved, so in that case
            // requestParams and the others keep the previous request's values.
            if (i == 3 && AdCacheManager.getInstance().hasCachedAd("Feed", adRequestParams.getPosId())) {
                AdCacheManager.getInstance().showCachedFeedOrBanner("Feed", viewGroup, this.requestId, adRequestParams.getPosId(), this.expressDispatcher);
                return;
            }
            this.requestParams = adRequestParams;
            this.timeoutMillis = timeout;
            this.adContainer = viewGroup;
            this.adListener = adBase;
            List<SAAllianceAdData> list = this.adDataList;
            this.currentAdDataList = list;
            if (i == 1) {
                if (AdCacheManager.getInstance().hasCachedAd("Splash", adRequestParams.getPosId())) {
                    // The cached splash goes out with the placeholder ad data, the splash role,
                    // and the activity from the weak reference, which may be null.
                    AdCacheManager.getInstance().showCachedFullScreenAd("Splash", adRequestParams.getPosId(), this.requestId, i, adRequestParams, viewGroup, this.emptyAdData, this.activityRef.get(), this.splashDispatcher);
                    return;
                }
                this.splashReadyCount = 0;
                this.splashBiddingCount = 0;
                SAAllianceAdData sAAllianceAdData = this.currentAdDataList.get(0);
                List<Sdkinfo> sdkinfo = sAAllianceAdData.sdkinfo;
                for (int i5 = 0; i5 < sdkinfo.size(); i5++) {
                    if (sdkinfo.get(i5).getheadBiddingStatus().equals("1")) {
                        this.splashReadyCount++;
                    }
                }
                // Splash bidding: every source of entry 0 goes to adManager, the non-bidding ones
                // included, and dispatch waits for updateBiddingPrice.
                if (this.splashReadyCount > 0) {
                    for (int i6 = 0; i6 < sdkinfo.size(); i6++) {
                        this.adManager.dispatchBiddingSplash(sdkinfo.get(i6), sAAllianceAdData, this.activityRef, viewGroup, timeout, adRequestParams, adBase, this.requestId, this.splashDispatcher);
                    }
                    return;
                }
            } else if (i == 6) {
                if (AdCacheManager.getInstance().hasCachedAd("Reward", adRequestParams.getPosId())) {
                    AdCacheManager.getInstance().showCachedFullScreenAd("Reward", adRequestParams.getPosId(), this.requestId, i, adRequestParams, viewGroup, this.emptyAdData, this.activityRef.get(), this.rewardDispatcher);
                    return;
                }
                this.rewardReadyCount = 0;
                this.rewardBiddingCount = 0;
                SAAllianceAdData sAAllianceAdData2 = this.currentAdDataList.get(0);
                List<Sdkinfo> sdkinfo2 = sAAllianceAdData2.sdkinfo;
                for (int i7 = 0; i7 < sdkinfo2.size(); i7++) {
                    if (sdkinfo2.get(i7).getheadBiddingStatus().equals("1")) {
                        this.rewardReadyCount++;
                    }
                }
                if (this.rewardReadyCount > 0) {
                    for (int i8 = 0; i8 < sdkinfo2.size(); i8++) {
                        this.adManager.dispatchBiddingReward(sdkinfo2.get(i8), sAAllianceAdData2, this.activityRef, viewGroup, timeout, adRequestParams, adBase, this.requestId, this.rewardDispatcher);
                    }
                    return;
                }
            } else if (i == 5) {
                // Resets interstitialShown for the new request, even when a cached ad is then
                // shown.
                this.interstitialShown = false;
                if (AdCacheManager.getInstance().hasCachedAd("Inter", adRequestParams.getPosId())) {
                    AdCacheManager.getInstance().showCachedFullScreenAd("Inter", adRequestParams.getPosId(), this.requestId, i, adRequestParams, viewGroup, this.emptyAdData, this.activityRef.get(), this.interstitialDispatcher);
                    return;
                }
                this.interstitialReadyCount = 0;
                this.interstitialBiddingCount = 0;
                SAAllianceAdData sAAllianceAdData3 = this.currentAdDataList.get(0);
                List<Sdkinfo> sdkinfo3 = sAAllianceAdData3.sdkinfo;
                for (int i9 = 0; i9 < sdkinfo3.size(); i9++) {
                    if (sdkinfo3.get(i9).getheadBiddingStatus().equals("1")) {
                        this.interstitialReadyCount++;
                    }
                }
                if (this.interstitialReadyCount > 0) {
                    for (int i10 = 0; i10 < sdkinfo3.size(); i10++) {
                        this.adManager.dispatchBiddingFullScreen(sdkinfo3.get(i10), sAAllianceAdData3, this.activityRef, viewGroup, timeout, adRequestParams, adBase, this.requestId, this.interstitialDispatcher);
                    }
                    return;
                }
            } else if (i == 3) {
                this.feedReadyCount = 0;
                this.feedBiddingCount = 0;
                SAAllianceAdData sAAllianceAdData4 = list.get(0);
                List<Sdkinfo> sdkinfo4 = sAAllianceAdData4.sdkinfo;
                for (int i11 = 0; i11 < sdkinfo4.size(); i11++) {
                    if (sdkinfo4.get(i11).getheadBiddingStatus().equals("1")) {
                        this.feedReadyCount++;
                    }
                }
                if (this.feedReadyCount > 0) {
                    for (int i12 = 0; i12 < sdkinfo4.size(); i12++) {
                        // Feed bidding uses dispatchBiddingNative under the express role.
                        this.adManager.dispatchBiddingNative(sdkinfo4.get(i12), sAAllianceAdData4, this.activityRef, viewGroup, timeout, adRequestParams, adBase, this.requestId, this.expressDispatcher);
                    }
                    return;
                }
            } else if (i == 4) {
                this.bannerReadyCount = 0;
                this.bannerBiddingCount = 0;
                SAAllianceAdData sAAllianceAdData5 = list.get(0);
                List<Sdkinfo> sdkinfo5 = sAAllianceAdData5.sdkinfo;
                for (int i13 = 0; i13 < sdkinfo5.size(); i13++) {
                    if (sdkinfo5.get(i13).getheadBiddingStatus().equals("1")) {
                        this.bannerReadyCount++;
                    }
                }
                if (this.bannerReadyCount > 0) {
                    for (int i14 = 0; i14 < sdkinfo5.size(); i14++) {
                        // Banner bidding uses dispatchHeadBidding, also under the express role.
                        this.adManager.dispatchHeadBidding(sdkinfo5.get(i14), sAAllianceAdData5, this.activityRef, viewGroup, timeout, adRequestParams, adBase, this.requestId, this.expressDispatcher);
                    }
                    return;
                }
            }
            // No cache hit and no bidding source: every ad entry is dispatched right away, with
            // the entry count as the BidInfo price.
            int size = this.adDataList.size();
            SdkLog.logDebug(this, "load ad, ad count: " + size);
            for (SAAllianceAdData next : this.adDataList) {
                SdkLog.logDebug(this, "load ad, loop ad type: " + i + "; render type: " + i2);
                // Render type 1 only serves type 3, as unified feed with local type 7. Stream
                // (type 2) and the other types need render type 0, and other render types do
                // nothing.
                if (i2 == 1) {
                    if (i == 3) {
                        dealUnifiedFeedAd(this.requestId, 7, size, adRequestParams, next, (UnifiedFeedAdListener) adBase);
                    }
                } else if (i2 == 0) {
                    if (i == 1) {
                        dealSplashAd(this.requestId, 1, size, timeout, adRequestParams, next, viewGroup, (AdCallback) adBase, this.requestType, this.requestNum);
                    } else if (i == 4) {
                        dealBannerAd(this.requestId, 4, size, adRequestParams, next, viewGroup, (AdSettings2) adBase, this.requestType, this.requestNum);
                    } else if (i == 3) {
                        dealExpressFeedAd(this.requestId, 3, size, adRequestParams, next, viewGroup, (AdCallbackWrapper) adBase, this.requestType, this.requestNum);
                    } else if (i == 5) {
                        dealInterstitialAd(this.requestId, 5, size, adRequestParams, next, (AdLoadListener) adBase, this.requestType, this.requestNum);
                    } else if (i == 6) {
                        dealRewardAd(this.requestId, 6, size, adRequestParams, next, (AdEventListener) adBase, this.requestType, this.requestNum);
                    } else if (i == 2) {
                        dealStreamAd(this.requestId, 2, size, adRequestParams, next, (StreamAdListener) adBase);
                    }
                }
            }
        }
    }

    /**
     * Reward path that skips the strategy refresh: it reuses whatever adDataList holds from an
     * earlier load, or the placeholder, and passes each entry to dispatchRewardAd. The id is
     * reported to AdReporter but, unlike in loadAd, not added to AdReporter.requestIds.
     */
    public final void loadRewardAd(AdRequestParams adRequestParams, int i, int i2, AdInteractionListener adInteractionListener) {
        String rewardRequestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + ++AdCacheManager.sequence;
        ensureDefaultAdData();
        AdReporter.getInstance().reportRequest(0, 0, rewardRequestId, adRequestParams.getPosId(), i, i2, String.valueOf(System.currentTimeMillis()), "");
        int size = this.adDataList.size();
        for (SAAllianceAdData next : this.adDataList) {
            if (i2 == 1) {
                if (i == 3) {
                    dealUnifiedFeedAd(rewardRequestId, 7, size, adRequestParams, next, (UnifiedFeedAdListener) adInteractionListener);
                }
                continue;
            }
            if (i2 == 0 && i == 6) {
                dispatchRewardAd(6, size, adRequestParams, next, adInteractionListener, rewardRequestId);
            }
        }
    }

    /**
     * Fetches the strategy asynchronously through StrategyRequest and stores it in the static
     * fields on success. Errors: 100001 for a null response, 100002 for empty data, and 100000
     * with the message for a failed request. handleErrorCode may end the flow earlier.
     */
    public void requestStrategy(AdRequestParams adRequestParams, int i, int i2, final AdCallback adCallback) {
        new StrategyRequest(adRequestParams, i, i2, new RequestCallback<SAAllianceEngineStartegyData>() {
            @Override
            public void onSuccess(SAAllianceEngineStartegyData sAAllianceEngineStartegyData) {
                // The map is cleared and engineStrategy replaced before the null check, so a null
                // response also wipes the previous strategy, and loadSplashAd keeps waiting.
                AdDispatcher.strategyUnitMap.clear();
                AdDispatcher.engineStrategy = sAAllianceEngineStartegyData;
                KLog.logInfo("ADallianceLog", "Request strategy success ");
                if (sAAllianceEngineStartegyData == null) {
                    AdBase adBase = adCallback;
                    if (adBase != null) {
                        adBase.onError(100001, "\u6570\u636e\u4e3a\u7a7a");
                    }
                    return;
                }
                int code = sAAllianceEngineStartegyData.getCode();
                if (StrategyManager.getInstance().handleErrorCode(code, adCallback)) {
                    return;
                }
                if (sAAllianceEngineStartegyData.getData() != null && !sAAllianceEngineStartegyData.getData().isEmpty()) {
                    try {
                        // User details come from the first strategy entry only.
                        KLog.logInfo("ADallianceLog", "get Strategy\u3002\u3002" + sAAllianceEngineStartegyData.getData().get(0).getisNewUser() + "  " + sAAllianceEngineStartegyData.getData().get(0).getregisterTime());
                        AdReporter.isNewUser = sAAllianceEngineStartegyData.getData().get(0).getisNewUser();
                        AdReporter.registerTime = sAAllianceEngineStartegyData.getData().get(0).getregisterTime();
                        AdSdkManager.uploadUserMessageChance = sAAllianceEngineStartegyData.getData().get(0).getUploadUserMessageChance();
                        for (int i3 = 0; i3 < sAAllianceEngineStartegyData.getData().size(); i3++) {
                            SAAllianceAdStrategyData sAAllianceAdStrategyData = sAAllianceEngineStartegyData.getData().get(i3);
                            List<SAAllianceAdStrategyUnitData> strategyUnitdatas = sAAllianceAdStrategyData.getStrategyUnitdatas();
                            // A later entry with the same sposid replaces an earlier one in the
                            // map.
                            AdDispatcher.strategyUnitMap.put(sAAllianceAdStrategyData.getSposid(), strategyUnitdatas);
                        }
                    } catch (Exception e) {
                        // An exception while copying is only logged. Success is still reported,
                        // and activation and launch are still recorded.
                        KLog.logError("ADallianceLog", "---" + e.getMessage());
                    }
                    AdReporter.getInstance().reportStrategyResult(1, 0, "", "");
                    ActivationTracker.recordActivation();
                    ActivationTracker.recordLaunch();
                    return;
                }
                // Missing or empty data is reported as a failed strategy result before the
                // listener gets 100002.
                AdReporter.getInstance().reportStrategyResult(1, 1, "", "");
                KLog.logError("ADallianceLog", "no Strategy\u3002\u3002 ");
                AdBase adBase2 = adCallback;
                if (adBase2 != null) {
                    adBase2.onError(100002, "\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
                }
            }

            @Override
            public void onError(int i3, String str) {
                KLog.logError("ADallianceLog", "getAllianceStrategy \u7f51\u7edc\u8bf7\u6c42\u9519\u8bef" + str + " " + i3);
                AdBase adBase = adCallback;
                if (adBase != null) {
                    adBase.onError(100000, str);
                }
            }
        }).execute();
    }

    // Counts finished parallel requests and reports failure once all of them are done.
    public final void checkParallelComplete(AdLifecycleListener adLifecycleListener) {
        // Counts on expressDispatcher whatever the ad type, while serialAdRequest resets the
        // counters on this instance; the two are the same object unless expressDispatcher is
        // reassigned. Because the test is >=, each call after the total is reached fires
        // onSourceFailed again. Example: with parallelTotal 3 the third call fires, and a fourth fires
        // again.
        AdDispatcher adDispatcher = this.expressDispatcher;
        if (++adDispatcher.parallelDone >= adDispatcher.parallelTotal) {
            adLifecycleListener.onSourceFailed();
        }
    }

    /**
     * Splash deal method. It reports a type "1" dispatch and, for serialflag 0 only, sorts the
     * sources and starts a serial run at index 0 with the caller's timeout and container. Other
     * flags return without a callback.
     */
    public final void dealSplashAd(String str, int i, int i2, int i3, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, ViewGroup viewGroup, AdCallback adCallback, String adRequestType, String adRequestNum) {
        SdkLog.logDebug(this, "deal splash ad, local ad type: " + i + "; ad count: " + i2 + "; time out: " + i3 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; container: " + viewGroup + "; listener: " + adCallback);
        this.splashTimestamp = GamePrefs.randomDouble();
        // Unlike the other deal methods, it checks for null ad data and answers with error 100002.
        if (sAAllianceAdData == null) {
            if (adCallback != null) {
                adCallback.onError(100002, "\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a");
            }
            return;
        }
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        int serialflag = sAAllianceAdData.getSerialflag();
        AdReporter.getInstance().reportDispatch(0, null, "", "", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, 0, adRequestParams, "1", null);
        SdkLog.logDebug(this, "deal splash ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        // Empty sources answer 100004. The win price records the number of sources before the run
        // starts.
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealSplashAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, i3, adRequestParams, sAAllianceAdData, viewGroup, adCallback, adRequestType, adRequestNum);
            }
            return;
        }
        if (adCallback != null) {
            adCallback.onError(100004, "\u7b2c\u4e09\u65b9\u4fe1\u606f\u6570\u636e\u4e3a\u7a7a");
        }
    }

    /**
     * Banner deal method. It sends no dispatch report and, for serialflag 0, runs serially with
     * timeout -1 and the caller's container.
     */
    public final void dealBannerAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, ViewGroup viewGroup, AdSettings2 adSettings2, String adRequestType, String adRequestNum) {
        SdkLog.logDebug(this, "deal banner ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; container: " + viewGroup + "; listener: " + adSettings2);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal banner ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealBannerAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, viewGroup, adSettings2, adRequestType, adRequestNum);
            }
            return;
        }
        // A null or empty source list answers the banner listener with error 100004.
        if (adSettings2 != null) {
            adSettings2.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Express feed deal method. For serialflag 0 it runs serially with timeout -1 and the
     * container, which feed objects and feed bidders use.
     */
    public final void dealExpressFeedAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, ViewGroup viewGroup, AdCallbackWrapper adCallbackWrapper, String adRequestType, String adRequestNum) {
        SdkLog.logDebug(this, "deal express feed ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; listener: " + adCallbackWrapper);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal express feed ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealExpressFeedAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, viewGroup, adCallbackWrapper, adRequestType, adRequestNum);
            }
            return;
        }
        // A null or empty source list answers the feed listener with error 100004.
        if (adCallbackWrapper != null) {
            adCallbackWrapper.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Interstitial deal method. It reports a type "5" dispatch before reading the data, then for
     * serialflag 0 runs serially with no container.
     */
    public final void dealInterstitialAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, AdLoadListener adLoadListener, String adRequestType, String adRequestNum) {
        SdkLog.logDebug(this, "deal interstitial ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; listener: " + adLoadListener);
        AdReporter.getInstance().reportDispatch(0, null, "", "", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, 0, adRequestParams, "5", null);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        this.interstitialTimestamp = GamePrefs.randomDouble();
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal interstitial ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealInterstitialAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, null, adLoadListener, adRequestType, adRequestNum);
            }
            return;
        }
        // A null or empty source list answers the interstitial listener with error 100004.
        if (adLoadListener != null) {
            adLoadListener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Reward deal method. It reports two type "6" dispatch events, flagged 0 and 1, before reading
     * the data, then for serialflag 0 runs serially with no container.
     */
    public final void dealRewardAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, AdEventListener adEventListener, String adRequestType, String adRequestNum) {
        SdkLog.logDebug(this, "deal reward ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; listener: " + adEventListener);
        AdReporter.getInstance().reportDispatch(0, null, "", "", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, 0, adRequestParams, "6", null);
        AdReporter.getInstance().reportDispatch(1, null, "", "", String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", sAAllianceAdData, 1, adRequestParams, "6", null);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        this.rewardTimestamp = GamePrefs.randomDouble();
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal reward ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealRewardAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, null, adEventListener, adRequestType, adRequestNum);
            }
            return;
        }
        // A null or empty source list answers the reward listener with error 100004.
        if (adEventListener != null) {
            adEventListener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }

    /**
     * Stream deal method. It passes null request type and count, so serialAdRequest never batches
     * stream sources and tries them one at a time.
     */
    public final void dealStreamAd(String str, int i, int i2, AdRequestParams adRequestParams, SAAllianceAdData sAAllianceAdData, StreamAdListener streamAdListener) {
        SdkLog.logDebug(this, "deal stream ad, local ad type: " + i + "; ad count: " + i2 + "; params: " + adRequestParams + "; data: " + sAAllianceAdData + "; listener: " + streamAdListener);
        int restype = sAAllianceAdData.getRestype();
        Material material = sAAllianceAdData.getMaterial();
        List sdkinfo = sAAllianceAdData.getSdkinfo();
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPrice(i2);
        bidInfo.setFlag(false);
        int serialflag = sAAllianceAdData.getSerialflag();
        SdkLog.logDebug(this, "deal stream ad, serial flag: " + serialflag + "; res type: " + restype + "; material: " + material + "; sdk info list: " + sdkinfo);
        if (sdkinfo != null && !sdkinfo.isEmpty()) {
            bidInfo.setWinPrice(sdkinfo.size());
            KLog.logInfo("ADallianceLog", "dealRewardAd_cRequestId: " + str);
            if (serialflag != 1 && serialflag == 0) {
                Collections.sort(sdkinfo);
                serialAdRequest(str, i, 0, sdkinfo, bidInfo, -1, adRequestParams, sAAllianceAdData, null, streamAdListener, null, null);
            }
            return;
        }
        // A null or empty source list answers the stream listener with error 100004.
        if (streamAdListener != null) {
            streamAdListener.onError(100004, "\u7b2c\u4e09\u65b9\u5e7f\u544a\u4fe1\u606f\u4e3a\u7a7a");
        }
    }
}
