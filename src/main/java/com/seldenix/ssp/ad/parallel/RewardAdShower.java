/*
 * Picks one preloaded reward ad for a request and shows it, walking a fixed priority chain of
 * sources and stopping at the first that applies. Two kinds of source alternate in the chain:
 * named lists in RewardRegistry, where the first entry whose session flag is set is played and
 * removed, and loaders held in static AdSdkHolder fields or on the BidDispatcher, used only while
 * the AdDispatcher's requestDone flag is false. The method also reads and writes static state on
 * AdDispatcher (rewardCache, rewardLoading, expressLoading, drawLoading), so that state is shared
 * across requests. When no source is usable, or any step throws, the listener gets onAdClose and
 * the reward loading state is reset.
 */
package com.seldenix.ssp.ad.parallel;

import android.app.Activity;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.reward.AdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.reward.BaseRewardAd;

import java.util.List;

/**
 * Holds no per-request state; everything it changes lives in the dispatchers, holders and registry
 * it is given or reaches statically.
 */
public class RewardAdShower {
    /**
     * Created eagerly and public; getInstance returns this field, so reassigning it changes what
     * every later getInstance call returns.
     */
    public static RewardAdShower instance = new RewardAdShower();

    public static RewardAdShower getInstance() {
        return instance;
    }

