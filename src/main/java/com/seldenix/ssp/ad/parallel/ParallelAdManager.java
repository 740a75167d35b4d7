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

/**
 * Picks a ready ad cached by one network and shows it for the current request. Splash,
 * interstitial and reward each keep their own priority order, written as an if/else-if chain.
 */
public class ParallelAdManager {

    /**
     * Created once when the class loads; getInstance always hands back this same object.
     */
    public static ParallelAdManager sInstance = new ParallelAdManager();

    public static ParallelAdManager getInstance() {
        return sInstance;
    }

    /**
     * 处理并行请求广告
     */
    public void handleParallelAd(int action, AdRequestParams adslot, ViewGroup signimg, SAAllianceAdData adin, Activity context, AdDispatcher adDispatcher, String crequestid) {
        // action 1 is splash, 5 interstitial and 6 reward; any other value changes nothing. Within
        // a type, only the first source whose cache exists is tried. If none of that source's
        // entries is ready, the method ends without showing anything, and the later sources in the
        // chain are not consulted.
        if (action == 1) {//广告类型是开屏
            // Set before any cache is checked, so it stays 1 even when no ad ends up shown.
            adDispatcher.splashParallelSource = 1;//1：并行广告有源，0：无源

            // The chain order is the priority: ttSplash, gdtSplash, ksSplash, groSplash,
            // sigSplash, mtgSplash, the beizi splash, owSplash, youtui, then bdSplash.
            if (SplashAdRegistry.hasCache("ttSplash")) { //如果缓存中拿到穿山甲的开屏广告则直接消耗
                // Entries that are not ready are skipped and stay in the cache; the first ready
                // one is shown.
                for (SplashAdBase ttSplashAdBase : SplashAdRegistry.getCache("ttSplash")) {
                    if (ttSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        // Marked consumed before show runs, so the flag is already set while the
                        // ad is being shown.
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        // The ad is tagged with this request's id before show, so the id is in
                        // place when show runs.
                        ttSplashAdBase.adData.setCrequestid(crequestid);
                        ttSplashAdBase.showSplash(signimg, AdSlotIds.TT,
                                ConfigHolder.getTtConfig(),
                                adin, context);
                        // Removing the shown entry keeps it from being served again. The return
                        // right after it ends the loop, so iteration never goes on over the list
                        // it just changed.
                        SplashAdRegistry.getCache("ttSplash").remove(ttSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasCache("gdtSplash")) {//如果缓存中拿到优量汇的开屏广告则直接消耗
                for (SplashAdBase gdtSplashAdBase : SplashAdRegistry.getCache("gdtSplash")) {
                    if (gdtSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        gdtSplashAdBase.adData.setCrequestid(crequestid);
                        gdtSplashAdBase.showSplash(signimg, AdSlotIds.GDT,
                                ConfigHolder.getGdtConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("gdtSplash").remove(gdtSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasCache("ksSplash")) {//如果缓存中拿到快手的开屏广告则直接消耗
                for (SplashAdBase ksSplashAdBase : SplashAdRegistry.getCache("ksSplash")) {
                    if (ksSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        ksSplashAdBase.adData.setCrequestid(crequestid);
                        ksSplashAdBase.showSplash(signimg, AdSlotIds.KS,
                                ConfigHolder.getKsConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("ksSplash").remove(ksSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasCache("groSplash")) {//如果缓存中拿到gromore的开屏广告则直接消耗
                for (SplashAdBase groSplashAdBase : SplashAdRegistry.getCache("groSplash")) {
                    if (groSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        groSplashAdBase.adData.setCrequestid(crequestid);
                        groSplashAdBase.showSplash(signimg, AdSlotIds.GROMORE,
                                ConfigHolder.getKsConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("groSplash").remove(groSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasCache("sigSplash")) {//如果缓存中拿到sigmob的开屏广告则直接消耗
                for (SplashAdBase sigSplashAdBase : SplashAdRegistry.getCache("sigSplash")) {
                    if (sigSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        sigSplashAdBase.adData.setCrequestid(crequestid);
                        sigSplashAdBase.showSplash(signimg, AdSlotIds.SIGMOB,
                                ConfigHolder.getSigmobConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("sigSplash").remove(sigSplashAdBase);
                        return;
                    }
                }
            } else if (SplashAdRegistry.hasCache("mtgSplash")) {//如果缓存中拿到mtg的开屏广告则直接消耗
                for (SplashAdBase mtgSplashAdBase : SplashAdRegistry.getCache("mtgSplash")) {
                    if (mtgSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        mtgSplashAdBase.adData.setCrequestid(crequestid);
                        mtgSplashAdBase.showSplash(signimg, AdSlotIds.MTG,
                                ConfigHolder.getMtgConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("mtgSplash").remove(mtgSplashAdBase);
                        return;
                    }
                }
            } else if (AdSdkHolder.beiziSplashAd != null) {//如果倍孜开屏sdk不为空则直接消耗
                KLog.log("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.beiziSplashAd.showSplash(signimg, AdSlotIds.BEIZI,
                        ConfigHolder.getBeiziConfig(),
                        adin, context);
            } else if (SplashAdRegistry.hasCache("owSplash")) {//如果缓存中拿到Oneway的开屏广告则直接消耗
                for (SplashAdBase owSplashAdBase : SplashAdRegistry.getCache("owSplash")) {
                    if (owSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：Oneway广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        owSplashAdBase.adData.setCrequestid(crequestid);
                        owSplashAdBase.showSplash(signimg, AdSlotIds.ONEWAY,
                                ConfigHolder.getOnewayConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("owSplash").remove(owSplashAdBase);
                        return;
                    }
                }
            } else if (AdDispatcher.youtuiSplashReady) {//优推开屏广告可用则直接消耗
                KLog.log("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.youtuiSplashAd.loadSplash(adslot);
            } else if (SplashAdRegistry.hasCache("bdSplash")) {//如果缓存中拿到百度的开屏广告则直接消耗
                for (SplashAdBase bdSplashAdBase : SplashAdRegistry.getCache("bdSplash")) {
                    if (bdSplashAdBase.isSplashReady()) {
                        KLog.log("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        bdSplashAdBase.adData.setCrequestid(crequestid);
                        bdSplashAdBase.showSplash(signimg, AdSlotIds.BAIDU,
                                ConfigHolder.getBaiduConfig(),
                                adin, context);
                        SplashAdRegistry.getCache("bdSplash").remove(bdSplashAdBase);
                        return;
                    }
                }
            }
        } else if (action == 5) {//广告类型是插屏
            // As for splash, set before any check, so it stays 1 even when nothing is shown.
            adDispatcher.interParallelSource = 1;//1：并行广告有源，0：无源

            // Interstitial priority: ttInter, gdtFullInter, gdtInter, ksFullInter, mtgInter,
            // ksInter, groInter, sigInter, beizi, youtui, then bdInter. Unlike splash and reward,
            // a cached entry is consumed only while adDispatcher.adConsumed is still false.
            if (InterstitialCacheManager.hasCache("ttInter")) { //如果缓存中拿到穿山甲的插屏广告则直接消耗
                for (AbstractAdAdapter ttInterAdBase : InterstitialCacheManager.getCache("ttInter")) {
                    if (ttInterAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        // When an ad was already consumed, every ready entry is passed over and
                        // left cached, and the loop ends without showing or removing anything.
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ttInterAdBase.adData.setCrequestid(crequestid);
                            ttInterAdBase.show(AdSlotIds.TT,
                                    ConfigHolder.getTtConfig(),
                                    adin, context);
                            // Removed only after show; the return right after ends the loop over
                            // the changed list.
                            InterstitialCacheManager.getCache("ttInter").remove(ttInterAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("gdtFullInter")) {//如果缓存中拿到优量汇的插屏广告则直接消耗
                for (AbstractAdAdapter gdtSplashAdBase : InterstitialCacheManager.getCache("gdtFullInter")) {
                    if (gdtSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            gdtSplashAdBase.adData.setCrequestid(crequestid);
                            gdtSplashAdBase.show(AdSlotIds.GDT,
                                    ConfigHolder.getGdtConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("gdtFullInter").remove(gdtSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("gdtInter")) {//如果缓存中拿到优量汇的插屏广告则直接消耗
                for (AbstractAdAdapter gdtSplashAdBase : InterstitialCacheManager.getCache("gdtInter")) {
                    if (gdtSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            gdtSplashAdBase.adData.setCrequestid(crequestid);
                            gdtSplashAdBase.show(AdSlotIds.GDT,
                                    ConfigHolder.getGdtConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("gdtInter").remove(gdtSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("ksFullInter")) {//如果缓存中拿到快手的插屏广告则直接消耗
                for (AbstractAdAdapter ksSplashAdBase : InterstitialCacheManager.getCache("ksFullInter")) {
                    if (ksSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.show(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("ksFullInter").remove(ksSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("mtgInter")) {//如果缓存中拿到mtg的插屏广告则直接消耗
                for (AbstractAdAdapter mtgInterAdBase : InterstitialCacheManager.getCache("mtgInter")) {
                    if (mtgInterAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            mtgInterAdBase.adData.setCrequestid(crequestid);
                            mtgInterAdBase.show(AdSlotIds.MTG,
                                    ConfigHolder.getMtgConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("mtgInter").remove(mtgInterAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("ksInter")) {//如果缓存中拿到快手的插屏广告则直接消耗
                for (AbstractAdAdapter ksSplashAdBase : InterstitialCacheManager.getCache("ksInter")) {
                    if (ksSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：快手广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.show(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("ksInter").remove(ksSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("groInter")) {//如果缓存中拿到gromore的插屏广告则直接消耗
                for (AbstractAdAdapter groSplashAdBase : InterstitialCacheManager.getCache("groInter")) {
                    if (groSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            groSplashAdBase.adData.setCrequestid(crequestid);
                            groSplashAdBase.show(AdSlotIds.GROMORE,
                                    ConfigHolder.getGromoreConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("groInter").remove(groSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (InterstitialCacheManager.hasCache("sigInter")) {//如果缓存中拿到sigmob的插屏广告则直接消耗
                for (AbstractAdAdapter sigSplashAdBase : InterstitialCacheManager.getCache("sigInter")) {
                    if (sigSplashAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            sigSplashAdBase.adData.setCrequestid(crequestid);
                            sigSplashAdBase.show(AdSlotIds.SIGMOB,
                                    ConfigHolder.getSigmobConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("sigInter").remove(sigSplashAdBase);
                            return;
                        }
                    }
                }
            } else if (AdSdkHolder.beiziInterLoader != null && AdSdkHolder.beiziInterAd != null) {
                // Read once into a local, so the null check and the comparison see the same value.
                String beiziInterSwitch = BidDispatcher.beiziInterSwitch;
                // Only the exact string "1" enables showing; a null switch counts as off. Unlike
                // the cached branches above, adConsumed is not checked first here.
                if (beiziInterSwitch != null && beiziInterSwitch.equals("1")) {
                    KLog.log("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                    adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                    AdSdkHolder.beiziInterAd.showInterstitial(AdSlotIds.BEIZI,
                            ConfigHolder.getBeiziConfig(),
                            adin, context);
                }
            } else if (AdDispatcher.youtuiInterReady) {//优推插屏广告可用则直接消耗
                KLog.log("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.youtuiInterAd.loadInterstitial(adslot);
            } else if (InterstitialCacheManager.hasCache("bdInter")) {//如果缓存中拿到百度的插屏广告则直接消耗
                for (AbstractAdAdapter bdInterAdBase : InterstitialCacheManager.getCache("bdInter")) {
                    if (bdInterAdBase.isInterstitialReady()) {
                        KLog.log("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        if (adDispatcher.adConsumed == false) {//是否已经展示或者请求了广告
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            bdInterAdBase.adData.setCrequestid(crequestid);
                            bdInterAdBase.show(AdSlotIds.BAIDU,
                                    ConfigHolder.getBaiduConfig(),
                                    adin, context);
                            InterstitialCacheManager.getCache("bdInter").remove(bdInterAdBase);
                            return;
                        }
                    }
                }
            }
        } else if (action == 6) {//广告类型是激励
            // Set even when the slot check below finds no reward slot.
            adDispatcher.rewardParallelSource = 1;//1：并行广告有源，0：无源

            // With no reward slot, nothing is shown here; only the request flag on adslot is
            // cleared, and no cache is consulted.
            if (!adDispatcher.hasRewardSlot) {//如果一个激励广告位都没有就设置请求广告参数为false
                adslot.shouldRequestAd = false;
            } else if (RewardRegistry.hasCache("ttReward")) { //如果缓存中拿到穿山甲的激励广告则直接消耗
                for (BaseRewardAd ttRewardAdBase : RewardRegistry.getCache("ttReward")) {
                    if (ttRewardAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：穿山甲广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        ttRewardAdBase.adData.setCrequestid(crequestid);
                        ttRewardAdBase.show(AdSlotIds.TT,
                                ConfigHolder.getTtConfig(),
                                adin, context);
                        RewardRegistry.getCache("ttReward").remove(ttRewardAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasCache("gdtReward")) {//如果缓存中拿到优量汇的激励广告则直接消耗
                for (BaseRewardAd gdtSplashAdBase : RewardRegistry.getCache("gdtReward")) {
                    if (gdtSplashAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：优量汇广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        gdtSplashAdBase.adData.setCrequestid(crequestid);
                        gdtSplashAdBase.show(AdSlotIds.GDT,
                                ConfigHolder.getGdtConfig(),
                                adin, context);
                        RewardRegistry.getCache("gdtReward").remove(gdtSplashAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasCache("ksReward")) {//如果缓存中拿到快手的激励广告则直接消耗
                // Any exception from the ready check, show or removal is swallowed, and the method
                // then ends. adConsumed is set before show, so a failure in show or remove leaves
                // it true and the entry may stay cached.
                try {
                    for (BaseRewardAd ksSplashAdBase : RewardRegistry.getCache("ksReward")) {
                        if (ksSplashAdBase.isRewardReady()) {
                            KLog.log("ADallianceLog", "并行策略：快手广告直接消耗掉");
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            ksSplashAdBase.adData.setCrequestid(crequestid);
                            ksSplashAdBase.show(AdSlotIds.KS,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            RewardRegistry.getCache("ksReward").remove(ksSplashAdBase);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 异常时忽略，不消耗广告
                }
            } else if (RewardRegistry.hasCache("mtgReward")) { //如果缓存中拿到mtg的激励广告则直接消耗
                for (BaseRewardAd mtgRewardAdBase : RewardRegistry.getCache("mtgReward")) {
                    if (mtgRewardAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：mtg广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        mtgRewardAdBase.adData.setCrequestid(crequestid);
                        mtgRewardAdBase.show(AdSlotIds.MTG,
                                ConfigHolder.getMtgConfig(),
                                adin, context);
                        RewardRegistry.getCache("mtgReward").remove(mtgRewardAdBase);
                        return;
                    }
                }
            } else if (RewardRegistry.hasCache("groReward")) {//如果缓存中拿到gromore的激励广告则直接消耗
                // Same exception handling as the ksReward branch: adConsumed is set before show,
                // so it stays true if show or removal throws.
                try {
                    for (BaseRewardAd groSplashAdBase : RewardRegistry.getCache("groReward")) {
                        if (groSplashAdBase.isRewardReady()) {
                            KLog.log("ADallianceLog", "并行策略：gromore广告直接消耗掉");
                            adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                            groSplashAdBase.adData.setCrequestid(crequestid);
                            groSplashAdBase.show(AdSlotIds.GROMORE,
                                    ConfigHolder.getKsConfig(),
                                    adin, context);
                            RewardRegistry.getCache("groReward").remove(groSplashAdBase);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // 异常时忽略，不消耗广告
                }
            } else if (RewardRegistry.hasCache("sigReward")) {//如果缓存中拿到sigmob的激励广告则直接消耗
                for (BaseRewardAd sigSplashAdBase : RewardRegistry.getCache("sigReward")) {
                    if (sigSplashAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：sigmob广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        sigSplashAdBase.adData.setCrequestid(crequestid);
                        sigSplashAdBase.show(AdSlotIds.SIGMOB,
                                ConfigHolder.getSigmobConfig(),
                                adin, context);
                        RewardRegistry.getCache("sigReward").remove(sigSplashAdBase);
                        return;
                    }
                }
            } else if (AdSdkHolder.beiziRewardAd != null) {//倍孜激励sdk不为空则直接消耗
                KLog.log("ADallianceLog", "并行策略：倍孜广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.beiziRewardAd.showReward(AdSlotIds.BEIZI,
                        ConfigHolder.getBeiziConfig(),
                        adin, context);
            } else if (RewardRegistry.hasCache("owReward")) { //如果缓存中拿到Oneway的激励广告则直接消耗
                for (BaseRewardAd owRewardAdBase : RewardRegistry.getCache("owReward")) {
                    if (owRewardAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：Oneway广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        owRewardAdBase.adData.setCrequestid(crequestid);
                        owRewardAdBase.show(AdSlotIds.ONEWAY,
                                ConfigHolder.getOnewayConfig(),
                                adin, context);
                        RewardRegistry.getCache("owReward").remove(owRewardAdBase);
                        return;
                    }
                }
            } else if (AdDispatcher.youtuiRewardReady) {//优推激励广告可用则直接消耗
                KLog.log("ADallianceLog", "并行策略：优推广告直接消耗掉");
                adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                AdSdkHolder.youtuiRewardAd.loadReward(adslot);
            } else if (RewardRegistry.hasCache("bdReward")) {//如果缓存中拿到百度的激励广告则直接消耗
                for (BaseRewardAd bdRewardAdBase : RewardRegistry.getCache("bdReward")) {
                    if (bdRewardAdBase.isRewardReady()) {
                        KLog.log("ADallianceLog", "并行策略：百度广告直接消耗掉");
                        adDispatcher.adConsumed = true;//是否已经展示或者请求了广告
                        bdRewardAdBase.adData.setCrequestid(crequestid);
                        bdRewardAdBase.show(AdSlotIds.BAIDU,
                                ConfigHolder.getBaiduConfig(),
                                adin, context);
                        RewardRegistry.getCache("bdReward").remove(bdRewardAdBase);
                        return;
                    }
                }
            }
        }
    }
}
