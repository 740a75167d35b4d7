/*
 * Keeps already-loaded ads in five per-type maps, each keyed by a caller-supplied string and
 * holding a list in insertion order, so a later request for the same key can reuse an ad instead
 * of loading a new one. Each cache method appends an ad and stamps it with an expiry time from
 * getCacheDuration, and clearExpired later drops entries whose expiry has passed. hasCachedAd
 * tells a caller whether a list has entries, and the two show methods take the oldest entry off
 * the front and pass the request on. All state lives in the single shared instance, whose maps are
 * public.
 */
package com.seldenix.ssp.ad.bidding;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.banner.BannerAdBase;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.feed.FeedAdBase;
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.seldenix.ssp.ad.parallel.ParallelAdManager;
import com.seldenix.ssp.ad.reward.BaseRewardAd;
import com.seldenix.ssp.ad.splash.SplashAdBase;
import com.seldenix.ssp.ad.api.AdRequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 广告缓存管理器
 * 按广告位缓存 Feed、Splash、Inter、Reward、Banner 广告
 */
public class AdCacheManager {
    /**
     * Created eagerly when the class loads; getInstance returns this same object, so all callers
     * share one set of cache maps.
     */
    public static final AdCacheManager instance = new AdCacheManager();
    public static int sequence = 0;

    /**
     * Lists are created on first insert and stay in their map after they are emptied, so a key,
     * once seen, never disappears.
     */
    public Map<String, ArrayList<FeedAdBase>> feedCache = new HashMap<String, ArrayList<FeedAdBase>>();
    public Map<String, ArrayList<SplashAdBase>> splashCache = new HashMap<String, ArrayList<SplashAdBase>>();
    public Map<String, ArrayList<AbstractAdAdapter>> interstitialCache = new HashMap<String, ArrayList<AbstractAdAdapter>>();
    public Map<String, ArrayList<BaseRewardAd>> rewardCache = new HashMap<String, ArrayList<BaseRewardAd>>();
    /**
     * Banner lists are filled by cacheBanner and consumed by showCachedFeedOrBanner.
     */
    public Map<String, ArrayList<BannerAdBase>> bannerCache = new HashMap<String, ArrayList<BannerAdBase>>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    /**
     * Returns a lifetime in milliseconds chosen by slot id; postype matters only for reward and
     * banner slots. For example, a reward slot with postype 2 fails the postype == 1 test and gets
     * the shorter value, while an interstitial slot with postype 1 gets the same value as with any
     * other postype. adScene must not be null, because equals is called on it.
     */
    public long getCacheDuration(String adScene, int postype) {
        long duration = 1680000L; // 默认 28分钟
        if ((adScene.equals(AdSlotIds.slotReward) || adScene.equals(AdSlotIds.slotBanner))) {
            duration = postype == 1 ? 10680000L : 3480000L; // 178分钟 / 58分钟
        } else if (adScene.equals(AdSlotIds.slotInterstitial) || adScene.equals(AdSlotIds.slotNative)) {
            duration = 3480000L; // 58分钟
        }
        return duration;
    }

