/*
 * Requests an interstitial ad, then either shows it at once or parks it for a later show. The
 * constructor starts requestAd, whose callback stores the matching item in adData5 and passes it
 * to chooseStrategy or loadFromCache. showAd inflates the template, downloads the creative bitmap,
 * and puts the view in a non-cancelable dialog only once that download succeeds; startShow later
 * shows an item that was parked. The shared strategyConfig flags (requestDone, filledOnce,
 * parallelDone) and the static AdDispatcher.interstitialLoading carry state between these paths.
 * Failures in the request callback and in the image load end in biddingHandler.onSourceFailed.
 */
package com.seldenix.ssp.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.interstitial.AdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.view.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 插屏广告适配器
 *
 */
public class NmInterstitialAd extends AbstractAdAdapter {
    /**
     * Close button of the inflated template; inflateLayout sets it and showAd attaches the dismiss
     * handler.
     */
    public ImageView closeView = null;

    /**
     * Image view that receives the downloaded bitmap; if the template has none, showAd skips the
     * image load, so no dialog is ever shown.
     */
    public RoundedImageView contentView = null;

    /**
     * Badge view whose drawable inflateLayout picks from the item's restype.
     */
    public ImageView logoView = null;

    /**
     * Dialog currently on screen, or null; showAd dismisses any earlier one before creating a new
     * one, and the close button resets it to null.
     */
    public Dialog dialog = null;

    /**
     * Wrapper passed to onAdLoaded2; its listener receives the render-failure, dismiss and click
     * callbacks.
     */
    public InterstitialView adHolder = null;

    /**
     * Item kept from the response (loadtype 0, spostype 5); while it is null, showAd returns
     * early.
     */
    public SAAllianceAdData adData5;

