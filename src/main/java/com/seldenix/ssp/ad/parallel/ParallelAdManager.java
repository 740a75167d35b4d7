/*
 * Chooses and shows one already-loaded ad for a parallel request, using a fixed network priority
 * for each ad kind. handleParallelAd branches on action (1 splash, 5 interstitial, 6 reward) and
 * marks the dispatcher's matching parallel-source flag. It then walks an else-if chain that asks
 * SplashAdRegistry, InterstitialCacheManager or RewardRegistry whether a network's cache holds a
 * ready ad, or checks AdSdkHolder fields and static AdDispatcher flags. A cached winner gets this
 * call's crequestid, is shown with its network's slot id and config, and is removed from its list,
 * while holder and flag branches start a show on their loader instead. State is shared through
 * these static registries and the passed dispatcher's adConsumed flag.
 */
package com.seldenix.ssp.ad.parallel;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.RewardRegistry;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.interstitial.AbstractAdAdapter;
import com.seldenix.ssp.ad.interstitial.InterstitialCacheManager;
import com.seldenix.ssp.ad.reward.BaseRewardAd;
import com.seldenix.ssp.ad.splash.SplashAdBase;
import com.seldenix.ssp.ad.splash.SplashAdRegistry;

public class ParallelAdManager {

    /**
     * Created when the class loads, and getInstance returns this field. The class has no other
     * fields, so every caller shares the same stateless manager.
     */
    public static ParallelAdManager sInstance = new ParallelAdManager();

    public static ParallelAdManager getInstance() {
        return sInstance;
    }

