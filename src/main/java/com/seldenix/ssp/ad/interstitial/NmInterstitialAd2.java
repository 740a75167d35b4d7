/*
 * Loads one bidding interstitial ad from the ADX and shows it in a modal dialog. Construction
 * immediately calls requestAd. Its callback picks the first matching ad, converts the price and
 * reports a win or a loss to the AdDispatcher through updateBiddingPrice, keeping any winner in
 * adData6. Later, showAd reads adData6 and inflates a template layout with inflateAdView, which
 * also fills the closeButton, contentImage and logoImage fields. It then loads the creative image,
 * and only once the image arrives does it build the dialog through createDialog and show it. The
 * close and click handlers notify both the view's own listener and the static sListener, and send
 * reports.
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
import com.seldenix.ssp.ad.api.listener.AdInteractionListener;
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
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.view.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 插屏广告
 */
public class NmInterstitialAd2 extends AbstractAdAdapter {

    /**
     * Filled by inflateAdView from the inflated layout and null until a template is inflated;
     * showAd skips wiring the close button when it is null.
     */
    public ImageView closeButton = null;
    public RoundedImageView contentImage = null;
    public ImageView logoImage = null;
    /**
     * Created only in the image-load success callback, and set back to null when the close button
     * dismisses it.
     */
    public Dialog dialog = null;
    public InterstitialView adView = null;
    /**
     * Static, so one listener is shared by every instance; click and dismiss events go both here
     * and to the view's own listener.
     */
    public static AdInteractionListener sListener = null;
    /**
     * The winning ad from requestAd, or null when the bid lost or no ad matched; showAd and
     * preloadCachedAd both check it before doing anything.
     */
    public SAAllianceAdData adData6;

    /**
     * Raw price string of the winning ad, kept undivided, unlike the sort price, which is divided
     * by 100.
     */
    public String price = "";

    public NmInterstitialAd2(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo callback
            , AdLoadListener listener, AdLifecycleListener biddingHandler, String posId, AdDispatcher strategyConfig) {
        super(activityRef, sdkinfo, AdSlotIds.slotVideo, adRequest, adData, callback
                , listener, biddingHandler, posId, strategyConfig);
        // The network request starts as soon as the object is built, so adData6 may still be null
        // if showAd runs before the callback returns.
        this.requestAd(adRequest);
    }

