/*
 * Loads Baidu native feed ads through BaiduNativeManager, prices them for header bidding and
 * renders them in a LoadMoreListView that is attached to the app's container later. Construction
 * calls loadAd at once. Its listener prices the first non-null response, reports load stages and
 * results through AdReporter, updates the bidding counts shared in cacheState, and fills adList,
 * from which FeedAdapter builds one row per response. The list view is attached either by
 * preloadAd or by showCachedAd, and either path clears the static BidDispatcher.containerFeedAd
 * slot when it attaches the view. Row callbacks from the Baidu SDK report exposure, exposure
 * failure and clicks, and pass clicks and landing-page closes to the callback held by feedAd.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.builder.DefaultImageBuilder;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.baidu.mobads.sdk.api.BDMarketingTextView;
import com.baidu.mobads.sdk.api.BDRefinedActButton;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A FeedAdBase for one Baidu feed source; the inherited adData, sdkInfo, adSlot, adRequest,
 * cacheState and activityRef fields supply the context of the reports below.
 */
public class ContainerFeedAd extends FeedAdBase {

    /**
     * Created in loadAd with the source's ntagid as the Baidu placement id.
     */
    public BaiduNativeManager nativeManager;
    /**
     * A TtFeedAd created in loadAd to carry the app's callback and ad info; the load listener and
     * row callbacks reach the app through it and check both for null first.
     */
    public TtFeedAd feedAd;
    /**
     * Inflated without a parent so it can later be added to the container given to preloadAd or
     * showCachedAd; an Android view takes one parent at a time, so adding it a second time without
     * removing it throws.
     */
    public LoadMoreListView listView;

    /**
     * Every response from every load, in arrival order; the adapter reads its rows from here, and
     * a dislike in template 5 removes from it.
     */
    public List<NativeResponse> adList = new ArrayList<NativeResponse>();

    public FeedAdapter adapter;
    /**
     * The last non-empty batch handed to onNativeLoad.
     */
    public List<NativeResponse> loadedResponses;
    /**
     * Selects the row template in getView: 1 is the single-image layout, 2 the three-image layout,
     * 5 the SDK's FeedNativeView; it starts at 1.
     */
    public int viewType = 1;
    /**
     * The raw eCPM level string of the priced response, passed unchanged to the success stage
     * report.
     */
    public String ecpm = "";

    public ContainerFeedAd(WeakReference<Activity> activityRef, ViewGroup mContainer, Sdkinfo sdkinfo,
            AdRequestParams mAdRequest, SAAllianceAdData allianceAdData, BidInfo bidInfo, AdCallbackWrapper callback,
            AdLifecycleListener l, String sdkPosId, AdDispatcher cacheState) {
        // The slot id passed up to the base class is AdSlotIds.slotFullScreen.
        super(activityRef, sdkinfo, mContainer, AdSlotIds.slotFullScreen, mAdRequest, allianceAdData, bidInfo, callback,
                l, sdkPosId, cacheState);
        // The third-party position id used in results and events is the package name from
        // ConfigHolder.
        this.thirdPosId = ConfigHolder.getPackageName();
        // The request starts during construction, so activityRef must still hold the activity and
        // sdkInfo must already carry the ntagid.
        loadAd();
    }

