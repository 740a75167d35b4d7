/*
 * Loads a Baidu banner. The constructor stamps a fresh third-party id and calls loadBanner, which
 * builds the SDK AdView from the activity and the sdk tag id, hooks a listener, attaches the view
 * to the container and reports load state 0. After that the listener callbacks drive everything. A
 * show marks the dispatcher done, fires onAdLoaded2, sends load, material, monitor and stage
 * reports, and notifies the bidding handler and the holder's primary listener. A failure goes to
 * onAdResult, the bidding handler and the holder's error callback, while click and close are
 * forwarded and reported as stage 8; parallel mode changes when the handler is told and whether
 * the view is attached.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.common.SdkLog;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BaiduBannerAd extends BannerAdBase {
    /**
     * Set by loadBanner only after the listener is attached; attachViewToContainer reads this
     * field, not the local view.
     */
    public AdView adView = null;
    /**
     * Passed to onAdLoaded2 and onAdResult, and its listener slots receive show, click, close and
     * error events; this class never sets those slots, so each forward is null-checked.
     */
    public BaiduBannerHolder holder;
    public AdRequestParams params;

    public BaiduBannerAd(
            WeakReference<Activity> activityRef,
            Sdkinfo sdkinfo,
            ViewGroup container,
            AdRequestParams params,
            SAAllianceAdData adData,
            BidInfo adSlot,
            AdSettings2 extralInfo,
            AdLifecycleListener biddingHandler,
            String thirdPosId,
            AdDispatcher cache) {
        super(
                activityRef,
                sdkinfo,
                AdSlotIds.BAIDU,
                container,
                params,
                adData,
                adSlot,
                extralInfo,
                biddingHandler,
                thirdPosId,
                cache
        );
        this.params = params;
        this.sdkInfo = sdkinfo;
        // Replaces the thirdPosId handed to the constructor with a new id from ConfigHolder; every
        // report sent by this ad carries this value.
        this.thirdPosId = ConfigHolder.createId();
        // Loading starts inside the constructor, so params and sdkInfo must be assigned first,
        // because the AdView creation and the listener read them.
        loadBanner();
    }

    public final void loadBanner() {
        holder = new BaiduBannerHolder(adView);
        // This local shadows the field until it is copied into it at the end of setup.
        AdView adView = new AdView(activityRef.get(), sdkInfo.getNtagid());
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Log.e("ADallianceLog", "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                // Read by loadBanner in parallel mode: once it is set, a later parallel load on
                // this dispatcher skips attaching its view.
                cache.requestDone = true;
                Log.e("ADallianceLog", "baidu onAdShow " + jsonObject.toString());
                SdkLog.logDebug(BaiduBannerAd.this,
                        "baidu banner ad receiver, container: " + container + "; " +
                                "unified banner view: " + BaiduBannerAd.this.adView + "; " +
                                "baidu banner ad view: " + holder + "; " +
                                "listener: " + (holder != null ? holder.getPrimaryListener() : null)
                );

                onAdLoaded2(holder);
                String reqid = adData.getCrequestid();
                long now = System.currentTimeMillis();
                // Load state 1 marks a result; it carries an empty message and 0 where onAdFailed
                // passes the error text, "-1" and 1.
                AdReporter.getInstance().reportLoadState(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(now), "", "", adData, adSlot, 0, "", params, "4");

                ConfigHolder.getEventTimestamp(reqid);
                // Whatever branch runs, a non-null adSlot ends with its flag true: a false flag is
                // set, a true flag is set again in parallel mode and left as it is otherwise, so
                // only the log line differs.
                if (adSlot != null) {
                    if (adSlot.isFlag()) {
                        if (!params.isParallel) {
                            SdkLog.logDebug(BaiduBannerAd.this, "baidu banner ad receiver, banner ad HAD render ...");
                        } else {
                            SdkLog.logDebug(BaiduBannerAd.this, "baidu banner ad receiver, banner ad NOT render ...");
                            adSlot.setFlag(true);
                        }
                    } else {
                        SdkLog.logDebug(BaiduBannerAd.this, "baidu banner ad receiver, banner ad NOT render ...");
                        adSlot.setFlag(true);
                    }
                }
                // In parallel mode a show does not notify the bidding handler here.
                if (biddingHandler != null && !params.isParallel) biddingHandler.onSourceLoaded();
                long t = System.currentTimeMillis();
                AdReporter.getInstance().reportMaterial(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(t), "", "", adData);
                reportAdEnd(1, "");
                SdkLog.logDebug(BaiduBannerAd.this, "baidu banner ad exposure...");
                reportPaMonitor(AdSlotIds.BAIDU, sdkInfo.getNtagid());
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdShow(AdDataConverter.convert(sdkInfo));
                }
                // Counts one play keyed by origin id, tag id and group id.
                AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "百度", sdkInfo.getNtagid(), sdkInfo.getGroupId());

                AdReporter.getInstance().reportStage(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "4");
                AdReporter.getInstance().reportStage(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "4");
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.e("ADallianceLog", "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("ADallianceLog", "onAdFailed " + s);
                onAdResult(holder);
                // Non-parallel failures notify the bidding handler straight away.
                if (biddingHandler != null && !params.isParallel) biddingHandler.onSourceFailed();
                // In parallel mode the handler is notified once every parallel request has finished
                if (biddingHandler != null && adRequest.isParallel && ++cache.parallelDone >= cache.parallelTotal)
                    biddingHandler.onSourceFailed();
                if (holder != null && holder.getSecondaryListener() != null) {
                    // Error code 100 wraps the SDK message together with the source details from
                    // sdkInfo.
                    holder.getSecondaryListener().onError(AdErrorFactory.create(100, s), AdErrorInfo.from(sdkInfo));
                }
                long t = System.currentTimeMillis();
                // The SDK callback gives only a message, so this log and the report below use a
                // fixed -1 as the code.
                Log.e("ADallianceLog", "baidu :" + -1 + "; error message: " + s);
                AdReporter.getInstance().reportLoadState(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(t), s, String.valueOf(-1), adData, adSlot, 1, "", params, "4");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Log.e("ADallianceLog", "onAdClose");
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdClose();
                }
                // Close is reported as stage 8 with third argument 2; click uses 0 in that
                // position.
                AdReporter.getInstance().reportStage(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "4");
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                Log.e("ADallianceLog", "onAdClick ");
                SdkLog.logDebug(BaiduBannerAd.this,
                        "baidu banner ad click... " +
                                "baidu banner ad view: " + holder + "; " +
                                "listener: " + (holder != null ? holder.getPrimaryListener() : null)
                );
                reportCaMonitor(AdSlotIds.BAIDU, sdkInfo.getNtagid());
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdClick();
                }

                AdReporter.getInstance().reportStage(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", params, "4");

            }
        });
        // Must come before the attach step, which adds the field rather than the local view;
        // without it the container would get nothing on the first load.
        this.adView = adView;
        // In parallel mode the view is attached only while no ad has been shown yet
        if (!adRequest.isParallel) {
            attachViewToContainer();
        } else if (!cache.requestDone) {
            attachViewToContainer();
        }
        SdkLog.logDebug(this, "load baidu banner ad, params: " + params + "; third pos id: " + sdkInfo.getNtagid());
        // Sets spostype to 4 on the ad data before the load-start report reads it.
        adData.setSpostype(4);
        // loadStartTime is kept on the object and also stamps the state 0 report.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadState(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", params, "4");
    }

    public void attachViewToContainer() {
        // Skips silently when either the container or the view is null.
        if (container != null && adView != null) {
            // Clears the container first so the banner is its only child.
            container.removeAllViews();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Banner width is the shorter screen side, height is 3/20 of it
            int min;
            if (dm.widthPixels < dm.heightPixels) {
                min = dm.widthPixels;
            } else {
                min = dm.heightPixels;
            }
            // Integer math: for a 1080x2340 screen min is 1080 and height is 3240/20 = 162 pixels,
            // and rotating gives the same size because the shorter side is used.
            int height = min * 3 / 20;
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(min, height);
            // ALIGN_PARENT_TOP takes effect only when the container is a RelativeLayout.
            vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(adView, vlp);
        }
    }

}
