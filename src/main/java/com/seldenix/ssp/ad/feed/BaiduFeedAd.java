/*
 * Requests Baidu express feed ads as soon as it is constructed, renders each returned response,
 * and gives the rendered view to the host through the holder's callback or by attaching it to a
 * container. The constructor runs initialize, which sends the load-start report and creates the
 * native manager; loadAd then registers one listener for the no-ad, failure, load and close
 * events. Each loaded batch is appended to adList, which backs ItemAdapter, and every response in
 * it gets listeners and is rendered. A successful render either calls reportAdShow or, in parallel
 * mode once cacheState.requestDone is set, goes to addToCache. The static accessors at the end
 * give the anonymous listeners access to base-class fields.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.feed.AbstractExpressAd;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * Baidu express feed ad loaded through BaiduNativeManager.
 */
public class BaiduFeedAd extends FeedAdBase {
    /**
     * Created in initialize from the app context and the slot's ntagid; loadAd calls it, so it
     * must exist before the request starts.
     */
    public BaiduNativeManager nativeManager;
    /**
     * Replaced by every loadAd call, and the listeners read this field when an event fires. Its
     * callback receives the ready, click, close and failure events.
     */
    public TtFeedAd adHolder;
    public BaiduNativeManager.ExpressAdListener adListener2;
    public ItemAdapter adapter;
    /**
     * Set by onAdRenderSuccess only when adHolder and its callback are non-null; both onAdReady
     * and preloadAd hand out this view.
     */
    public View adView;
    /**
     * Collects the responses of every non-empty batch and is never cleared in this class;
     * ItemAdapter takes its count and items from it.
     */
    public List<ExpressResponse> adList = new ArrayList<>();
    /**
     * Holds only the latest batch as the SDK delivered it, which may be null or empty.
     */
    public List<ExpressResponse> loadedResponses;
    /**
     * Set once a response of the current batch has been shown outside parallel mode.
     */
    private boolean batchShown;

    /**
     * Passes null and the full-screen slot id to the base class.
     */
    public BaiduFeedAd(WeakReference<Activity> activity, Sdkinfo sdkinfo, AdRequestParams adRequest,
                       SAAllianceAdData adData, BidInfo adSlot,
                       AdCallbackWrapper callback, AdLifecycleListener biddingHandler,
                       String pkgReported, AdDispatcher cacheState) {
        super(activity, sdkinfo, null, AdSlotIds.slotFullScreen,
                adRequest, adData, adSlot, callback, biddingHandler,
                pkgReported, cacheState);
        // Must be set before initialize, because the load-start report and every request-id
        // accessor below return this package name.
        this.thirdPosId = ConfigHolder.getPackageName();
        // Created before loading starts, because onNativeLoad calls adapter.notifyDataSetChanged.
        adapter = new ItemAdapter(activityRef.get());
        initialize();
    }