    /**
     * Appends to the end of the key's list, creating and registering the list on first use;
     * duplicates are not checked, so caching the same object twice stores it twice.
     */
    public void cacheBanner(BannerAdBase banner, String key) {
        ArrayList<BannerAdBase> list = bannerCache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            bannerCache.put(key, list);
        }
        // loadTimestamp holds the expiry moment, not the load moment: a banner cached at time t
        // with a 58-minute lifetime becomes removable after t + 3,480,000 ms. The lifetime is
        // looked up by sdkPosId, not by the cache key.
        banner.loadTimestamp = System.currentTimeMillis() + getCacheDuration(banner.sdkPosId, banner.adData.spostype);
        list.add(banner);
        KLog.logInfo("ADallianceLog", "InsertBannerAdCacheUnit " + key + "  已加入数组");
    }

    /**
     * Same append-and-stamp steps as cacheBanner, applied to the feed map.
     */
    public void cacheFeed(FeedAdBase feedAd, String key) {
        ArrayList<FeedAdBase> list = feedCache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            feedCache.put(key, list);
        }
        feedAd.loadTimestamp = System.currentTimeMillis() + getCacheDuration(feedAd.sdkPosId, feedAd.adData.spostype);
        list.add(feedAd);
        KLog.logInfo("ADallianceLog", "InsertFeedAdCacheUnit " + key + "  已加入数组");
    }

    public void cacheInterstitial(AbstractAdAdapter adAdapter, String key) {
        ArrayList<AbstractAdAdapter> list = interstitialCache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            interstitialCache.put(key, list);
        }
        adAdapter.loadTimestamp = System.currentTimeMillis() + getCacheDuration(adAdapter.sdkPosId, adAdapter.adData.spostype);
        list.add(adAdapter);
        KLog.logInfo("ADallianceLog", "InsertIntersAdCacheUnit " + key + "  已加入数组");
    }

    public void cacheReward(BaseRewardAd rewardAd, String key) {
        ArrayList<BaseRewardAd> list = rewardCache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            rewardCache.put(key, list);
        }
        rewardAd.loadTimestamp = System.currentTimeMillis() + getCacheDuration(rewardAd.sdkPosId, rewardAd.adData.spostype);
        list.add(rewardAd);
        KLog.logInfo("ADallianceLog", "InsertRewardAdCacheUnit " + key + "  已加入数组");
    }

    public void cacheSplash(SplashAdBase splashAd, String key) {
        ArrayList<SplashAdBase> list = splashCache.get(key);
        if (list == null) {
            list = new ArrayList<>();
            splashCache.put(key, list);
        }
        splashAd.loadTimestamp = System.currentTimeMillis() + getCacheDuration(splashAd.sdkPosId, splashAd.adData.spostype);
        list.add(splashAd);
        KLog.logInfo("ADallianceLog", "InsertSplashAdCacheUnit " + key + "  已加入数组");
    }

    /**
     * Removes each feed, splash, reward and interstitial entry whose expiry stamp is strictly
     * before time; a stamp equal to time is kept. Removing through the iterator is what allows
     * deleting while looping without a ConcurrentModificationException. Emptied lists stay in
     * their maps, so hasCachedAd then returns false for them. time is unboxed, so null throws.
     */
    public void clearExpired(Long time) {
        for (ArrayList<FeedAdBase> list : feedCache.values()) {
            Iterator<FeedAdBase> it = list.iterator();
            while (it.hasNext()) {
                FeedAdBase p = it.next();
                if (time > p.loadTimestamp) {
                    KLog.logInfo("ADallianceLog", p.adData.getOrderid() + " 广告被清除缓存.......");
                    it.remove();
                }
            }
        }
        for (ArrayList<SplashAdBase> list : splashCache.values()) {
            Iterator<SplashAdBase> it = list.iterator();
            while (it.hasNext()) {
                SplashAdBase p = it.next();
                if (time > p.loadTimestamp) {
                    KLog.logInfo("ADallianceLog", p.adData.getOrderid() + " 广告被清除缓存.......");
                    it.remove();
                }
            }
        }
        for (ArrayList<BaseRewardAd> list : rewardCache.values()) {
            Iterator<BaseRewardAd> it = list.iterator();
            while (it.hasNext()) {
                BaseRewardAd p = it.next();
                if (time > p.loadTimestamp) {
                    KLog.logInfo("ADallianceLog", p.adData.getOrderid() + " 广告被清除缓存.......");
                    it.remove();
                }
            }
        }
        for (ArrayList<AbstractAdAdapter> list : interstitialCache.values()) {
            Iterator<AbstractAdAdapter> it = list.iterator();
            while (it.hasNext()) {
                AbstractAdAdapter p = it.next();
                if (time > p.loadTimestamp) {
                    KLog.logInfo("ADallianceLog", p.adData.getOrderid() + " 广告被清除缓存.......");
                    it.remove();
                }
            }
        }
    }

    /**
     * Serves the entry at index 0, the oldest because caching appends. The dispatcher is attached
     * to the ad and marked requestDone before the ad leaves the cache. Feed ads are then reported
     * and preloaded into parentView; banner ads take callRequestId as their crequestid and report
     * into parentView. A null callRequestId, dispatcher or parentView returns early; a missing or
     * empty list throws inside the try, and the empty catch ends the call silently.
     */
    public void showCachedFeedOrBanner(String type, ViewGroup parentView, String callRequestId, String key, AdDispatcher dispatcher) {
        try {
            if (type.equals("Feed")) {
                if (feedCache == null || callRequestId == null || dispatcher == null || parentView == null) return;
                ArrayList<FeedAdBase> list = feedCache.get(key);
                FeedAdBase adBean = list.get(0);
                adBean.cacheState = dispatcher;
                dispatcher.requestDone = true;
                list.remove(adBean);
                // The object's hash code serves as its unit id, a per-instance value.
                adBean.sdkInfo.setAdUnitId(adBean.hashCode());
                adBean.sdkInfo.setIsShow("0");
                AdReporter.getInstance().report(12, 0, 0, adBean.sdkInfo, adBean.sdkPosId, "", adBean.adData, adBean.adRequest, adBean.adData.uuid, "3");
                adBean.preloadAd(callRequestId, parentView);
            } else if (type.equals("Banner")) {
                if (bannerCache == null || callRequestId == null || dispatcher == null || parentView == null) return;
                ArrayList<BannerAdBase> list = bannerCache.get(key);
                BannerAdBase adBean = list.get(0);
                adBean.cache = dispatcher;
                dispatcher.requestDone = true;
                list.remove(adBean);
                adBean.adData.setCrequestid(callRequestId);
                adBean.reportCacheConsumption(parentView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the oldest cached splash, interstitial or reward ad for pid and logs its crequestid,
     * then passes the caller's groupsize, params, parentView, allianceAdData, activity, dispatcher
     * and callRequestId to handleParallelAd. Types other than Splash, Inter and Reward do nothing.
     * A missing or empty list throws before handleParallelAd is reached, and the catch ends the
     * call silently.
     */
    public void showCachedFullScreenAd(String type, String pid, String callRequestId, int groupsize, AdRequestParams params, ViewGroup parentView, SAAllianceAdData allianceAdData, Activity activity, AdDispatcher dispatcher) {
        try {
            if (type.equals("Splash")) {
                if (splashCache == null) return;
                ArrayList<SplashAdBase> list = splashCache.get(pid);
                SplashAdBase adBean = list.get(0);
                list.remove(adBean);
                KLog.logInfo("ADallianceLog", "Splash_Crequestid: " + adBean.adData.getCrequestid());
                ParallelAdManager.getInstance().handleParallelAd(groupsize, params, parentView, allianceAdData, activity, dispatcher, callRequestId);
            } else if (type.equals("Inter")) {
                if (interstitialCache == null) return;
                ArrayList<AbstractAdAdapter> list = interstitialCache.get(pid);
                AbstractAdAdapter adBean = list.get(0);
                list.remove(adBean);
                KLog.logInfo("ADallianceLog", "Inter_Crequestid: " + adBean.adData.getCrequestid());
                ParallelAdManager.getInstance().handleParallelAd(groupsize, params, parentView, allianceAdData, activity, dispatcher, callRequestId);
            } else if (type.equals("Reward")) {
                if (rewardCache == null) return;
                ArrayList<BaseRewardAd> list = rewardCache.get(pid);
                BaseRewardAd adBean = list.get(0);
                list.remove(adBean);
                KLog.logInfo("ADallianceLog", "Reward_Crequestid: " + adBean.adData.getCrequestid());
                ParallelAdManager.getInstance().handleParallelAd(groupsize, params, parentView, allianceAdData, activity, dispatcher, callRequestId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the list for pid exists and holds at least one entry; Banner or any unlisted
     * type gives false, and a null type throws. Expired entries still count until clearExpired
     * removes them.
     */
    public boolean hasCachedAd(String type, String pid) {
        if (type.equals("Feed")) {
            ArrayList<FeedAdBase> list = feedCache.get(pid);
            if (list != null && list.size() > 0) return true;
        } else if (type.equals("Splash")) {
            ArrayList<SplashAdBase> list = splashCache.get(pid);
            if (list != null && list.size() > 0) return true;
        } else if (type.equals("Inter")) {
            ArrayList<AbstractAdAdapter> list = interstitialCache.get(pid);
            if (list != null && list.size() > 0) return true;
        } else if (type.equals("Reward")) {
            ArrayList<BaseRewardAd> list = rewardCache.get(pid);
            if (list != null && list.size() > 0) return true;
        }
        return false;
    }
}