    /**
     * 处理并行请求广告
     */
    public void handleParallelAd(int action, AdRequestParams adslot, ViewGroup signimg, SAAllianceAdData adin, Activity context, AdDispatcher adDispatcher, String crequestid) {
        // Each of the three action values runs its own else-if chain, and any other value returns
        // without touching the dispatcher or the params. Within a chain at most one branch runs.
        // Nothing is returned to the caller: success shows only through adDispatcher.adConsumed
        // and the removed cache entry.
        if (action == 1) {//广告类型是开屏
            // Set before any lookup, so the flag reads 1 even when no network below has an ad to
            // show.
            adDispatcher.splashParallelSource = 1;//1：并行广告有源，0：无源

            // Splash priority is tt, gdt, ks, gro, sig, mtg, the Beizi loader, ow, the static
            // bannerLoading flag, then bd. Only the first branch whose test passes is entered. If
            // hasReadyAd reports true but no entry in that list passes isLoaded, the method ends
            // without showing anything, and lower-priority networks are not tried.
            if (SplashAdRegistry.hasReadyAd("ttSplash")) { //如果缓存中拿到穿山甲的开屏广告则直接消耗
                // Takes the first entry in list order whose isLoaded is true; entries that are not
                // loaded stay in the list untouched.
                for (SplashAdBase ttSplashAdBase : SplashAdRegistry.getAdList("ttSplash")) {
                    if (ttSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        // The splash path sets this without reading it first, so a show happens
                        // even if an earlier call already marked the dispatcher as consumed.
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        // Stamps the cached ad's data with this call's request id before the show
                        // starts, so the show carries the current crequestid rather than whatever
                        // value the ad held before.
                        ttSplashAdBase.adData.setCrequestid(crequestid);
                        // The slot id constant and the config getter go together per network.
                        // signimg is handed on as the ViewGroup for showSplashView, and adin and
                        // context pass through unchanged.
                        ttSplashAdBase.showSplashView(signimg, AdSlotIds.TT,
                                ConfigHolder.getTtConfig(),
                                adin, context);
                        // Removal comes after the show call and is followed at once by return.
                        // This ends the for-each loop before its iterator advances over the
                        // changed list; continuing the loop after remove would risk a
                        // ConcurrentModificationException on ArrayList-style lists.
                        SplashAdRegistry.getAdList("ttSplash").remove(ttSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasReadyAd("gdtSplash")) {//如果缓存中拿到优量汇的开屏广告则直接消耗
                // Example: no tt ad is ready and gdtSplash holds [A not loaded, B loaded]. The gdt
                // branch skips A, shows B with AdSlotIds.GDT and the gdt config, removes B and
                // returns, which leaves the list as [A].
                for (SplashAdBase gdtSplashAdBase : SplashAdRegistry.getAdList("gdtSplash")) {
                    if (gdtSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        gdtSplashAdBase.adData.setCrequestid(crequestid);
                        gdtSplashAdBase.showSplashView(signimg, AdSlotIds.GDT,
                                ConfigHolder.getGdtConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("gdtSplash").remove(gdtSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasReadyAd("ksSplash")) {//如果缓存中拿到快手的开屏广告则直接消耗
                for (SplashAdBase ksSplashAdBase : SplashAdRegistry.getAdList("ksSplash")) {
                    if (ksSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        ksSplashAdBase.adData.setCrequestid(crequestid);
                        ksSplashAdBase.showSplashView(signimg, AdSlotIds.KS,
                                ConfigHolder.getKsConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("ksSplash").remove(ksSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasReadyAd("groSplash")) {//如果缓存中拿到gromore的开屏广告则直接消耗
                for (SplashAdBase groSplashAdBase : SplashAdRegistry.getAdList("groSplash")) {
                    if (groSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        groSplashAdBase.adData.setCrequestid(crequestid);
                        groSplashAdBase.showSplashView(signimg, AdSlotIds.GROMORE,
                                ConfigHolder.getKsConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("groSplash").remove(groSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasReadyAd("sigSplash")) {//如果缓存中拿到sigmob的开屏广告则直接消耗
                for (SplashAdBase sigSplashAdBase : SplashAdRegistry.getAdList("sigSplash")) {
                    if (sigSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        sigSplashAdBase.adData.setCrequestid(crequestid);
                        sigSplashAdBase.showSplashView(signimg, AdSlotIds.SIGMOB,
                                ConfigHolder.getSigmobConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("sigSplash").remove(sigSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasReadyAd("mtgSplash")) {//如果缓存中拿到mtg的开屏广告则直接消耗
                for (SplashAdBase mtgSplashAdBase : SplashAdRegistry.getAdList("mtgSplash")) {
                    if (mtgSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        mtgSplashAdBase.adData.setCrequestid(crequestid);
                        mtgSplashAdBase.showSplashView(signimg, AdSlotIds.MTG,
                                ConfigHolder.getMtgConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("mtgSplash").remove(mtgSplashAdBase);
                        return;
                    }
                }
            } else if (AdSdkHolder.splashLoader != null) {//如果倍孜开屏sdk不为空则直接消耗
                KLog.logInfo("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                // No crequestid is set on this path; only the slot id, config, adin and context
                // reach the loader.
                AdSdkHolder.splashLoader.showSplashView(signimg, AdSlotIds.BEIZI,
                        ConfigHolder.getBeiziConfig(),
                        adin, context);
            } else if (SplashAdRegistry.hasReadyAd("owSplash")) {//如果缓存中拿到Oneway的开屏广告则直接消耗
                for (SplashAdBase owSplashAdBase : SplashAdRegistry.getAdList("owSplash")) {
                    if (owSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：Oneway广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        owSplashAdBase.adData.setCrequestid(crequestid);
                        owSplashAdBase.showSplashView(signimg, AdSlotIds.ONEWAY,
                                ConfigHolder.getOnewayConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("owSplash").remove(owSplashAdBase);
                        return;
                    }
                }
            } else if (AdDispatcher.bannerLoading) {//优推开屏广告可用则直接消耗
                KLog.logInfo("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.splashWrapper.retryLoad(adslot);
            } else if (SplashAdRegistry.hasReadyAd("bdSplash")) {//如果缓存中拿到百度的开屏广告则直接消耗
                for (SplashAdBase bdSplashAdBase : SplashAdRegistry.getAdList("bdSplash")) {
                    if (bdSplashAdBase.isLoaded()) {
                        KLog.logInfo("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        bdSplashAdBase.adData.setCrequestid(crequestid);
                        bdSplashAdBase.showSplashView(signimg, AdSlotIds.BAIDU,
                                ConfigHolder.getBaiduConfig(),
                                adin, context);
                        SplashAdRegistry.getAdList("bdSplash").remove(bdSplashAdBase);
                        return;
                    }
                }
            }
        } else if (action == 5) {//广告类型是插屏
            // Marked before the lookup, so it reads 1 even if nothing below is consumed.
            adDispatcher.interParallelSource = 1;//1：并行广告有源，0：无源

            // Interstitial priority is tt, gdtFull, gdt, ksFull, mtg, ks, gro, sig, Beizi, the
            // interstitialLoading flag, then bd. Cached entries are tested with isLoadFinished and
            // consumed through onAdLoadFinished rather than a view.
            if (InterstitialCacheManager.hasReadyAd("ttInter")) { //如果缓存中拿到穿山甲的插屏广告则直接消耗
                // The first finished entry is the candidate; unfinished entries stay cached.
                for (AbstractAdAdapter ttInterAdBase : InterstitialCacheManager.getCacheList("ttInter")) {
                    if (ttInterAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        // Unlike the splash and reward paths, this path consumes only while
                        // adConsumed is still false. If the flag is already true, the loop runs
                        // over every finished entry and writes the log line above for each, but
                        // shows and removes nothing, and no lower network is tried.
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ttInterAdBase.adData.setCrequestid(crequestid);
                            // Consumption goes through onAdLoadFinished, which gets no ViewGroup,
                            // only the slot id, config, adin and context.
                            ttInterAdBase.onAdLoadFinished(AdSlotIds.TT,
                                    ConfigHolder.getTtConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("ttInter").remove(ttInterAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("gdtFullInter")) {//如果缓存中拿到优量汇的插屏广告则直接消耗
                for (AbstractAdAdapter gdtSplashAdBase : InterstitialCacheManager.getCacheList("gdtFullInter")) {
                    if (gdtSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            gdtSplashAdBase.adData.setCrequestid(crequestid);
                            gdtSplashAdBase.onAdLoadFinished(AdSlotIds.GDT,
                                    ConfigHolder.getGdtConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("gdtFullInter").remove(gdtSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("gdtInter")) {//如果缓存中拿到优量汇的插屏广告则直接消耗
                for (AbstractAdAdapter gdtSplashAdBase : InterstitialCacheManager.getCacheList("gdtInter")) {
                    if (gdtSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            gdtSplashAdBase.adData.setCrequestid(crequestid);
                            gdtSplashAdBase.onAdLoadFinished(AdSlotIds.GDT,
                                    ConfigHolder.getGdtConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("gdtInter").remove(gdtSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("ksFullInter")) {//如果缓存中拿到快手的插屏广告则直接消耗
                for (AbstractAdAdapter ksSplashAdBase : InterstitialCacheManager.getCacheList("ksFullInter")) {
                    if (ksSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.onAdLoadFinished(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("ksFullInter").remove(ksSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("mtgInter")) {//如果缓存中拿到mtg的插屏广告则直接消耗
                for (AbstractAdAdapter mtgInterAdBase : InterstitialCacheManager.getCacheList("mtgInter")) {
                    if (mtgInterAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            mtgInterAdBase.adData.setCrequestid(crequestid);
                            mtgInterAdBase.onAdLoadFinished(AdSlotIds.MTG,
                                    ConfigHolder.getMtgConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("mtgInter").remove(mtgInterAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("ksInter")) {//如果缓存中拿到快手的插屏广告则直接消耗
                for (AbstractAdAdapter ksSplashAdBase : InterstitialCacheManager.getCacheList("ksInter")) {
                    if (ksSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.onAdLoadFinished(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("ksInter").remove(ksSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("groInter")) {//如果缓存中拿到gromore的插屏广告则直接消耗
                for (AbstractAdAdapter groSplashAdBase : InterstitialCacheManager.getCacheList("groInter")) {
                    if (groSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            groSplashAdBase.adData.setCrequestid(crequestid);
                            groSplashAdBase.onAdLoadFinished(AdSlotIds.GROMORE,
                                    ConfigHolder.getGromoreConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("groInter").remove(groSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasReadyAd("sigInter")) {//如果缓存中拿到sigmob的插屏广告则直接消耗
                for (AbstractAdAdapter sigSplashAdBase : InterstitialCacheManager.getCacheList("sigInter")) {
                    if (sigSplashAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            sigSplashAdBase.adData.setCrequestid(crequestid);
                            sigSplashAdBase.onAdLoadFinished(AdSlotIds.SIGMOB,
                                    ConfigHolder.getSigmobConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("sigInter").remove(sigSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (AdSdkHolder.beiziFullScreenVideo != null && AdSdkHolder.interstitialRequest != null) {
                String beiziInterSwitch = BidDispatcher.beiziInterSwitch;
                // Only the exact string "1" allows the show. Any other value, including null,
                // leaves this branch without showing anything. Because the chain has already
                // chosen this branch, the interstitialLoading flag and the bd cache are not
                // consulted.
                if (beiziInterSwitch != null && beiziInterSwitch.equals("1")) {
                    KLog.logInfo("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                    adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                    // As on the splash Beizi path, adConsumed is set here without being checked,
                    // and no holder field is cleared.
                    AdSdkHolder.interstitialRequest.showFallbackAd(AdSlotIds.BEIZI,
                            ConfigHolder.getBeiziConfig(),
                            adin, context);
                }
            } else if (AdDispatcher.interstitialLoading) {//优推插屏广告可用则直接消耗
                KLog.logInfo("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.interstitialLoader.startShow(adslot);
            } else if (InterstitialCacheManager.hasReadyAd("bdInter")) {//如果缓存中拿到百度的插屏广告则直接消耗
                // The last interstitial fallback, following the same consume-once pattern. It is
                // reached only when Beizi was not selected and interstitialLoading is false.
                for (AbstractAdAdapter bdInterAdBase : InterstitialCacheManager.getCacheList("bdInter")) {
                    if (bdInterAdBase.isLoadFinished()) {
                        KLog.logInfo("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            bdInterAdBase.adData.setCrequestid(crequestid);
                            bdInterAdBase.onAdLoadFinished(AdSlotIds.BAIDU,
                                    ConfigHolder.getBaiduConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCacheList("bdInter").remove(bdInterAdBase);
                            return;
                        }
                    }
                }
            }
        } else if (action == 6) {//广告类型是激励
            // Set before the hasRewardSlot test, so it reads 1 even when the slot check ends the
            // chain.
            adDispatcher.rewardParallelSource = 1;//1：并行广告有源，0：无源

            // When there is no reward slot at all, the chain stops here. Only
            // adslot.shouldRequestAd is cleared, and cached reward ads are neither played nor
            // removed, even if some are ready.
            if (!adDispatcher.hasRewardSlot) {//如果一个激励广告位都没有就设置请求广告参数为false
                adslot.shouldRequestAd = false;
            } else if (RewardRegistry.hasReadyReward("ttReward")) { //如果缓存中拿到穿山甲的激励广告则直接消耗
                // The first entry whose isSessionFlag is true is played; entries without it stay
                // cached.
                for (BaseRewardAd ttRewardAdBase : RewardRegistry.getRewardList("ttReward")) {
                    if (ttRewardAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        ttRewardAdBase.adData.setCrequestid(crequestid);
                        ttRewardAdBase.playAd(AdSlotIds.TT,
                                ConfigHolder.getTtConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("ttReward").remove(ttRewardAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasReadyReward("gdtReward")) {//如果缓存中拿到优量汇的激励广告则直接消耗
                for (BaseRewardAd gdtSplashAdBase : RewardRegistry.getRewardList("gdtReward")) {
                    if (gdtSplashAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        gdtSplashAdBase.adData.setCrequestid(crequestid);
                        gdtSplashAdBase.playAd(AdSlotIds.GDT,
                                ConfigHolder.getGdtConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("gdtReward").remove(gdtSplashAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasReadyReward("ksReward")) {//如果缓存中拿到快手的激励广告则直接消耗
                // The try covers the iteration, the crequestid update, playAd and the removal. Any
                // Exception thrown by them is caught, and the method returns normally with
                // adConsumed left at whatever value it had reached.
                try {
                    for (BaseRewardAd ksSplashAdBase : RewardRegistry.getRewardList("ksReward")) {
                        if (ksSplashAdBase.isSessionFlag()) {
                            KLog.logInfo("ADallianceLog", "并行策略：快手广告直接消耗掉");
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.playAd(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            RewardRegistry.getRewardList("ksReward").remove(ksSplashAdBase);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 异常时忽略，不消耗广告
                }
            } else if (RewardRegistry.hasReadyReward("mtgReward")) { //如果缓存中拿到mtg的激励广告则直接消耗
                for (BaseRewardAd mtgRewardAdBase : RewardRegistry.getRewardList("mtgReward")) {
                    if (mtgRewardAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        mtgRewardAdBase.adData.setCrequestid(crequestid);
                        mtgRewardAdBase.playAd(AdSlotIds.MTG,
                                ConfigHolder.getMtgConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("mtgReward").remove(mtgRewardAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasReadyReward("groReward")) {//如果缓存中拿到gromore的激励广告则直接消耗
                // The same catch-all guard as the ks branch: an Exception anywhere in the loop
                // ends the method without further action.
                try {
                    for (BaseRewardAd groSplashAdBase : RewardRegistry.getRewardList("groReward")) {
                        if (groSplashAdBase.isSessionFlag()) {
                            KLog.logInfo("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            groSplashAdBase.adData.setCrequestid(crequestid);
                            groSplashAdBase.playAd(AdSlotIds.GROMORE,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            RewardRegistry.getRewardList("groReward").remove(groSplashAdBase);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 异常时忽略，不消耗广告
                }
            } else if (RewardRegistry.hasReadyReward("sigReward")) {//如果缓存中拿到sigmob的激励广告则直接消耗
                for (BaseRewardAd sigSplashAdBase : RewardRegistry.getRewardList("sigReward")) {
                    if (sigSplashAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        sigSplashAdBase.adData.setCrequestid(crequestid);
                        sigSplashAdBase.playAd(AdSlotIds.SIGMOB,
                                ConfigHolder.getSigmobConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("sigReward").remove(sigSplashAdBase);
                        return;
                    }
                }
            } else if (AdSdkHolder.rewardLoader != null) {//倍孜激励sdk不为空则直接消耗
                KLog.logInfo("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.rewardLoader.showAdDirect(AdSlotIds.BEIZI,
                        ConfigHolder.getBeiziConfig(),
                        adin, context);
            } else if (RewardRegistry.hasReadyReward("owReward")) { //如果缓存中拿到Oneway的激励广告则直接消耗
                for (BaseRewardAd owRewardAdBase : RewardRegistry.getRewardList("owReward")) {
                    if (owRewardAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：Oneway广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        owRewardAdBase.adData.setCrequestid(crequestid);
                        owRewardAdBase.playAd(AdSlotIds.ONEWAY,
                                ConfigHolder.getOnewayConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("owReward").remove(owRewardAdBase);
                        return;
                    }
                }
            } else if (AdDispatcher.expressLoading) {//优推激励广告可用则直接消耗
                KLog.logInfo("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.rewardWrapper.playRewardVideo(adslot);
            } else if (RewardRegistry.hasReadyReward("bdReward")) {//如果缓存中拿到百度的激励广告则直接消耗
                for (BaseRewardAd bdRewardAdBase : RewardRegistry.getRewardList("bdReward")) {
                    if (bdRewardAdBase.isSessionFlag()) {
                        KLog.logInfo("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        bdRewardAdBase.adData.setCrequestid(crequestid);
                        bdRewardAdBase.playAd(AdSlotIds.BAIDU,
                                ConfigHolder.getBaiduConfig(),
                                adin, context);
                        RewardRegistry.getRewardList("bdReward").remove(bdRewardAdBase);
                        return;
                    }
                }
            }
        }
    }
}