    // Shows the first preloaded reward ad found, trying each network in turn
    public void showAd(String crequestid, int sdkFlag, AdRequestParams params, SAAllianceAdData adData,
                       AdInteractionListener interactionListener,
                       Activity activity, BidDispatcher bidDispatcher, AdDispatcher adDispatcher) {
        // Only flag 6 is handled; any other value returns without touching the dispatcher, the
        // listener or the caches.
        if (sdkFlag == 6) {
            // Set on every flag-6 call before any other check, including when the listener is
            // null.
            adDispatcher.interstitialCacheLimit = 1;
            try {
                if (interactionListener != null) {
                    // Once a registry key reports a ready reward, that branch decides the outcome:
                    // if no entry in its list has the session flag set, the method returns without
                    // showing anything, without calling onAdClose and without trying any later
                    // source. Example: list [a (flag false), b (flag true)] plays b and leaves
                    // [a]; list [a (flag false)] returns silently.
                    if (RewardRegistry.hasReadyReward("ttReward")) {
                        List<BaseRewardAd> ttRewards = RewardRegistry.getRewardList("ttReward");
                        for (BaseRewardAd r : ttRewards) {
                            if (r.isSessionFlag()) {
                                KLog.logInfo("ADallianceLog", "穿山甲广告预加载直接消耗掉");

                                // Marked done before playing, so the flag is already set if the
                                // play call throws. The holder-based branches further down run
                                // only while it is false, so later calls on this dispatcher fall
                                // through them.
                                adDispatcher.requestDone = true;

                                // Ties the preloaded ad's data to the current request id before it
                                // is played.
                                r.adData.setCrequestid(crequestid);
                                // playAdWithListener gets the caller's adData, activity and
                                // listener; only the slot id and the ConfigHolder value differ
                                // from key to key.
                                r.playAdWithListener(AdSlotIds.slotBanner, ConfigHolder.getAppId(), adData, activity, interactionListener);
                                // Removing the played ad keeps it from being consumed twice, and
                                // returning right after means the for-each iterator is never
                                // advanced over the changed list.
                                RewardRegistry.getRewardList("ttReward").remove(r);
                                return;
                            }
                        }
                        return;
                    } else {
                        // Each later registry branch repeats the first one's pattern, differing
                        // only in key, slot id and the ConfigHolder value passed in.
                        if (RewardRegistry.hasReadyReward("gdtReward")) {
                            List<BaseRewardAd> gdtRewards = RewardRegistry.getRewardList("gdtReward");
                            for (BaseRewardAd r : gdtRewards) {
                                if (r.isSessionFlag()) {
                                    KLog.logInfo("ADallianceLog", "优量汇广告预加载直接消耗掉");

                                    adDispatcher.requestDone = true;

                                    r.adData.setCrequestid(crequestid);
                                    r.playAdWithListener(AdSlotIds.slotFeed, ConfigHolder.getDeviceId(), adData, activity, interactionListener);
                                    RewardRegistry.getRewardList("gdtReward").remove(r);
                                    return;
                                }
                            }
                            return;
                        } else {
                            if (RewardRegistry.hasReadyReward("ksReward")) {
                                List<BaseRewardAd> ksRewards = RewardRegistry.getRewardList("ksReward");
                                for (BaseRewardAd r : ksRewards) {
                                    if (r.isSessionFlag()) {
                                        KLog.logInfo("ADallianceLog", "快手广告预加载直接消耗掉");

                                        adDispatcher.requestDone = true;

                                        r.adData.setCrequestid(crequestid);
                                        r.playAdWithListener(AdSlotIds.slotInterstitial, ConfigHolder.getUserToken(), adData, activity, interactionListener);
                                        RewardRegistry.getRewardList("ksReward").remove(r);
                                        return;
                                    }
                                }
                                return;
                            } else {
                                if (RewardRegistry.hasReadyReward("sigReward")) {
                                    List<BaseRewardAd> sigRewards = RewardRegistry.getRewardList("sigReward");
                                    for (BaseRewardAd r : sigRewards) {
                                        if (r.isSessionFlag()) {
                                            KLog.logInfo("ADallianceLog", "sigmob广告预加载直接消耗掉");

                                            adDispatcher.requestDone = true;

                                            r.adData.setCrequestid(crequestid);
                                            r.playAdWithListener(AdSlotIds.slotDraw, ConfigHolder.getSdkToken(), adData, activity, interactionListener);
                                            RewardRegistry.getRewardList("sigReward").remove(r);
                                            return;
                                        }
                                    }
                                    return;
                                } else {
                                    // Holder-based sources never set requestDone themselves; they
                                    // only require it to be false, so an earlier registry play on
                                    // this dispatcher rules them out.
                                    if (AdSdkHolder.rewardLoader != null && !adDispatcher.requestDone) {
                                        KLog.logInfo("ADallianceLog", "倍孜广告预加载直接消耗掉");

                                        // The request id goes in as an argument here, and this
                                        // method leaves AdSdkHolder.rewardLoader in place, so the
                                        // same loader stays eligible on the next call.
                                        AdSdkHolder.rewardLoader.showAdWithListener(crequestid, AdSlotIds.slotOpenScreen,
                                                ConfigHolder.getAppName(), adData, activity, interactionListener);
                                        return;
                                    } else {
                                        // Reached only when rewardLoader is null or requestDone is
                                        // already true.
                                        if (RewardRegistry.hasReadyReward("owReward")) {
                                            List<BaseRewardAd> owRewards = RewardRegistry.getRewardList("owReward");
                                            for (BaseRewardAd r : owRewards) {
                                                if (r.isSessionFlag()) {
                                                    KLog.logInfo("ADallianceLog", "Oneway广告预加载直接消耗掉");

                                                    adDispatcher.requestDone = true;

                                                    r.adData.setCrequestid(crequestid);
                                                    r.playAdWithListener(AdSlotIds.slotPatch, ConfigHolder.getBuildId(), adData, activity, interactionListener);
                                                    RewardRegistry.getRewardList("owReward").remove(r);
                                                    return;
                                                }
                                            }
                                            return;
                                        } else {
                                            // Chosen by the static expressLoading flag together
                                            // with requestDone, not by a check on a loader; params
                                            // is passed to a show call only in this branch.
                                            if (AdDispatcher.expressLoading && !adDispatcher.requestDone) {
                                                KLog.logInfo("ADallianceLog", "优推广告预加载直接消耗掉");

                                                AdSdkHolder.rewardWrapper.showWithRequestId(crequestid, params, interactionListener);
                                                return;
                                            } else {
                                                // Needs both the static drawLoading flag and a
                                                // splashLoader on the bid dispatcher; only the
                                                // request id and listener are handed over.
                                                if (AdDispatcher.drawLoading && bidDispatcher.splashLoader != null && !adDispatcher.requestDone) {
                                                    KLog.logInfo("ADallianceLog", "优推bidding广告预加载直接消耗掉");

                                                    bidDispatcher.splashLoader.attachAdListener(crequestid, interactionListener);
                                                    return;
                                                } else {
                                                    // Both the handler and the wrapper must be present,
                                                    // but the ad is shown through the wrapper.
                                                    if (AdSdkHolder.mbridgeRewardVideoHandler != null && AdSdkHolder.rewardAdWrapper != null && !adDispatcher.requestDone) {
                                                        KLog.logInfo("ADallianceLog", "mtg bidding广告预加载直接消耗掉");

                                                        AdSdkHolder.rewardAdWrapper.showBiddingAd(crequestid, AdSlotIds.slotFeed, ConfigHolder.getDeviceId(), adData, interactionListener);
                                                        return;
                                                    } else {
                                                        // The mtgReward and groReward lists are checked only
                                                        // after the bidding sources above, so a usable
                                                        // bidding loader wins over a ready registry entry.
                                                        if (RewardRegistry.hasReadyReward("mtgReward")) {
                                                            List<BaseRewardAd> mtgRewards = RewardRegistry.getRewardList("mtgReward");
                                                            for (BaseRewardAd r : mtgRewards) {
                                                                if (r.isSessionFlag()) {
                                                                    KLog.logInfo("ADallianceLog", "mtg广告预加载直接消耗掉");

                                                                    adDispatcher.requestDone = true;

                                                                    r.adData.setCrequestid(crequestid);
                                                                    r.playAdWithListener(AdSlotIds.slotNative, ConfigHolder.getAppSecret(), adData, activity, interactionListener);
                                                                    RewardRegistry.getRewardList("mtgReward").remove(r);
                                                                    return;
                                                                }
                                                            }
                                                            return;
                                                        } else {
                                                            if (RewardRegistry.hasReadyReward("groReward")) {
                                                                List<BaseRewardAd> groupRewards = RewardRegistry.getRewardList("groReward");
                                                                for (BaseRewardAd r : groupRewards) {
                                                                    if (r.isSessionFlag()) {
                                                                        KLog.logInfo("ADallianceLog", "gromore广告预加载直接消耗掉");

                                                                        adDispatcher.requestDone = true;

                                                                        r.adData.setCrequestid(crequestid);
                                                                        r.playAdWithListener(AdSlotIds.slotReward, ConfigHolder.getUserToken(), adData, activity, interactionListener);
                                                                        RewardRegistry.getRewardList("groReward").remove(r);
                                                                        return;
                                                                    }
                                                                }
                                                                return;
                                                            } else {
                                                                // Each bidding branch from here on pairs a static
                                                                // AdSdkHolder field with a BidDispatcher field; both
                                                                // must be non-null and requestDone must be false.
                                                                if (AdSdkHolder.qqRewardVideo != null && bidDispatcher.gdtRewardVideo != null && !adDispatcher.requestDone) {
                                                                    KLog.logInfo("ADallianceLog", "优量汇bidding广告预加载直接消耗掉");

                                                                    bidDispatcher.gdtRewardVideo.showCachedAd(crequestid,
                                                                            AdSlotIds.slotFeed, ConfigHolder.getDeviceId(), adData, interactionListener, activity);
                                                                    return;
                                                                } else {
                                                                    // bdReward is tried before the matching bidding
                                                                    // loader just below, so a flagged registry entry
                                                                    // takes priority over it.
                                                                    if (RewardRegistry.hasReadyReward("bdReward")) {
                                                                        List<BaseRewardAd> groupRewards = RewardRegistry.getRewardList("bdReward");
                                                                        for (BaseRewardAd r : groupRewards) {
                                                                            if (r.isSessionFlag()) {
                                                                                KLog.logInfo("ADallianceLog", "百度广告预加载直接消耗掉");

                                                                                adDispatcher.requestDone = true;

                                                                                r.adData.setCrequestid(crequestid);
                                                                                r.playAdWithListener(AdSlotIds.slotFullScreen, ConfigHolder.getPackageName(), adData, activity, interactionListener);
                                                                                RewardRegistry.getRewardList("bdReward").remove(r);
                                                                                return;
                                                                            }
                                                                        }
                                                                        return;
                                                                    } else {
                                                                        if (AdSdkHolder.baiduRewardVideo != null && bidDispatcher.rewardAdHandler != null && !adDispatcher.requestDone) {
                                                                            KLog.logInfo("ADallianceLog", "百度BIDDING广告预加载直接消耗掉");

                                                                            bidDispatcher.rewardAdHandler.showAdWithReport(crequestid,
                                                                                    AdSlotIds.slotFullScreen, ConfigHolder.getPackageName(), adData, activity, interactionListener);
                                                                            return;
                                                                        } else {
                                                                            if (AdSdkHolder.ksRewardVideo != null && bidDispatcher.rewardVideoAdapter != null && !adDispatcher.requestDone) {
                                                                                KLog.logInfo("ADallianceLog", "快手BIDDING广告预加载直接消耗掉");

                                                                                bidDispatcher.rewardVideoAdapter.showAdWithReport(crequestid, AdSlotIds.slotInterstitial,
                                                                                        ConfigHolder.getUserToken(), adData, activity, interactionListener);
                                                                                return;
                                                                            } else {
                                                                                if (AdSdkHolder.sigmobRewardVideo != null && bidDispatcher.rewardVideoAd2 != null && !adDispatcher.requestDone) {
                                                                                    KLog.logInfo("ADallianceLog", "SigMob BIDDING广告预加载直接消耗掉");

                                                                                    bidDispatcher.rewardVideoAd2.showAdWithCallback(crequestid, AdSlotIds.slotDraw,
                                                                                            ConfigHolder.getUserToken(), adData, activity, interactionListener);
                                                                                    return;
                                                                                } else {
                                                                                    // Reached only when every source check above failed:
                                                                                    // the listener is told the ad closed, the shared
                                                                                    // reward cache is emptied and rewardLoading is
                                                                                    // cleared for the next load.
                                                                                    interactionListener.onAdClose();
                                                                                    AdDispatcher.rewardCache.clear();
                                                                                    AdDispatcher.rewardLoading = false;
                                                                                    return;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With a null listener nothing is shown and rewardCache is kept; only
                    // rewardLoading is reset.
                    AdDispatcher.rewardLoading = false;
                }
            } catch(Exception e) {
                KLog.logInfo("ADallianceLog", "e " + e);
                interactionListener.onAdClose();
                AdDispatcher.rewardCache.clear();
                AdDispatcher.rewardLoading = false;
            }
        }
    }
}