    /**
     * Passes the video slot id to the base adapter and starts the network request at once, so
     * loading begins as soon as the object exists.
     */
    public NmInterstitialAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo priceInfo, AdLoadListener listener, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher strategyConfig) {
        super(activityRef, sdkInfo, AdSlotIds.slotVideo, adRequest, adData, priceInfo, listener, biddingHandler, sdkPosId, strategyConfig);
        requestAd(adRequest);
    }

    /**
     * Picks the layout by template id: "16" gives the landscape template, "17" or "20" the
     * portrait one, and any other id returns null, which showAd treats as an error. As a side
     * effect it fills closeView, contentView and logoView, which showAd reads afterwards.
     */
    public final View inflateLayout(String tempid, int restype) {
        View layoutView = null;
        if ("16".equalsIgnoreCase(tempid)) {
            layoutView = LayoutInflater.from(activityRef.get()).inflate(
                    R.layout.layout_nmssp_interstitial_landscape_1280_720, null, false);
        } else if ("17".equalsIgnoreCase(tempid) || "20".equalsIgnoreCase(tempid)) {
            layoutView = LayoutInflater.from(activityRef.get()).inflate(
                    R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);
        }
        if (layoutView == null) return null;
        closeView = layoutView.findViewById(R.id.iv_nm_interstitial_close);
        contentView = layoutView.findViewById(R.id.iv_nm_interstitial_content);
        logoView = layoutView.findViewById(R.id.iv_nm_logo);
        // When restype passes neither check, the badge keeps whatever the inflated layout gave it.
        if (AdTypeChecks.isTypeZeroToTwo(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeChecks.isTypeThreeOrFour(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return layoutView;
    }

    /**
     * Builds and presents the item in adData5. The holder is announced before the bitmap arrives,
     * while the dialog appears only in the image success callback.
     */
    public final void showAd(final AdRequestParams adRequest) {
        // Setting requestDone first makes chooseStrategy cache a later response instead of showing
        // it over this one.
        strategyConfig.requestDone = true;
        SdkLog.logDebug(this, "load nm interstitial ad, params: " + adRequest
                + "; third pos id: " + sdkInfo.getNtagid());
        if (adRequest == null) {
            onAllAdError(-1, "nm interstitial ad params or container is null");
            return;
        }
        // No item has matched yet: only a non-parallel handler is released, and the load listener
        // hears nothing.
        if (adData5 == null) {
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            return;
        }
        final int restype = adData5.getRestype();
        Material material = adData5.getMaterial();
        final View adView = inflateLayout(material.getTempid(), restype);
        if (adView == null) {
            onAllAdError(-1, "nm interstitial ad view is null");
            return;
        }
        // An empty creative URL is rejected only after the layout has been inflated, so nothing is
        // shown but the view fields are already set.
        if (material.getAdm() == null || material.getAdm().equals("")) {
            onAllAdError(-1, "nm splash ad adm is null");
            return;
        }
        // Exposure is tied to the view entering a window, which happens when the dialog is shown,
        // so an ad whose image never loads is never counted as seen. Attaching also clears
        // filledOnce for the next strategy decision.
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                strategyConfig.filledOnce = false;
                reportPaMonitorWithPrice("", "", adData5, "");
                AdReporter.getInstance().reportAction(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                reportExposure(adHolder, NmInterstitialAd.this.sdkPosId, NmInterstitialAd.this.thirdPosId, sdkInfo, NmInterstitialAd.this.adData, adSlot, NmInterstitialAd.this.adRequest);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // onAdLoaded2 fires before the image is fetched, so a caller may get a loaded callback for
        // an ad that later fails through onRenderFail.
        adHolder = new InterstitialView(adView);
        onAdLoaded2(adHolder);
        if (contentView != null) {
            AdReporter.getInstance().reportMaterialRequest(0, sdkInfo.getNtagid(), sdkPosId,
                    thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);
            // Downloads the creative from the adm URL; on success the bitmap is drawn and a fresh
            // dialog shows adView.
            ImageLoader.getInstance().load(material.getAdm(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    contentView.setImageBitmap(bitmap);
                    // Dismissing the previous dialog keeps at most one of this adapter's dialogs
                    // on screen.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = createDialog();
                    dialog.setContentView(adView);
                    dialog.show();
                    AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "5");
                    reportAdEnd(1, "");
                    long startTime = System.currentTimeMillis();
                    // Response time runs from requestAd's start to the bitmap's arrival: a request
                    // at 1000 ms and a bitmap at 1800 ms reports 800.
                    long responseTime = startTime - loadStartTime;
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                    AdReporter.getInstance().reportResponseTime(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(startTime), String.valueOf(responseTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                    AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(startTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onFailure(String url, Exception e) {
                    // The failure goes to the holder's listener because onAdLoaded2 has already
                    // told the caller the ad loaded.
                    if (adHolder != null && adHolder.getListener() != null) {
                        adHolder.getListener().onRenderFail(200001, "插屏素材加载失败");
                    }
                    reportAdEnd(2, "");
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        // In parallel mode each finished branch bumps parallelDone, and the
                        // handler is told only when all have finished. With parallelTotal 3, the
                        // third completion makes parallelDone 3 and fires onSourceFailed.
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
            });
        }
        if (closeView != null) {
            // Closing dismisses the dialog, resets it to null and clears requestDone, so the next
            // response can be shown rather than cached.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    strategyConfig.requestDone = false;
                    if (adHolder != null && adHolder.getListener() != null) {
                        adHolder.getListener().onAdDismiss();
                    }
                    AdReporter.getInstance().reportAction(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                    AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                            "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }
            });
        }
        // A tap anywhere on the ad view, not only on the content image, counts as a click, and
        // onAdClick2 receives the material and item.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adHolder != null && adHolder.getListener() != null) {
                    adHolder.getListener().onAdClick();
                }
                onAdClick2(material, adData5);
                reportCaMonitorForData(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData5);
                AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId,
                        "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            }
        });
    }

    /**
     * Sends the ad request (ad type 5) and records loadStartTime, which showAd later uses to
     * compute the response time.
     */
    public final void requestAd(final AdRequestParams adRequest) {
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadStatus(0, sdkInfo, sdkPosId, "",
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "5");
        new AdDataRequest(adRequest, 5, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "0", new RequestCallback<SAAllianceEngineData>() {

            @Override
            public void onSuccess(SAAllianceEngineData adData) {
                try {
                    // A null response object throws here and is handled by the catch below.
                    List<SAAllianceAdData> list = adData.getData();
                    if (adData.getData() != null && list.size() > 0 && !adData.getData().isEmpty()) {
                        // Every item with loadtype 0 and spostype 5 overwrites adData5 and runs
                        // the strategy again, so the last matching item is the one kept. A list
                        // without a match fails like a request.
                        boolean matched = false;
                        for (SAAllianceAdData itemData : list) {
                            int spostype = itemData.getSpostype();
                            if (itemData.getLoadtype() == 0 && spostype == 5) {
                                matched = true;
                                NmInterstitialAd.this.adData5 = itemData;
                                // isShowInterstitial chooses between deciding now through
                                // chooseStrategy and parking the item through loadFromCache.
                                if (strategyConfig.isShowInterstitial) {
                                    chooseStrategy(adRequest);
                                } else {//缓存
                                    loadFromCache(adRequest);
                                }
                            }
                        }
                        if (!matched) {
                            onError(100005, "ADX广告加载失败");
                        }
                    } else {
                        // An empty response sets filledOnce, which later makes chooseStrategy show
                        // the next item at once instead of caching it.
                        strategyConfig.filledOnce = true;
                        if (biddingHandler != null && !adRequest.isParallel) {
                            biddingHandler.onSourceFailed();
                        }
                        if (adRequest.isParallel) {
                            if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                                biddingHandler.onSourceFailed();
                            }
                        }
                        long startTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId,
                                thirdPosId, String.valueOf(startTime),
                                "ADX广告加载失败", String.valueOf(100005),
                                NmInterstitialAd.this.adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "5");
                    }
                } catch (Exception e) {
                    // Any failure while reading the response releases the handler like onError.
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                AdLog.logError("广告请求失败: " + message + " " + errorCode);
                // A failed request is handled like an empty one: filledOnce is set and the handler
                // is released.
                strategyConfig.filledOnce = true;
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel) {
                    if (++strategyConfig.parallelDone >= strategyConfig.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }
        }).execute();
    }

    // Decides whether the loaded ad is shown right away or kept in the cache
    public final void chooseStrategy(AdRequestParams adRequest) {
        // With a non-parallel handler, the item is always shown at once.
        if (biddingHandler != null && !adRequest.isParallel) {
            showAd(adRequest);
        } else if (strategyConfig.requestDone) {
            AdDispatcher.interstitialLoading = true;
            AdReporter.getInstance().reportLoadStatus(2, sdkInfo, sdkPosId,
                    thirdPosId, String.valueOf(System.currentTimeMillis()),
                    "", "", adData, adSlot, 0,
                    sdkInfo.getOriginid(), adRequest, "5");
            KLog.logInfo("ADallianceLog", "并行策略：优推广告加入缓存");
        } else {
            // Otherwise the random value and filledOnce decide. A random of exactly 1, or a random
            // of 0 or less with filledOnce false, shows at once. Otherwise a random of at least
            // 0.5 that is not equal to interstitialTimestamp shows, e.g. 0.7 against 0.3. Failing
            // that, filledOnce true shows, and anything else is cached, e.g. random 0.3 with
            // filledOnce false.
            if ((sdkInfo.getRandom() > 0 || strategyConfig.filledOnce) && sdkInfo.getRandom() != 1) {
                if (sdkInfo.getRandom() >= 0.5 && (sdkInfo.getRandom() > strategyConfig.interstitialTimestamp || sdkInfo.getRandom() < strategyConfig.interstitialTimestamp)) {
                    showAd(adRequest);
                    KLog.logInfo("ADallianceLog", "并行策略：首先展示优推广告");
                } else if (strategyConfig.filledOnce) {
                    showAd(adRequest);
                    KLog.logInfo("ADallianceLog", "并行策略：首先展示优推广告");
                } else {
                    AdDispatcher.interstitialLoading = true;
                    AdReporter.getInstance().reportLoadStatus(2, sdkInfo, sdkPosId,
                            thirdPosId, String.valueOf(System.currentTimeMillis()),
                            "", "", adData, adSlot, 0,
                            sdkInfo.getOriginid(), adRequest, "5");
                    KLog.logInfo("ADallianceLog", "并行策略：优推广告加入缓存");
                }
            } else {
                showAd(adRequest);
                KLog.logInfo("ADallianceLog", "并行策略：首先展示优推广告");
            }

        }
    }

    /**
     * Creates a titleless dialog on the held activity that ignores the back key and outside
     * touches, so the close button is the only way for the user to dismiss it.
     */
    public final Dialog createDialog() {
        Dialog d = new Dialog(activityRef.get()) {
            @Override
            public void onBackPressed() {
            }
        };
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCanceledOnTouchOutside(false);
        return d;
    }

    /**
     * Parks the item instead of showing it: reports cached status, sets the static
     * interstitialLoading flag that startShow checks, and records the origin id through
     * addPreloadOrigin. Both branches do the same except for the log line.
     */
    public final void loadFromCache(AdRequestParams adRequest) {
        AdReporter.getInstance().reportLoadStatus(2, sdkInfo, sdkPosId,
                thirdPosId, String.valueOf(System.currentTimeMillis()),
                "", "", adData, adSlot, 0,
                sdkInfo.getOriginid(), adRequest, "5");
        if (biddingHandler != null && !adRequest.isParallel) {
            AdDispatcher.interstitialLoading = true;
            addPreloadOrigin(sdkInfo.getOriginid());
        } else {
            AdDispatcher.interstitialLoading = true;
            addPreloadOrigin(sdkInfo.getOriginid());
            KLog.logInfo("ADallianceLog", "并行策略：优推广告加入缓存");
        }
    }

    /**
     * Shows an item parked earlier. It marks a show as requested and turns off preload on the
     * adapter's own request object, not on the argument. When interstitialLoading is set, the flag
     * is cleared after showAd; in either case showAd runs with the given request.
     */
    public void startShow(AdRequestParams adRequest) {
        strategyConfig.requestDone = true;
        this.adRequest.preload = false;
        AdReporter.getInstance().reportAdEvent(7, 7, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
        if (AdDispatcher.interstitialLoading) {
            strategyConfig.requestDone = false;
            showAd(adRequest);
            AdDispatcher.interstitialLoading = false;
        } else {
            showAd(adRequest);
        }
    }
}
