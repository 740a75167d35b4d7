/*
 * Wraps an MBridge banner view as one ad source for the dispatcher; the constructor makes sure the
 * MBridge SDK is initialised and starts loading at once. loadMtgBanner builds and sizes the view
 * and attaches a listener whose callbacks drive everything else. A failed load goes to the bidding
 * handler and the error listener; a successful one either shows the banner through showBanner or
 * caches it. Parallel sources share the cache object's requestDone flag and
 * parallelDone/parallelTotal counters, and the adSlot flag marks that a source has already
 * rendered.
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
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.lang.ref.WeakReference;

/**
 * MTG Banner 横幅广告
 *
 */
public class MtgBannerAd extends BannerAdBase {

    public AdRequestParams requestParams;
    public MBBannerView bannerView;
    public MtgBannerHolder holder;
    /**
     * Shared by every applyBannerSize call, which overwrites its width and height and hands this
     * same instance to the banner view.
     */
    public RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Set by applyBannerSize and read by bannerView.init, so applyBannerSize must run before init.
     */
    public BannerSize bannerSize;
    /**
     * Set once the loaded steps have run, by onLoadSuccessed or by the onLogImpression fallback,
     * so they are not repeated for the same load.
     */
    private boolean loadReported;

    public MtgBannerAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, ViewGroup container, AdRequestParams requestParams, SAAllianceAdData adData,
                       BidInfo adSlot, AdSettings2 cache, AdLifecycleListener biddingHandler, String loadType, AdDispatcher adDispatcher) {
        super(activity, sdkinfo, AdSlotIds.slotNative, container, requestParams, adData, adSlot, cache, biddingHandler, loadType, adDispatcher);

        // Lazy SDK start-up: only the first MTG ad created while the flag is false triggers
        // initMtgSdk.
        if (!AdSdkManager.mtgInitialized) {
            AdSdkManager.initMtgSdk();
        }
        // These fields must be assigned before loadMtgBanner, because the load and its callbacks
        // read requestParams, sdkInfo and thirdPosId.
        this.requestParams = requestParams;
        this.sdkInfo = sdkinfo;
        this.thirdPosId = ConfigHolder.getAppSecret();
        loadMtgBanner();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 728 dp at density
     * 2.0 gives 1456.5, which becomes 1456.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * Maps a size code to an MBridge BannerSize, where codes outside 0 to 3 fall to the default
     * case, then converts its dp width and height to pixels on the held activity.
     */
    public void applyBannerSize(MBBannerView bannerMBView, int bannerSize) {
        switch (bannerSize) {
            case 0:
                this.bannerSize = new BannerSize(4, 0, 0);
                break;
            case 1:
                this.bannerSize = new BannerSize(2, 0, 0);
                break;
            case 2:
                this.bannerSize = new BannerSize(1, 0, 0);
                break;
            case 3:
                this.bannerSize = new BannerSize(3, 728, 90);
                break;
            default:
                this.bannerSize = new BannerSize(5, 800, 600);
                break;
        }

        int bannerWidthDp = this.bannerSize.getWidth();
        int bannerHeightDp = this.bannerSize.getHeight();
        int widthPixels = dpToPx(this.activityRef.get(), (float) bannerWidthDp);
        int heightPixels = dpToPx(this.activityRef.get(), (float) bannerHeightDp);
        layoutParams.height = heightPixels;
        layoutParams.width = widthPixels;
        bannerMBView.setLayoutParams(layoutParams);
    }

    /**
     * Called from the constructor, so loading begins as soon as the ad object exists.
     */
    public final void loadMtgBanner() {
        //初始化Banner广告
        bannerView = new MBBannerView(activityRef.get());
        holder = new MtgBannerHolder(bannerView);
        // Records the outgoing request, with status 0, before the banner is initialised and
        // loaded.
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, this.thirdPosId, String.valueOf(this.loadStartTime), "", "", adData, this.adSlot, 0, "", this.requestParams, "4");
        int standardBannerSize = 0;

        // Code 0 selects the first case of applyBannerSize, and bannerSize must be set here before
        // init reads it.
        applyBannerSize(bannerView, standardBannerSize);

        // ntagid carries both MTG ids joined by "_"
        String[] split = sdkInfo.getNtagid().split("_");
        // The ntagid must contain at least one underscore, otherwise split[1] throws
        // ArrayIndexOutOfBoundsException; only the first two pieces are used.
        bannerView.init(bannerSize, split[0], split[1]);
        bannerView.setRefreshTime(10);
        bannerView.setAllowShowCloseBtn(true);

        // The listener is attached before load() so that every load result reaches it.
        bannerView.setBannerAdListener(new BannerAdListener() {

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner closeFullScreen: " + mBridgeIds.toString());
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner onAdClick: " + mBridgeIds.toString());
                reportCaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", requestParams, "4");

            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner onCloseBanner: " + mBridgeIds.toString());
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", requestParams, "4");

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner onLeaveApp: " + mBridgeIds.toString());
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMessage) {

                Log.e("ADallianceLog", "mtg banner onLoadFailed: " + errorMessage + "  " + mBridgeIds.toString());
                // In serial mode the failure is passed on to the bidding handler at once so the
                // next source can be tried.
                onAdResult(holder);
                // 并发控制
                if (biddingHandler != null) {
                    if (!requestParams.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }

                if (biddingHandler != null) {
                    // In parallel mode failures are counted, and the handler hears only once the
                    // count reaches the total; with parallelTotal 3, the third failure raises
                    // parallelDone to 3 and signals.
                    if (adRequest.isParallel) {
                        cache.parallelDone++;
                        if (cache.parallelDone >= cache.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                //fail
                if (holder != null && holder.getSecondaryListener() != null) {
                    // Failures reach the secondary listener under error code 100, together with
                    // the MBridge message.
                    holder.getSecondaryListener().onError(AdErrorFactory.create(100, errorMessage), AdErrorInfo.of(sdkInfo));
                }
                long currentTimestamp = System.currentTimeMillis();
                Log.e("ADallianceLog", "MTG" + " :" + (-1) + "; error message: " + errorMessage);

                // Closes the request record with status 1, the message and code -1.
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimestamp), errorMessage, String.valueOf(-1), adData, adSlot, 1, "", requestParams, "4");
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner onLoadSuccessed: " + mBridgeIds.toString());
                SdkLog.logDebug(MtgBannerAd.this, "gdt banner ad receiver, container: " + container + "; unified banner view: " + bannerView +
                        "; gdt banner ad view: " + holder + "; listener: " + (holder == null ? null : holder.getPrimaryListener()));
                // Marks the load as reported so that onLogImpression skips its fallback loaded
                // steps.
                onAdLoaded2(holder);
                loadReported = true;

                String biddingId = adData.getCrequestid();
                long currentTimestamp = System.currentTimeMillis();
                AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimestamp), "", "", adData, adSlot, 0, "", requestParams, "4");

                // Time since the event stored under this response's crequestid, passed as the cost
                // in the early-return result report.
                long biddingTimeCost = currentTimestamp - ConfigHolder.getEventTimestamp(biddingId);

                if (adSlot != null) {

                    // A set flag with a serial request means another source already rendered into
                    // this slot. The result is reported with type 3 and the method returns without
                    // showing, notifying the handler or sending the final reports.
                    if (adSlot.isFlag()) {
                        if (!requestParams.isParallel) {
                            SdkLog.logDebug(MtgBannerAd.this, "gdt banner ad receiver, banner ad HAD render ...");
                            AdReporter.getInstance().reportResult(3, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(currentTimestamp), String.valueOf(biddingTimeCost), "", adData);
                            return;
                        }
                    }
                    SdkLog.logDebug(MtgBannerAd.this, "gdt banner ad receiver, banner ad NOT render ...");
                    adSlot.setFlag(true);
                }

                // Serial requests show at once. A parallel request shows only if no source has
                // shown yet, since showBanner sets requestDone, and otherwise keeps the ad through
                // cacheAd.
                if (!adRequest.isParallel) {
                    showBanner();
                } else {
                    if (!cache.requestDone) {
                        showBanner();
                    } else {
                        // 缓存
                        cacheAd();
                    }
                }

                if (biddingHandler != null) {
                    // Only serial requests tell the handler about a successful load here; the
                    // parallel path above has no matching success call.
                    if (!requestParams.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }
                }

                currentTimestamp = System.currentTimeMillis();
                // Result type 0 and reportAdEnd(1, "") close a load that was shown or cached.
                AdReporter.getInstance().reportResult(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(currentTimestamp), "", "", adData);
                reportAdEnd(1, "");
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner onLogImpression: " + mBridgeIds.toString());
                SdkLog.logDebug(MtgBannerAd.this, "MTG banner ad receiver, container: " + container + "; unified banner view: " +
                        "; MTG banner ad view: " + holder + "; listener: " + (holder == null ? null : holder.getPrimaryListener()));
                // Impressions run the loaded step only if onLoadSuccessed has not already run it.
                if (!loadReported) {
                    onAdLoaded2(holder);
                }
                if (adSlot != null) {
                    // The flag ends up set in every branch except an already set flag with a
                    // serial request, where it is only logged.
                    if (adSlot.isFlag()) {
                        if (!requestParams.isParallel) {
                            SdkLog.logDebug(MtgBannerAd.this, "MTG banner ad receiver, banner ad HAD render ...");
                        } else {
                            SdkLog.logDebug(MtgBannerAd.this, "MTG banner ad receiver, banner ad NOT render ...");
                            adSlot.setFlag(true);
                        }
                    } else {
                        SdkLog.logDebug(MtgBannerAd.this, "MTG banner ad receiver, banner ad NOT render ...");
                        adSlot.setFlag(true);
                    }
                }

                // Runs the serial handler notice and the final result reports only if
                // onLoadSuccessed has not done so, then marks them done.
                if (!loadReported) {
                    loadReported = true;
                    if (biddingHandler != null) {
                        if (!requestParams.isParallel) {
                            biddingHandler.onSourceLoaded();
                        }
                    }

                    long currentTimestamp = System.currentTimeMillis();
                    AdReporter.getInstance().reportResult(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(currentTimestamp), "", "", adData);
                    reportAdEnd(1, "");
                }

                SdkLog.logDebug(MtgBannerAd.this, "MTG banner ad exposure...");
                // Impression bookkeeping happens on every impression callback, not just the first:
                // monitor report, onAdShow, play count and event 7.
                reportPaMonitor(AdSlotIds.slotNative, sdkInfo.getNtagid());// 广告展示上报
                if (holder != null && holder.getPrimaryListener() != null) {
                    holder.getPrimaryListener().onAdShow(AdDataConverter.convert(sdkInfo));

                }

                // The play count is keyed by origin id, the fixed network name "MTG", the ntagid
                // and the group id.
                AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "MTG", sdkInfo.getNtagid(), sdkInfo.getGroupId());
                AdReporter.getInstance().reportEvent(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", requestParams, "4");
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                Log.e("ADallianceLog", "mtg banner showFullScreen: " + mBridgeIds.toString());
            }
        });
        bannerView.load();


    }

    /**
     * Setting requestDone first makes later parallel successes cache instead of show, even when
     * the container or view is null and nothing is added.
     */
    public void showBanner() {
        cache.requestDone = true;
        if (container != null && bannerView != null) {
            // Clears the container so that only this banner is shown in it.
            container.removeAllViews();
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(outMetrics);
            int widthPixels = outMetrics.widthPixels;
            int heightPixels = outMetrics.heightPixels;
            // The shorter screen side becomes the banner width and three twentieths of it the
            // height; a 1080x1920 screen gives a 1080x162 pixel banner. The earlier
            // applyBannerSize layout is replaced by these params.
            int height = widthPixels < heightPixels ? widthPixels : heightPixels;
            int width = height * 3 / 20;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(height, width);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(this.bannerView, rlp);
            // Event 7 with second argument 0 marks the view being added to the container, unlike
            // the impression callback's event 7 with 1.
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", requestParams, "4");
        }
    }
}