    /**
     * Shows this ad from the bidding cache: adsourceid becomes adData's request id, sdkInfo is
     * tagged with adData's hash and show state "4", and a display event is reported before the
     * list view is attached or the ad is cached.
     */
    public void showCachedAd(String adsourceid, ViewGroup mContainer, String posId, String sortPrice,
            SAAllianceAdData adData) {
        this.adData.setCrequestid(adsourceid);
        this.sdkInfo.setmAdDataId(this.adData.hashCode());
        this.sdkInfo.setIsShow("4");
        // 上报预缓存展示曝光
        AdReporter.getInstance().reportDisplayEvent(12, 0, 0, sdkInfo, posId, "", this.adData,
                adRequest, this.adData.uuid, "3");

        //广告上报
        if (!cacheState.requestDone) {
            // When the dispatch has no finished request yet, this ad takes it: requestDone is set
            // first so any later call goes to the cache branch, then the list view is attached and
            // event 7 is reported with sortPrice.
            KLog.logInfo("ADallianceLog", "直接展示百度 信息流 bidding缓存广告");
            this.cacheState.requestDone = true;
            mContainer.addView(listView);
            AdReporter.getInstance()
                    .reportEvent(7, 0, 0, sdkInfo, posId, String.valueOf(System.currentTimeMillis()),
                            sortPrice, "", this.adData, adSlot, "", adRequest, "3");
            // Clearing the static slot keeps preloadAd from attaching the same list view a second
            // time.
            BidDispatcher.containerFeedAd = null;
        } else {
            // Otherwise the ad is kept through the inherited addToCache, but only while the static
            // slot still refers to a container feed ad.
            if (BidDispatcher.containerFeedAd != null) {
                addToCache();
            }
        }
    }