    /**
     * Sends the start report with status 0 before the manager exists, so that report always comes
     * before any load result report.
     */
    public void initialize() {
        adData.setSpostype(3);
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance()
                .reportLoad(0,
                        sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime),
                        "", "", adData, adSlot, 0, "", adRequest, "3");
        nativeManager = new BaiduNativeManager(AdSdkManager.getInstance().getAppContext(),
                sdkInfo.getNtagid());
        loadAd();
    }

    public final void loadAd() {
        adHolder = new TtFeedAd();

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        adListener2 = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNoAd(int code, String msg) {
                AdLog.logError("白青藤低价feed广告 无广告返回，code=:" + code + " " + msg);

                // Outside parallel mode the bidding handler, if present, is told at once that this
                // source failed.
                if (getNoAdFallback(BaiduFeedAd.this) != null && !adRequest.isParallel) {
                    getNoAdCallback(BaiduFeedAd.this).onSourceFailed();
                }
                // In parallel mode the shared counter is raised first, and failure is reported
                // only from the count that reaches parallelTotal. With a total of 3, counts 1 and
                // 2 do nothing and count 3 calls onSourceFailed. Because the test is >=, any later
                // count calls it again.
                if (BaiduFeedAd.this.adRequest.isParallel) {
                    if (++BaiduFeedAd.this.cacheState.parallelDone
                            >= BaiduFeedAd.this.cacheState.parallelTotal) {
                        getNoAdRetryCallback(BaiduFeedAd.this).onSourceFailed();
                    }
                }

                long adEndTime = System.currentTimeMillis();
                // Load-end report with the SDK message and code and result status 1; the failure
                // path sends 2 and the success path sends 0.
                AdReporter.getInstance().reportLoad(1,
                        sdkInfo, sdkPosId, getRequestIdOnNoAd(BaiduFeedAd.this),
                        String.valueOf(adEndTime), msg, String.valueOf(code),
                        adData, getAdInfoOnNoAd(BaiduFeedAd.this),
                        1, "", adRequest, "3");
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                AdLog.logInfo("百度 onNativeLoad");
                adData.setSpostype(3);
                loadedResponses = list;
                // The holder goes to onAdLoaded2 before the batch is checked, so an empty batch
                // still counts as loaded there.
                dispatchRenderResult(BaiduFeedAd.this, adHolder);


                long adEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1,
                        sdkInfo, sdkPosId, getRequestIdOnLoad(BaiduFeedAd.this),
                        String.valueOf(adEndTime), "", "", adData, getAdInfoOnLoad(BaiduFeedAd.this),
                        0, "", adRequest, "3");

                // A null or empty batch adds nothing and renders nothing, so no show follows for
                // this load.
                if (loadedResponses != null && loadedResponses.size() > 0) {
                    adList.addAll(loadedResponses);
                    // Resetting the flag lets the first render of this new batch call reportAdShow
                    // again outside parallel mode.
                    batchShown = false;
                    setListeners(loadedResponses);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                AdLog.logError("广告请求失败:" + errorCode + message);
                // Unlike the load path, failure hands the holder to onAdResult.
                dispatchAdResult(BaiduFeedAd.this, adHolder);
                if (getFailFallback(BaiduFeedAd.this) != null && !adRequest.isParallel) {
                    getFailFallbackNotify(BaiduFeedAd.this).onSourceFailed();
                }
                if (BaiduFeedAd.this.adRequest.isParallel) {
                    if (++BaiduFeedAd.this.cacheState.parallelDone >= BaiduFeedAd.this.cacheState.parallelTotal) {
                        getFailRetryCallback(BaiduFeedAd.this).onSourceFailed();
                    }
                }
                // Each host notification is guarded because the holder's callback or ad info may
                // be unset.
                if (adHolder != null && adHolder.getCallback() != null) {
                    adHolder.getCallback().onAdFailed(errorCode, message);
                }
                if (adHolder != null && adHolder.getAdInfo() != null) {
                    adHolder.getAdInfo().onError(
                            AdErrorFactory.create(errorCode, message),
                            AdErrorInfo.of(sdkInfo));
                }
                long adEndTime = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1,
                        sdkInfo, sdkPosId, getRequestIdOnFail(BaiduFeedAd.this),
                        String.valueOf(adEndTime), message, String.valueOf(errorCode),
                        adData, getAdInfoOnFail(BaiduFeedAd.this),
                        2, "", adRequest, "3");
                // Ends the request through reportAdEnd with code 2, after every other notification
                // and report.
                notifyLoadFail(BaiduFeedAd.this, 2, message);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            // Forwards to the holder's onAdClose and sends action report 8 with arguments 1, 2;
            // the click report sends 1, 0.
            @Override
            public void onLpClosed() {
                if (adHolder != null) {
                    if (adHolder.getCallback() != null) {
                        adHolder.getCallback().onAdClose();
                    }
                }
                AdReporter.getInstance().reportAction(8,
                        1, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()),
                        getRequestIdOnClose(BaiduFeedAd.this), "", adData,
                        getAdInfoOnClose(BaiduFeedAd.this), "",
                        adRequest, "3");
            }
        };
        nativeManager.loadExpressAd(requestParameters, adListener2);

    }

    /**
     * Called only from onAdRenderSuccess, after adHolder and its callback were checked to be
     * non-null, which the onAdReady call depends on.
     */
    public void reportAdShow() {
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportPerformance(12, 2,
                2, sdkInfo, sdkPosId,
                thirdPosId, adData, adRequest,
                "", "3");
        // Once this is set, later parallel renders go to addToCache instead of showing.
        cacheState.requestDone = true;
        adHolder.getCallback().onAdReady(adView);

        AdReporter.getInstance().reportAction(7,
                0, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, "", adRequest, "3");
    }

    /**
     * Attaches the current adView, which is whichever response rendered last, to the caller's
     * container and sends the show reports.
     */
    @Override
    public void preloadAd(String cRequestId, ViewGroup container) {
        super.preloadAd(cRequestId, container);
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportPerformance(12, 2,
                2, sdkInfo, sdkPosId,
                thirdPosId, adData, adRequest,
                "", "3");

        SdkConfig2.pendingShow = false;
        // sdkInfo copied the previous request id above, so the first performance report carries
        // the old id, while the second report receives adData holding cRequestId.
        adData.setCrequestid(cRequestId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportPerformance(12, 0,
                0, sdkInfo, sdkPosId,
                "", adData, adRequest,
                adData.uuid, "3");

        container.addView(adView);

        AdReporter.getInstance().reportAction(7,
                0, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,
                adSlot, "", adRequest, "3");
    }

    /**
     * List adapter over adList. Each row is a reused or newly inflated ViewGroup that holds one
     * response's express view.
     */
    public class ItemAdapter extends BaseAdapter {
        public ItemAdapter(Context context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public ExpressResponse getItem(int position) {
            return adList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExpressResponse adResponse = getItem(position);

            ViewGroup cmContainer;
            // A recycled row is emptied so that the child-count check below adds this position's
            // view instead of keeping the previous one.
            if (convertView instanceof ViewGroup) {
                cmContainer = (ViewGroup) convertView;
                cmContainer.removeAllViews();
            } else {
                // The layout's root is used directly as the container, so the cast requires it to
                // be a ViewGroup.
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_native_listview_item, null);
                cmContainer = (ViewGroup) convertView;
            }

            View interactionView = adResponse.getExpressAdView();
            // The view is added only into an empty container; a null express view leaves the row
            // empty.
            if (cmContainer.getChildCount() == 0 && interactionView != null) {
                try {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Binds the activity from the weak reference. Any exception from this or from
                    // addView is dropped, and the row is returned without the ad.
                    adResponse.bindInteractionActivity((Activity) getActivityRef(BaiduFeedAd.this).get());
                    cmContainer.addView(interactionView, lp);
                } catch (Exception e) {
                }
            }

            return convertView;
        }
    }

    /**
     * Attaches interaction, privacy and dislike listeners to each response and then renders it.
     * Render results come back through onAdRenderSuccess or onAdRenderFail, and each listener
     * reads adHolder, adView and batchShown from the fields at event time.
     */
    public final void setListeners(List<ExpressResponse> list) {
        for (final ExpressResponse response : list) {
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdExposed() {
                    // Exposure goes through the base class's reportExposure with the current
                    // holder.
                    reportExposure(adHolder,
                            sdkPosId, getRequestIdOnExpose(BaiduFeedAd.this),
                            sdkInfo, adData, getAdInfoOnExpose(BaiduFeedAd.this), adRequest);
                }

                @Override
                public void onAdUnionClick() {
                }

                @Override
                public void onAdClick() {
                    // Sends the click monitoring report first, then calls the host callback, then
                    // sends action report 8 with arguments 1, 0.
                    reportAdClick(BaiduFeedAd.this, AdSlotIds.slotFullScreen,
                            sdkInfo.getNtagid());
                    if (adHolder != null) {
                        if (adHolder.getCallback() != null) {
                            adHolder.getCallback().onAdClick();
                        }
                    }
                    AdReporter.getInstance().reportAction(8,
                            1, 0, sdkInfo, sdkPosId,
                            String.valueOf(System.currentTimeMillis()), getRequestIdOnClick(BaiduFeedAd.this), "", adData,
                            getAdInfoOnClick(BaiduFeedAd.this), "", adRequest, "3");
                }

                @Override
                public void onAdRenderFail(View view, String msg, int code) {
                    // A render failure is only logged; no show or failure callback follows for
                    // that response.
                    AdLog.logError("onAdRenderFail: " + msg + code);
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    if (adHolder != null && adHolder.getCallback() != null) {
                        // Overwritten on every guarded successful render, even after the batch was
                        // already shown, so preloadAd attaches the most recently rendered view.
                        adView = view;
                        // With parallel requests only the first rendered ad is shown, later ones are cached
                        if (!adRequest.isParallel) {
                            // Outside parallel mode only the first rendered response of the
                            // batch calls reportAdShow.
                            if (!batchShown) {
                                batchShown = true;
                                reportAdShow();
                            }
                        } else {
                            // reportAdShow sets requestDone, so in parallel mode the first render
                            // that finds the flag false shows and every later one is cached.
                            if (!cacheState.requestDone) {
                                reportAdShow();
                            } else {
                                addToCache();
                            }
                        }
                    }
                }
            });
            // 隐私合规相关
            response.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowShow() {
                }

                @Override
                public void adDownloadWindowClose() {
                }

                @Override
                public void onADPrivacyClick() {
                }

                @Override
                public void onADPermissionClose() {
                }

                @Override
                public void onADPermissionShow() {
                }
            });
            // 负反馈相关
            response.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                @Override
                public void onDislikeWindowShow() {
                }

                @Override
                public void onDislikeItemClick(String reason) {
                }

                @Override
                public void onDislikeWindowClose() {
                }
            });
            // Rendering comes last, after all three listeners are attached, so the interaction
            // listener is in place when render results arrive.
            response.render();
        }
    }

    /**
     * The fallback and callback getters here and below all return biddingHandler. The request-id
     * getters return thirdPosId, the package name, and the ad-info getters return adSlot.
     */
    public static AdLifecycleListener getNoAdFallback(BaiduFeedAd a) {
        return a.biddingHandler;
    }

    public static void dispatchAdResult(BaiduFeedAd a, AbstractExpressAd adHolder) {
        a.onAdResult(adHolder);
    }

    public static AdLifecycleListener getNoAdCallback(BaiduFeedAd a) {
        return a.biddingHandler;
    }

    public static AdLifecycleListener getNoAdRetryCallback(BaiduFeedAd a) {
        return a.biddingHandler;
    }

    public static String getRequestIdOnNoAd(BaiduFeedAd a) {
        return a.thirdPosId;
    }

    public static BidInfo getAdInfoOnNoAd(BaiduFeedAd a) {
        return a.adSlot;
    }

    public static String getRequestIdOnClose(BaiduFeedAd a) {
        return a.thirdPosId;
    }

    public static BidInfo getAdInfoOnClose(BaiduFeedAd a) {
        return a.adSlot;
    }

    public static String getRequestIdOnClick(BaiduFeedAd a) {
        return a.thirdPosId;
    }

    public static BidInfo getAdInfoOnLoad(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adSlot;
    }

    public static BidInfo getAdInfoOnClick(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adSlot;
    }

    public static String getRequestIdOnExpose(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.thirdPosId;
    }

    public static BidInfo getAdInfoOnExpose(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adSlot;
    }

    /**
     * Returns a raw WeakReference, which is why getView casts its referent to Activity.
     */
    public static WeakReference getActivityRef(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.activityRef;
    }

    public static AdLifecycleListener getFailFallback(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.biddingHandler;
    }

    public static AdLifecycleListener getFailFallbackNotify(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.biddingHandler;
    }

    public static AdLifecycleListener getFailRetryCallback(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.biddingHandler;
    }

    public static String getRequestIdOnFail(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.thirdPosId;
    }

    public static BidInfo getAdInfoOnFail(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.adSlot;
    }

    public static String getRequestIdOnLoad(BaiduFeedAd baiduFeedAd) {
        return baiduFeedAd.thirdPosId;
    }

    /**
     * Ends the request through the base class's reportAdEnd; onNativeFail passes code 2.
     */
    public static void notifyLoadFail(BaiduFeedAd baiduFeedAd, int code, String msg) {
        baiduFeedAd.reportAdEnd(code, msg);
    }

    public static void dispatchRenderResult(BaiduFeedAd baiduFeedAd, AbstractExpressAd adHolder) {
        baiduFeedAd.onAdLoaded2(adHolder);
    }

    public static void reportAdClick(BaiduFeedAd baiduFeedAd, String slotFullScreen, String sdkType) {
        baiduFeedAd.reportCaMonitor(slotFullScreen, sdkType);
    }

    /**
     * Same as calling setListeners directly, which also renders every response in the list.
     */
    public static void bindResponseListeners(BaiduFeedAd baiduFeedAd, List<ExpressResponse> loadedResponses) {
        baiduFeedAd.setListeners(loadedResponses);
    }
}
