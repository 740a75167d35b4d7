/*
 * Runs one Baidu template (express) feed ad as a bidding source and hands its rendered view to the
 * host. The constructor calls startRequest, which sends the start reports and creates the Baidu
 * manager, and then loadAd, which registers the load listener and asks for ads. On load, the first
 * non-null response's ECPM becomes the sort price; if that price is above zero the ad is announced
 * as loaded and fill is reported. Every response is then stored, bound to interaction listeners,
 * rendered and told its winning price. Render success stores the view in expressAdView, which
 * preloadAd or showCachedAd later shows, while success and failure paths both bump the shared
 * cacheState bidding counters.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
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

/**
 * 百度模板信息流 bidding 广告
 */
public class BaiduExpressAd extends FeedAdBase {

    public BaiduNativeManager.ExpressAdListener adListener4;
    public BaiduNativeManager nativeManager;
    public RequestParameters requestParameters;

    /**
     * Backs ExpressAdapter. Each onNativeLoad appends to it and nothing here removes entries.
     */
    public List<ExpressResponse> responses = new ArrayList<ExpressResponse>();
    public ExpressAdapter adapter;
    /**
     * Raw ECPM string of the first non-null response. It stays empty if parsing failed on the
     * first load, and bindResponses then skips biddingSuccess.
     */
    public String bidPrice = "";
    public TtFeedAd adHolder;
    public View expressAdView;
    /**
     * Set to true when the ad is shown, so that the first click afterwards sends one click report.
     * onAdClick clears it, so later clicks only reach the host callback.
     */
    public boolean clickTracked = false;