    // 是否为带完整应用信息的下载类广告
    public final boolean isDownloadAd(NativeResponse ad) {
        // Action type 2 counts as a download ad only when version, publisher, privacy link and
        // permission link are all non-empty; any missing one gives false, and the row then uses
        // the normal layout with its own action button.
        if (ad.getAdActionType() == 2) {
            if (TextUtils.isEmpty(ad.getAppVersion())) {
                return false;
            }
            if (TextUtils.isEmpty(ad.getPublisher())) {
                return false;
            }
            if (TextUtils.isEmpty(ad.getAppPrivacyLink())) {
                return false;
            }
            if (TextUtils.isEmpty(ad.getAppPermissionLink())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the start as stage 4 with status 0 and result 0, both stamped with loadStartTime,
     * builds the list view and adapter, then requests feed ads whose outcome arrives only through
     * the listener below.
     */
    public final void loadAd() {
        // Position type 3 is stored in adData before any report reads it.
        adData.setSpostype(3);

        // A new placeholder per load; a callback set on an earlier feedAd is not carried over.
        feedAd = new TtFeedAd();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance()
                .reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                        String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "3");
        AdReporter.getInstance()
                .reportResult(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "",
                        "", adData, adSlot, 0, "", adRequest, "3");

        // Inflated with a null root and no attach, so its layout params come from whichever
        // container it is added to later.
        listView = (LoadMoreListView) LayoutInflater.from(activityRef.get())
                .inflate(R.layout.ks_load_more_listview, null, false);
        adapter = new FeedAdapter(activityRef.get());
        listView.setAdapter(adapter);
        nativeManager = new BaiduNativeManager(activityRef.get(), sdkInfo.getNtagid());
        // Download actions use confirm policy 1.
        final RequestParameters build = new RequestParameters.Builder().downloadAppConfirmPolicy(1)
                .build();
        // The fail, no-ad and load paths each pre-increment cacheState.feedBiddingCount and pass
        // it to updateBiddingPrice with type 3 and feedReadyCount; the load path does so only when
        // the list holds a non-null response.
        nativeManager.loadFeedAd(build, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int i, String s) {
                AdLog.logError("广告请求失败:" + i + s);
                // The failure goes to the base class first, then to the app's render-fail callback
                // and the ad-info error, each only when feedAd holds one.
                onAdResult(feedAd);

                if (feedAd != null && feedAd.getCallback() != null) {
                    feedAd.getCallback().onRenderFail(i, s);
                }
                if (feedAd != null && feedAd.getAdInfo() != null) {
                    feedAd.getAdInfo().onError(AdErrorFactory.create(i, s),
                            AdErrorInfo.create(sdkInfo));
                }
                try {
                    // A price of -1 marks this source as having no bid; because of the
                    // pre-increment a count of 0 is passed as 1, and any exception from the update
                    // is swallowed so the reports below still run.
                    sdkInfo.setSortPrice("-1");
                    cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount,
                            cacheState.feedReadyCount);
                } catch (Exception e) {

                }
                // Stage 4 is reported here with status 2, against status 0 at the start and 1 on a
                // priced load.
                AdReporter.getInstance()
                        .reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                                String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()),
                                "", 2, "", "3");
                long loadEndTime = System.currentTimeMillis();
                // The SDK's message and code go into the result report with status 2.
                AdReporter.getInstance()
                        .reportResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime),
                                s, String.valueOf(i), adData, adSlot, 2, "", adRequest, "3");
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // The loop only finds the first non-null response; the break ends it after that
                // response whatever the outcome.
                for (NativeResponse nr : list) {
                    if (nr == null) {
                        continue;
                    }
                    // Keeps a failing updateBiddingPrice call from being counted a second time in
                    // the catch block.
                    boolean biddingCounted = false;
                    try {
                        // Only the first non-null response is priced, because of the break below.
                        // The eCPM level is parsed as an integer and divided by 100, so "1250"
                        // becomes a sort price of "12.5". A non-numeric level throws before the
                        // bidding update, which leaves the sort price at "-1"; the bid is then
                        // counted in the catch block.
                        sdkInfo.setSortPrice("" + Integer.parseInt(nr.getECPMLevel()) / 100.0F);
                        ecpm = nr.getECPMLevel();
                        // A level of zero or below still sets the price and counts the bid, but
                        // skips the fill call and both success reports.
                        if (Integer.parseInt(nr.getECPMLevel()) <= 0) {
                            KLog.logInfo("ADallianceLog", "bd 信息流 bidding 获取价格小于0不报填充 " + nr.getECPMLevel());
                        } else {
                            AdLog.logInfo("百度 onNativeLoad");
                            // The base class learns of the fill through onAdLoaded2 before the
                            // result and stage reports are sent.
                            onAdLoaded2(feedAd);
                            long loadEndTime = System.currentTimeMillis();
                            AdReporter.getInstance()
                                    .reportResult(1, sdkInfo, sdkPosId, thirdPosId,
                                            String.valueOf(loadEndTime), "", "", adData, adSlot, 0, "",
                                            adRequest, "3");
                            AdReporter.getInstance()
                                    .reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(),
                                            String.valueOf(System.currentTimeMillis()),
                                            String.valueOf(System.currentTimeMillis()), "", 1, ecpm, "3");
                        }
                        biddingCounted = true;
                        // With a level of "1250" and feedBiddingCount at 2, the count becomes 3
                        // and is passed with sortPrice "12.5".
                        cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount,
                                cacheState.feedReadyCount);
                    } catch (Exception e) {
                        // The price is reset to -1 even when only the bidding update failed; the
                        // count is raised here only if the try block never reached its own
                        // increment.
                        sdkInfo.setSortPrice("-1");
                        if (!biddingCounted) {
                            try {
                                cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount,
                                        cacheState.feedReadyCount);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    break;
                }
                // The list is filled even when the price was zero or unparseable, so rows can
                // exist for a response that did not bid; an empty list adds nothing, notifies
                // nothing and updates no count.
                if (list.size() > 0) {
                    loadedResponses = list;
                    // adList grows across loads so the adapter shows every batch, while
                    // loadedResponses keeps only the last one.
                    adList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNoAd(int i, String s) {
                // No ad is reported as result status 1 with the SDK's code and message, then
                // priced at -1 and counted like a failure; the app's callbacks are not told.
                AdLog.logError("feed广告 无广告返回，code=:" + i + " " + s);
                long loadEndTime = System.currentTimeMillis();
                AdReporter.getInstance()
                        .reportResult(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadEndTime),
                                s, String.valueOf(i), adData, adSlot, 1, "", adRequest, "3");
                try {
                    sdkInfo.setSortPrice("-1");
                    cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount,
                            cacheState.feedReadyCount);
                } catch (Exception e) {

                }
            }

            // Video download outcomes are not acted on.
            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
                // Closing the landing page reaches the app as onAdClose and is reported as event 8
                // with sub-codes 1 and 2.
                if (feedAd != null && feedAd.getCallback() != null) {
                    feedAd.getCallback().onAdClose();
                }
                AdReporter.getInstance()
                        .reportEvent(8, 1, 2, sdkInfo, sdkPosId,
                                String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "",
                                adRequest, "3");
            }
        });
    }

    @Override
    public void preloadAd(String ecpm, ViewGroup mContainer) {
        super.preloadAd(ecpm, mContainer);
        if (listView != null && BidDispatcher.containerFeedAd != null) {
            // The feedEnabled flag of SdkConfig2 is turned off and the passed ecpm string becomes
            // adData's request id before event 7 is reported.
            SdkConfig2.feedEnabled = false;
            adData.setCrequestid(ecpm);
            mContainer.addView(listView);
            AdReporter.getInstance()
                    .reportEvent(7, 0, 0, sdkInfo, sdkPosId,
                            String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest,
                            "3");
            BidDispatcher.containerFeedAd = null;
        }
    }

    /**
     * GONE removes the download strip from layout, so normal ads leave no empty space for it.
     */
    public final void hideDownloadContainer(View convertView) {
        convertView.findViewById(R.id.app_download_container).setVisibility(View.GONE);
    }

    /**
     * Clicks on the given logo view are passed to the response's unionLogoClick.
     */
    public final void bindLogoClick(View convertView, final int targetId, final NativeResponse ad) {
        convertView.findViewById(targetId).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.unionLogoClick();
            }
        });
    }

    /**
     * Fills the download strip of a row for ads that pass isDownloadAd: version text prefixed with
     * "版本 ", publisher text, privacy and permission click-through, and one action button.
     */
    public final void bindDownloadInfo(View convertView, DefaultImageBuilder viewTagImageBuilder,
            final NativeResponse ad) {
        RelativeLayout downloadContainer = (RelativeLayout) convertView
                .findViewById(R.id.app_download_container);
        downloadContainer.setVisibility(View.VISIBLE);

        // 版本号
        viewTagImageBuilder.setImageResource(R.id.native_version)
                .setText("版本 " + ad.getAppVersion());
        // 发布者
        viewTagImageBuilder.setImageResource(R.id.native_publisher)
                .setText(ad.getPublisher());
        convertView.findViewById(R.id.native_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.privacyClick();
            }
        });
        convertView.findViewById(R.id.native_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.permissionClick();
            }
        });

        // Any action button from an earlier bind is removed, then a new one is added, sized 64x24
        // dp, right-aligned and vertically centred with an 8 dp right margin.
        for (int i = downloadContainer.getChildCount() - 1; i >= 0; i--) {
            if (downloadContainer.getChildAt(i) instanceof BDRefinedActButton) {
                downloadContainer.removeViewAt(i);
            }
        }
        BDRefinedActButton actButton = new BDRefinedActButton(activityRef.get());
        actButton.setAdData(ad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(activityRef.get(), 64.0F), DensityUtils.dpToPx(activityRef.get(), 24.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = DensityUtils.dpToPx(activityRef.get(), 8.0F);
        downloadContainer.addView(actButton, params);
    }

    /**
     * Adapter over adList; every item must be an XAdNativeResponse, because getView casts it.
     */
    public class FeedAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public FeedAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public NativeResponse getItem(int arg0) {
            return adList.get(arg0);
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the id, so ids shift when a dislike removes an earlier row.
            return arg0;
        }

        /**
         * Each template branch reuses the recycled view only when its tag matches the template,
         * else inflates that template's layout and tags it; every row then gets registered with
         * the SDK for exposure and click callbacks.
         */
        @Override
        public View getView(final int position, View originView, ViewGroup parent) {
            View convertView = originView;
            final XAdNativeResponse nrAd = (XAdNativeResponse) getItem(position);

            // 普通组原生模版
            if (viewType == 1) {
                if (convertView != null && ((Integer) convertView.getTag()) == 1) {
                    // reuse view
                } else {
                    convertView = inflater.inflate(R.layout.feed_native_listview_ad_row, null);
                    convertView.setTag(1);
                }
                // setImageResource points the builder at one child view, and the following call
                // sets that view's text or loads its image.
                DefaultImageBuilder viewTagImageBuilder = new DefaultImageBuilder(convertView);

                viewTagImageBuilder.setImageResource(R.id.native_icon_image)
                        .loadImageCached(nrAd.getIconUrl(), false, true);

                viewTagImageBuilder.setImageResource(R.id.native_main_image)
                        .loadImageCached(nrAd.getImageUrl(), false, true);
                viewTagImageBuilder.setImageResource(R.id.native_text).setText(nrAd.getDesc());

                viewTagImageBuilder.setImageResource(R.id.native_marketing_pendant)
                        .loadImageCached(nrAd.getMarketingPendant(), false, true);
                BDMarketingTextView markingTextView = convertView.findViewById(R.id.native_title);
                markingTextView.setTextFontSizeSp(16);
                markingTextView.setTextMaxLines(2);
                markingTextView.setEllipsize(TextUtils.TruncateAt.END);
                markingTextView.setAdData(nrAd, nrAd.getTitle());
                // The marketing label shows only when both the marketing icon URL and the
                // marketing text are present.
                if (TextUtils.isEmpty(nrAd.getMarketingICONUrl()) || TextUtils.isEmpty(nrAd.getMarketingDesc())) {
                    markingTextView.setLabelVisibility(View.GONE);
                } else {
                    markingTextView.setLabelVisibility(View.VISIBLE);
                }

                // The normal-ad button added on an earlier bind carries id 111111111, and it is
                // removed first so a recycled row never holds two buttons.
                RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.native_outer_view);
                // 删除之前的按钮View
                container.removeView(convertView.findViewById(111111111));

                // Download ads show their brand as app name inside the download strip and hide the
                // brand view; normal ads show the brand view and get a button below the download
                // strip.
                if (isDownloadAd(nrAd)) {
                    // 下载类广告
                    viewTagImageBuilder.setImageResource(R.id.app_name)
                            .setText(nrAd.getBrandName());
                    bindDownloadInfo(convertView, viewTagImageBuilder, nrAd);
                    // 品牌名称需要隐藏
                    convertView.findViewById(R.id.native_brand_name).setVisibility(View.GONE);
                } else {
                    // 普通广告
                    viewTagImageBuilder.setImageResource(R.id.native_brand_name)
                            .setText(nrAd.getBrandName());
                    hideDownloadContainer(convertView);
                    // This button gets id 111111111 so the next bind of the recycled row can find
                    // and remove it.
                    BDRefinedActButton btnAct = new BDRefinedActButton(activityRef.get());
                    btnAct.setId(111111111);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtils.dpToPx(activityRef.get(), 64.0F), DensityUtils.dpToPx(activityRef.get(), 24.0F));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.BELOW, R.id.app_download_container);
                    container.addView(btnAct, params);
                    btnAct.setAdData(nrAd);
                    convertView.findViewById(R.id.native_brand_name).setVisibility(View.VISIBLE);
                }

                // ad logo
                viewTagImageBuilder.setImageResource(R.id.native_adlogo)
                        .loadImageCached(nrAd.getAdLogoUrl(), false, true);
                bindLogoClick(convertView, R.id.native_adlogo, nrAd);

                // baidu logo
                viewTagImageBuilder.setImageResource(R.id.native_baidulogo)
                        .loadImageCached(nrAd.getBaiduLogoUrl(), false, true);
                bindLogoClick(convertView, R.id.native_baidulogo, nrAd);

                View viewContainer = convertView.findViewById(R.id.shake_view_container);
                if (viewContainer instanceof RelativeLayout) {
                    RelativeLayout shakeViewContainer = (RelativeLayout) viewContainer;

                    // Cleared before rendering so a recycled row keeps only the current response's
                    // shake view; a null shake view leaves the container empty.
                    shakeViewContainer.removeAllViews();
                    View shakeView = nrAd.renderShakeView(80, 80, new NativeResponse.AdShakeViewListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });

                    if (shakeView != null) {
                        // The shake view is rendered at 80 by 80 and laid out at 240 by 240
                        // pixels, centred in its container.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(240, 240);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        shakeViewContainer.addView(shakeView, lp);
                    }
                }
            }

            // 三图组原生模版
            else if (viewType == 2) {
                if (convertView != null && ((Integer) convertView.getTag()) == 2) {
                    // reuse view
                } else {
                    convertView = inflater.inflate(R.layout.feed_native_santu_item, null);
                    convertView.setTag(2);
                }
                DefaultImageBuilder viewTagImageBuilder = new DefaultImageBuilder(convertView);

                viewTagImageBuilder.setImageResource(R.id.iv_title).setText(nrAd.getTitle());
                viewTagImageBuilder.setImageResource(R.id.iv_icon).loadImage(nrAd.getIconUrl());
                List<String> mainpicUrls = nrAd.getMultiPicUrls();
                // The three main images load only when at least three URLs exist; with fewer, none
                // of the three is loaded in this bind.
                if (mainpicUrls != null && mainpicUrls.size() > 2) {
                    viewTagImageBuilder.setImageResource(R.id.iv_main1).loadImage(mainpicUrls.get(0));
                    viewTagImageBuilder.setImageResource(R.id.iv_main2).loadImage(mainpicUrls.get(1));
                    viewTagImageBuilder.setImageResource(R.id.iv_main3).loadImage(mainpicUrls.get(2));
                }
                viewTagImageBuilder.setImageResource(R.id.iv_desc).setText(nrAd.getDesc());
                // baidu logo
                viewTagImageBuilder.setImageResource(R.id.iv_baidulogo).loadImage(nrAd.getBaiduLogoUrl());
                bindLogoClick(convertView, R.id.iv_baidulogo, nrAd);

                // ad logo
                viewTagImageBuilder.setImageResource(R.id.iv_adlogo).loadImage(nrAd.getAdLogoUrl());
                bindLogoClick(convertView, R.id.iv_adlogo, nrAd);

                // The same button removal and download or normal split as the single-image
                // template, on the three-image layout.
                RelativeLayout container = (RelativeLayout) convertView.findViewById(R.id.rlTemplate1);
                // 删除之前的按钮View
                container.removeView(convertView.findViewById(111111111));

                if (isDownloadAd(nrAd)) {
                    // 下载类广告
                    viewTagImageBuilder.setImageResource(R.id.app_name)
                            .setText(nrAd.getBrandName());
                    bindDownloadInfo(convertView, viewTagImageBuilder, nrAd);
                    // 品牌名称需要隐藏
                    convertView.findViewById(R.id.iv_brandname).setVisibility(View.GONE);
                } else {
                    // 普通广告
                    viewTagImageBuilder.setImageResource(R.id.iv_brandname)
                            .setText(nrAd.getBrandName());
                    hideDownloadContainer(convertView);
                    BDRefinedActButton btnAct = new BDRefinedActButton(activityRef.get());
                    btnAct.setId(111111111);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtils.dpToPx(activityRef.get(), 64.0F), DensityUtils.dpToPx(activityRef.get(), 24.0F));
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.BELOW, R.id.app_download_container);
                    container.addView(btnAct, params);
                    btnAct.setAdData(nrAd);
                    convertView.findViewById(R.id.iv_brandname).setVisibility(View.VISIBLE);
                }
            }
            // Feed模板样式
            else if (viewType == 5) {
                // A recycled template-5 row is emptied because a new FeedNativeView is added on
                // each bind.
                if (convertView != null && ((Integer) convertView.getTag()) == 5) {
                    // reuse view
                    ViewGroup parentView = (ViewGroup) convertView;
                    parentView.removeAllViews();
                } else {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.feed_native_listview_item, null);
                    convertView.setTag(5);
                }
                FeedNativeView adView = new FeedNativeView(activityRef.get());

                if (adView.getParent() != null) {
                    ((ViewGroup) (adView.getParent())).removeView(adView);
                }
                XAdNativeResponse nadNativeResponse = (XAdNativeResponse) adList.get(position);
                // Disliking removes the row at the position captured for this bind, then refreshes
                // the list.
                nadNativeResponse.setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                    @Override
                    public void onDislikeClick() {
                        adList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                adView.setAdData(nadNativeResponse);
                // Only the row at position 1 gets the custom StyleParams; other rows keep the
                // FeedNativeView defaults.
                if (position == 1) {
                    // Feed模板自定义属性
                    StyleParams styleParams = new StyleParams.Builder()
                            .setTitleFontColor(activityRef.get().getResources().getColor(R.color.blue))
                            .setTitleFontSizeSp(16)
                            .setTitleFontTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC))//字体类型
                            .setImageBackground(activityRef.get().getResources().getDrawable(R.drawable.no_ad_icon))
                            .setBrandLeftDp(0)//品牌文案左侧偏移距离
                            .setBrandFontColor(activityRef.get().getResources().getColor(R.color.red))
                            .setBrandFontTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC))
                            .setShowActionButton(true)
                            .setShowDialogFrame(false)
                            .setRegionClick(false)
                            .setShowDownloadInfo(true)// 是否显示安装包大小，版本号等信息
                            .setDislikeRightDp(100)//dislike右侧偏移距离
                            .setDislikeTopDp(0)//dislike顶部偏移距离
                            .build();
                    adView.changeViewLayoutParams(styleParams);
                }
                ((ViewGroup) convertView).addView(adView);
            }
            // Only the row view is registered as creative and the click list is empty; for a
            // viewType other than 1, 2 or 5 the recycled view is registered as it was passed in.
            List<View> creativeViews = new ArrayList<View>();
            List<View> clickViews = new ArrayList<View>();
            creativeViews.add(convertView);
            nrAd.registerViewForInteraction(convertView, creativeViews, clickViews,
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {
                            // Exposure first passes sdkInfo to the inherited sort-price step, then
                            // reportExposure is given feedAd and the report context.
                            fixSortPrice(sdkInfo);
                            reportExposure(feedAd, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        }

                        @Override
                        public void onADExposureFailed(int i) {
                            // A failed exposure is reported as event 7 with sub-codes 3 and 2 and
                            // the SDK's reason code.
                            AdReporter.getInstance()
                                    .reportEvent(7, 3, 2, sdkInfo, sdkPosId,
                                            String.valueOf(System.currentTimeMillis()), thirdPosId,
                                            String.valueOf(i), adData, adSlot, "", adRequest, "3");
                        }

                        @Override
                        public void onAdUnionClick() {
                        }

                        @Override
                        public void onAdClick() {
                            // The app's onAdClick runs before the click is reported as event 8
                            // with sub-codes 1 and 0.
                            if (feedAd != null && feedAd.getCallback() != null) {
                                feedAd.getCallback().onAdClick();
                            }
                            AdReporter.getInstance()
                                    .reportEvent(8, 1, 0, sdkInfo, sdkPosId,
                                            String.valueOf(System.currentTimeMillis()),
                                            thirdPosId,
                                            "",
                                            adData,
                                            adSlot,
                                            "",
                                            adRequest,
                                            "3");
                        }

                        @Override
                        public void onADStatusChanged() {

                        }

                    });
            // The download-window, permission and privacy callbacks are registered with empty
            // bodies.
            nrAd.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {

                @Override
                public void adDownloadWindowShow() {

                }

                @Override
                public void adDownloadWindowClose() {

                }

                @Override
                public void onADPermissionShow() {

                }

                @Override
                public void onADPermissionClose() {

                }

                @Override
                public void onADPrivacyClick() {

                }
            });
            return convertView;
        }
    }
}