    /**
     * Any template id other than 16, 17 or 20 returns null, which showAd treats as an error; a
     * null templateId matches nothing, because equalsIgnoreCase returns false for null.
     */
    public final View inflateAdView(String templateId, int restype) {
        View view = null;
        if ("16".equalsIgnoreCase(templateId)) { //1280x720
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_interstitial_landscape_1280_720, null, false);
        } else if ("17".equalsIgnoreCase(templateId) || "20".equalsIgnoreCase(templateId)) {//720x1280
            view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);
        }

        if (view == null) {
            return null;
        }
        closeButton = view.findViewById(R.id.iv_nm_interstitial_close);
        contentImage = view.findViewById(R.id.iv_nm_interstitial_content);
        logoImage = view.findViewById(R.id.iv_nm_logo);
        // A restype that matches neither check leaves the layout's default logo image unchanged.
        if (AdTypeChecks.isTypeZeroToTwo(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeChecks.isTypeThreeOrFour(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return view;
    }


    /**
     * 请求广告
     */
    public final void requestAd(AdRequestParams adRequest) {
        // This start time is reused in showAd to compute the show duration that is reported when
        // the ad is displayed.
        this.loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportAdResult(0, this.sdkInfo, this.sdkPosId, "", String.valueOf(loadStartTime), "", "", this.adData, this.adSlot, 0,
                this.sdkInfo.getOriginid(), adRequest, "5");

        //请求广告数据
        new AdDataRequest(adRequest, 5, 0, this.sdkInfo.getNtagid(), this.sdkInfo.getPlatformAppId(), "8", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData saAllianceEngineData) {
                try {
                    List<SAAllianceAdData> adDataList = saAllianceEngineData.getData();
                    if (saAllianceEngineData.getData() != null && adDataList.size() > 0 && !saAllianceEngineData.getData().isEmpty()) {
                        boolean matched = false;
                        for (SAAllianceAdData ad : adDataList) {
                            int spostype = ad.getSpostype();
                            // Only the first entry with loadtype 0 and spostype 5 counts. If none
                            // match, the bid is recorded as lost.
                            if (ad.getLoadtype() == 0 && spostype == 5) {
                                matched = true;
                                long time = System.currentTimeMillis();
                                AdReporter.getInstance().reportAdResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(time), "", "", adData, adSlot, 0,
                                        sdkInfo.getOriginid(), NmInterstitialAd2.this.adRequest, "5");
                                // Integer division by 100 truncates: "850" gives 8 and passes the
                                // threshold below, while "799" gives 7 and loses. A non-numeric
                                // price throws and lands in the outer catch, which records a loss.
                                int interstitialprice = Integer.parseInt(ad.getPrice()) / 100;
                                KLog.logInfo("ADallianceLog", "优推ADX inter Price：" + interstitialprice);
                                if (interstitialprice >= 8) { //ADX竞价成功
                                    adData6 = ad;
                                    price = ad.getPrice();
                                    // Failures while updating the dispatcher are swallowed, so the
                                    // bid-success report below still runs.
                                    try {
                                        sdkInfo.setSortPrice(interstitialprice + "");
                                        // Every outcome increments interstitialBiddingCount before
                                        // passing it.
                                        strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);

                                    } catch (Exception e) {
                                    }

                                    long bidtime = System.currentTimeMillis();
                                    AdReporter.getInstance().reportBidSuccess(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(bidtime), String.valueOf(bidtime), "", 1, price, "5");
                                } else { //ADX竞价失败
                                    // Clearing adData6 makes showAd treat this source as failed.
                                    adData6 = null;
                                    sdkInfo.setSortPrice("-1");
                                    strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                                }
                                break;
                            }
                        }
                        if (!matched) {
                            sdkInfo.setSortPrice("-1");
                            strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                        }
                    } else {
                        AdLog.logInfo("插屏广告素材 adDataList null");
                        // Marks an empty fill for the dispatcher; the attach listener in showAd
                        // sets it back to false once an ad is actually displayed.
                        strategyConfig.filledOnce = true;
                        try {
                            sdkInfo.setSortPrice("-1");
                            strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                        } catch (Exception e) {
                        }
                        long time = System.currentTimeMillis();
                        AdReporter.getInstance().reportAdResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(time), "ADX广告加载失败", String.valueOf(100005), adData, adSlot,
                                2, sdkInfo.getOriginid(), adRequest, "5");
                    }
                } catch (Exception e) {
                    // Any runtime failure while reading the response, including a bad price
                    // string, is recorded as a lost bid.
                    sdkInfo.setSortPrice("-1");
                    strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
                }
            }

            @Override
            public void onError(int i, final String msg) {
                AdLog.logError("广告请求失败: " + msg + " " + i);
                // Same empty-fill marking as the no-data branch, followed by a recorded loss.
                strategyConfig.filledOnce = true;
                sdkInfo.setSortPrice("-1");
                strategyConfig.updateBiddingPrice(5, sdkInfo, ++strategyConfig.interstitialBiddingCount, strategyConfig.interstitialReadyCount);
            }
        }).execute();
    }

    /**
     * Back presses are ignored and outside touches do not cancel, so within this class only the
     * close button dismisses the dialog.
     */
    public final Dialog createDialog() {
        Dialog rs = new Dialog(this.activityRef.get()) {
            @Override
            public void onBackPressed() {
            }
        };
        rs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rs.setCanceledOnTouchOutside(false);
        return rs;
    }

    public void preloadCachedAd() {
        // Acts only when the cache limit is at or below cacheNum and a winning ad exists;
        // otherwise it does nothing.
        if (this.strategyConfig.splashCacheLimit <= this.strategyConfig.cacheNum && adData6 != null) {
            this.addPreloadOrigin(this.sdkInfo.getOriginid());
            // A static flag on AdDispatcher, so it is shared rather than held per instance.
            AdDispatcher.interstitialLoading = true;
            KLog.logInfo("ADallianceLog", "优推插半屏bidding预加载缓存");
            this.clearStaticCaches();
        }
    }

    public void showAd() {
        KLog.logInfo("ADallianceLog", "并行 优推BIDDING广告消耗");
        // Set before any check, so it stays true even on the early-error returns below; only the
        // close handler resets it to false.
        this.strategyConfig.requestDone = true;
        if (adRequest == null) {
            this.onAllAdError(-1, "nm interstitial ad params or container is null");
            return;
        }

        // With no winner from requestAd, only a non-parallel request reports the failure here; a
        // parallel one returns silently.
        if (adData6 == null) {
            if (this.biddingHandler != null && !adRequest.isParallel) {
                this.biddingHandler.onSourceFailed();
            }
            return;
        }

        int restype = adData6.getRestype();
        Material material = adData6.getMaterial();
        // Must run before the contentImage and closeButton checks below, because inflateAdView
        // assigns those fields.
        View view = inflateAdView(material.getTempid(), restype);
        if (view == null) {
            onAllAdError(-1, "nm interstitial ad view is null");
            return;
        }
        // adm is used as the image URL passed to ImageLoader, so an empty value cannot be shown.
        if (material.getAdm() == null || material.getAdm().equals("")) {
            onAllAdError(-1, "nm splash ad adm is null");
            return;
        }

        // Fires when the dialog attaches this view, so the exposure and monitor reports are sent
        // only for an ad that actually reaches the screen.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                strategyConfig.filledOnce = false;
                reportPaMonitorWithPrice("", "", adData6, sdkInfo.getSortPrice());

                AdReporter.getInstance().reportAction(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                reportExposure(adView, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // Assigned before the image and click callbacks can run, since they read its listener.
        adView = new InterstitialView(view);
        // Loaded is signalled before the creative image finishes downloading; a failed image is
        // reported afterwards with error 200001.
        onAdLoaded2(adView);

        // If the layout has no content image view, no dialog is ever created or shown.
        if (this.contentImage != null) {

            AdReporter.getInstance().reportRequestStart(0, this.sdkInfo.getNtagid(), this.sdkPosId, this.thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", this.adData);
            ImageLoader.getInstance().loadImage(material.getAdm(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    contentImage.setImageBitmap(bitmap);
                    // A new dialog is built here on each successful load, so nothing appears until
                    // the bitmap arrives.
                    dialog = createDialog();
                    dialog.setContentView(view);
                    dialog.show();
                    AdReporter.getInstance().reportAdEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "5");
                    reportAdEnd(1, "");
                    long time = System.currentTimeMillis();
                    // Measured from loadStartTime in requestAd, so it covers the network request
                    // plus the image download; for example, a start at 1000 ms and a show at 3500
                    // ms give 2500.
                    long showDuration = time - loadStartTime;
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                    AdReporter.getInstance().reportAdClose(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(time), String.valueOf(showDuration), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "5");
                }

                @Override
                public void onFailure(String url, Exception e) {
                    if (adView != null && adView.getListener() != null) {
                        adView.getListener().onAdError(200001, "插屏素材加载失败");
                    }
                    reportAdEnd(2, "");
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    // In parallel mode the failure is counted instead, and the handler hears of it
                    // only once parallelDone reaches parallelTotal; with a total of 3, for
                    // example, the third failure fires onSourceFailed.
                    if(adRequest.isParallel) {
                        strategyConfig.parallelDone++;
                        if(strategyConfig.parallelDone >= strategyConfig.parallelTotal && biddingHandler != null) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
            });
        }

        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check and reset keep a second click from dismissing a dialog that
                    // is already gone.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // Undoes the requestDone flag set at the start of showAd.
                    strategyConfig.requestDone = false;
                    if (adView != null && adView.getListener() != null) {
                        adView.getListener().onAdDismiss();
                    }
                    if (sListener != null) {
                        sListener.onAdDismiss();
                    }
                    AdReporter.getInstance().reportAction(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                    AdReporter.getInstance().reportAdEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
                }
            });
        }

        // Clicks on the ad view go to both listeners, then to onAdClick2 with the winning ad's
        // material, followed by the click reports.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView != null && adView.getListener() != null) {
                    adView.getListener().onAdClick();
                }
                if (sListener != null) {
                    sListener.onAdClick();
                }
                onAdClick2(material, adData6);
                reportCaMonitorForData(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData6);
                AdReporter.getInstance().reportAdEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "5");
            }
        });
    }

}