    public BaiduExpressAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, AdRequestParams mAdRequest,
                          SAAllianceAdData mAdData,
                          BidInfo bidInfoBean,
                          AdCallbackWrapper mAdCallback,
                          AdLifecycleListener adLifecycleListener,
                          String mSdkPosId,
                          AdDispatcher adDispatcher) {
        super(activityRef, sdkInfo, null, AdSlotIds.slotFullScreen, mAdRequest, mAdData, bidInfoBean, mAdCallback, adLifecycleListener, mSdkPosId,
                adDispatcher);
        // The package name is used as thirdPosId in every report below.
        this.thirdPosId = ConfigHolder.getPackageName();
        // The activity must still be alive here, because the adapter constructor calls
        // getSystemService on this context.
        adapter = new ExpressAdapter(activityRef.get());
        isBidding = true;
        // The request starts inside the constructor, so nativeManager and adListener4 are set
        // before the constructor returns.
        startRequest();
    }

    public void startRequest() {
        adData.setSpostype(3);
        loadStartTime = System.currentTimeMillis();
        // Billing is reported with status 0 and the start time before loading. The outcome comes
        // later, as status 1 in onNativeLoad or 2 in onNativeFail.
        AdReporter.getInstance().reportBilling(
                4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                loadStartTime + "", loadStartTime + "", "",
                0, "", "3");

        // Request start with status 0. The end is reported as 1 on fill (also used on no-fill with
        // the error code), and as 2 on failure.
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId,
                thirdPosId, loadStartTime + "", "", "", adData, adSlot, 0, "", adRequest, "3");

        //创建百度SDK对应的广告构建器
        nativeManager = new BaiduNativeManager(AdSdkManager.getInstance().getAppContext(), sdkInfo.getNtagid());// 此处应用context避免内存泄露

        // loadAd relies on nativeManager having been created on the line above.
        loadAd();
    }

    public final void loadAd() {
        // A fresh holder is made for each load, and every callback below reads whichever holder is
        // current.
        adHolder = new TtFeedAd();
        //构造请求参数
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();

        /**
         * 加载并请求广告信息
         */
        adListener4 = new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> responses) {
                adData.setSpostype(3);
                // The loop breaks at the first non-null response, so only that response sets the
                // price. For example, ECPM "1500" gives sort price "15.0" and bidPrice "1500".
                for (ExpressResponse response : responses) {
                    if (response != null) {
                        try {
                            sdkInfo.setSortPrice(Integer.parseInt(response.getECPMLevel()) / 100.0f + "");
                            bidPrice = response.getECPMLevel();
                            // A price of zero or less, for example "0", keeps sort price "0.0" but
                            // skips onAdLoaded2 and the fill reports.
                            if (Integer.parseInt(response.getECPMLevel()) <= 0) {
                                KLog.logInfo("ADallianceLog", "bd 信息流 bidding 获取价格小于0不报填充 " + response.getECPMLevel());
                                break;
                            } else {
                                AdLog.logInfo("百度bidding onNativeLoad");
                                // 广告加载回调
                                onAdLoaded2(adHolder);
                                long requestEnd = System.currentTimeMillis();
                                AdReporter.getInstance().reportRequest(1, sdkInfo,
                                        sdkPosId,
                                        thirdPosId,
                                        requestEnd + "", "", "", adData,
                                        adSlot, 0, "", adRequest, "3");
                                AdReporter.getInstance().reportBilling(
                                        4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                                        System.currentTimeMillis() + "", System.currentTimeMillis() + "", "",
                                        1, bidPrice, "3");
                            }
                        } catch (Exception e) {
                            // If the ECPM is not an integer, parseInt throws before bidPrice is
                            // assigned, so bidPrice keeps its earlier value.
                            sdkInfo.setSortPrice("-1");
                        }

                        break;
                    }
                }

                // The responses are stored and bound even when the price was zero or could not be
                // parsed.
                if (responses.size() > 0) {
                    // The qualified name is needed because the callback parameter shadows the
                    // field.
                    BaiduExpressAd.this.responses.addAll(responses);
                    bindResponses(responses);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoAd(int code, String msg) {
                AdLog.logError("无广告返回，code=:" + code + " " + msg);
                // A serial request reports failure at once. The parallel case below waits for
                // every source.
                if (biddingHandler != null) {
                    if (!adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }
                //并行广告请求时
                if (adRequest.isParallel && biddingHandler != null) {
                    // The parallel failure is counted here. onSourceFailed fires when the done count
                    // reaches the total.
                    cacheState.parallelDone++;
                    // For example, with parallelTotal 3 the third failing source is the one that
                    // triggers onSourceFailed.
                    if (cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                try {
                    sdkInfo.setSortPrice("-1");
                    // feedBiddingCount counts finished bidding sources. Any error from the price
                    // update is swallowed so that the report below is still sent.
                    cacheState.feedBiddingCount++;
                    cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount, cacheState.feedReadyCount);
                } catch (Exception e) {
                }
                //广告报错填充率
                long requestEnd = System.currentTimeMillis();
                // Status 1 with the SDK message and code marks a request that ended without an ad.
                AdReporter.getInstance().reportRequest(1, sdkInfo,
                        sdkPosId,
                        thirdPosId,
                        requestEnd + "", msg, code + "", adData,
                        adSlot, 1, "", adRequest, "3");
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page is passed to the host as onAdClose and then reported as
                // event type 2.
                if (adHolder != null && adHolder.getCallback() != null) {
                    adHolder.getCallback().onAdClose();
                }
                //关闭详情页
                AdReporter.getInstance().reportEvent(8, 1,
                        2, sdkInfo,
                        sdkPosId,
                        System.currentTimeMillis() + "",
                        thirdPosId, "", adData,
                        adSlot, "", adRequest, "3");
            }

            @Override
            public void onNativeFail(int code, String msg) {
                AdLog.logError("广告请求失败:" + code + msg);
                //广告加载失败回调
                onAdResult(adHolder);
                if (adHolder != null && adHolder.getCallback() != null) {
                    adHolder.getCallback().onAdError(code, msg);
                }

                if (adHolder != null && adHolder.getAdInfo() != null) {
                    adHolder.getAdInfo().onError(
                            AdErrorFactory.create(code, msg),
                            AdErrorInfo.from(sdkInfo));
                }

                //request 请求结束
                long requestEnd = System.currentTimeMillis();
                // Time from startRequest to failure. For example, a start at 1000 and an end at
                // 1350 give 350.
                long duration = requestEnd - loadStartTime;
                AdReporter.getInstance().reportRequest(1, sdkInfo,
                        sdkPosId,
                        thirdPosId,
                        requestEnd + "", msg, code + "", adData,
                        adSlot, 2, "", adRequest, "3");
                reportAdEnd(2, msg);
                try {
                    sdkInfo.setSortPrice("-1");
                    cacheState.feedBiddingCount++;
                    cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount, cacheState.feedReadyCount);
                } catch (Exception e) {
                }
                //请求流程结束 计费成功比率数据上报：
                AdReporter.getInstance().reportBilling(
                        4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                        requestEnd + "", duration + "", "", 2,
                        "", "3");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        };
        requestParameters = parameters;
        //请求模板信息流广告
        nativeManager.loadExpressAd(parameters, adListener4);
    }

    /**
     * Every response gets the same listeners. The winning price sent to each one is derived from
     * the shared bidPrice, not from that response's own ECPM.
     */
    public final void bindResponses(List<ExpressResponse> responses) {
        for (ExpressResponse r : responses) {
            // 注册广告交互事件监听
            r.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {

                @Override
                public void onAdClick() {
                    //广告点击回调
                    reportCaMonitor(AdSlotIds.slotFullScreen, sdkInfo.getNtagid());
                    if (adHolder != null && adHolder.getCallback() != null) {
                        adHolder.getCallback().onAdClick();
                    }
                    if (clickTracked) {
                        clickTracked = false;
                        AdReporter.getInstance().reportEvent(8, 1,
                                0, sdkInfo,
                                sdkPosId,
                                System.currentTimeMillis() + "",
                                thirdPosId, "", adData,
                                adSlot, "", adRequest, "3");
                    }
                }

                @Override
                public void onAdUnionClick() {
                }

                @Override
                public void onAdExposed() {
                    // The sort price is adjusted before exposure is reported, so the exposure
                    // report carries the adjusted value.
                    fixSortPrice(sdkInfo);
                    reportExposure(adHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                }

                @Override
                public void onAdRenderFail(View arg0, String arg1, int arg2) {
                    AdLog.logError("onAdRenderFail: " + arg1 + arg2);
                }

                @Override
                public void onAdRenderSuccess(View arg0, float arg1, float arg2) {
                    // The view is stored only if the host has a callback. When several responses
                    // render, the last one to succeed decides which view is shown.
                    if (adHolder != null && adHolder.getCallback() != null) {
                        expressAdView = arg0;
                        // Each render success counts as a finished bidding source, in the same way
                        // as the failure paths.
                        cacheState.feedBiddingCount++;
                        cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount, cacheState.feedReadyCount);
                    }
                }

            });

            r.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {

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
                public void onADPermissionShow() {
                }

                @Override
                public void onADPermissionClose() {
                }

            });

            r.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {

                @Override
                public void onDislikeItemClick(String arg0) {
                }

                @Override
                public void onDislikeWindowClose() {
                }

                @Override
                public void onDislikeWindowShow() {
                }

            });

            // Rendering is what leads to onAdRenderSuccess or onAdRenderFail above.
            r.render();
            if (bidPrice != null && !bidPrice.equals("")) {
                // Five is subtracted and the result truncated to an int. For example, "1500" gives
                // 1495, while "3" gives -2, and then no winning notice is sent.
                int sortPrice = (int) (Float.parseFloat(bidPrice) - 5.0f);
                if (sortPrice > 0) {
                    r.biddingSuccess(String.valueOf(sortPrice));
                }
            }
        }
    }

    /**
     * Adapts the stored responses for a list view, one express ad view per row.
     */
    public class ExpressAdapter extends BaseAdapter {

        public ExpressAdapter(Context mContext) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return responses.size();
        }

        @Override
        public ExpressResponse getItem(int position) {
            return responses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ExpressResponse ad = getItem(position);
            // A recycled row is emptied so that it can take the view of the new position.
            if (convertView instanceof ViewGroup) {
                ((ViewGroup) convertView).removeAllViews();
            }

            ViewGroup containerView = null;
            if (convertView instanceof ViewGroup) {
                containerView = (ViewGroup) convertView;
            } else {
                containerView = (ViewGroup) LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.feed_native_listview_item, null);
                convertView = containerView;
            }

            View view = ad.getExpressAdView();
            // The view is only added into an empty container.
            if (containerView.getChildCount() == 0 && view != null) {
                try {
                    final ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 在合适的地方调用绑定
                    ad.bindInteractionActivity(activityRef.get());
                    containerView.addView(view, param);
                } catch (Exception e) {
                }
            }
            return convertView;
        }

    }

    /**
     * 将已渲染的广告视图添加到容器中展示
     */
    @Override
    public void preloadAd(String saExtra, ViewGroup viewGroup) {
        super.preloadAd(saExtra, viewGroup);
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(this.adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(this.adData.getCrequestid());
        // This display report is sent before the checks below, so it goes out even when nothing
        // can be shown.
        AdReporter.getInstance().reportDisplay(12, 2, 2, sdkInfo,
                this.sdkPosId, this.thirdPosId, adData, adRequest, "", "3");
        // Without a rendered view there is nothing to add, so the method stops after the first
        // report.
        if (expressAdView == null) {
            return;
        }
        // The static slot is cleared after a successful display, so a second call returns here and
        // the view is added at most once.
        if (BidDispatcher.baiduExpressAd == null) {
            return;
        }
        SdkConfig2.preloadPending = false;
        adData.setCrequestid(saExtra);
        // Arms the single click report for this display.
        clickTracked = true;
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportDisplay(12, 0,
                0, sdkInfo,
                this.sdkPosId, "", adData, adRequest, adData.uuid, "3");
        viewGroup.addView(expressAdView);
        AdReporter.getInstance().reportEvent(7, 0,
                0, sdkInfo,
                this.sdkPosId, System.currentTimeMillis() + "",
                thirdPosId, "", adData, adSlot, "", adRequest, "3");
        // Releasing the static slot marks this cached ad as used.
        BidDispatcher.baiduExpressAd = null;
    }

    /**
     * 展示缓存广告
     */
    public void showCachedAd(String saExtra, ViewGroup viewGroup, String sdkPosId, String thirdPosId, SAAllianceAdData adData) {
        // The sdkPosId and thirdPosId used below are the parameters, which shadow the fields, so
        // these reports carry the ids supplied by the caller.
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(this.adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(this.adData.getCrequestid());
        AdReporter.getInstance().reportDisplay(12, 2, 2, sdkInfo,
                sdkPosId, thirdPosId, this.adData, adRequest, "", "3");
        // The first call, while requestDone is false, shows the ad directly. Setting the flag
        // sends later calls to the branch that puts the ad back into the cache if the static slot
        // still holds it.
        if (!cacheState.requestDone) {
            this.adData.setCrequestid(saExtra);
            sdkInfo.setmAdDataId(this.adData.hashCode());
            sdkInfo.setIsShow("4");
            AdReporter.getInstance().reportDisplay(12, 0,
                    0, sdkInfo,
                    sdkPosId, "", this.adData, adRequest, this.adData.uuid, "3");
            KLog.logInfo("ADallianceLog", "直接展示百度 信息流 bidding缓存广告");
            cacheState.requestDone = true;
            // If the holder has no callback, the exception is only printed and
            // BidDispatcher.baiduExpressAd is not cleared.
            try {
                clickTracked = true;
                adHolder.getCallback().onAdViewReady(expressAdView);
                AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo,
                        sdkPosId, System.currentTimeMillis() + "",
                        thirdPosId, "", this.adData, adSlot, "", adRequest, "3");
                BidDispatcher.baiduExpressAd = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (BidDispatcher.baiduExpressAd != null) {
                addToCache();
            }
        }
    }

}
