/*
 * Runs one bidding request for a KsAdSDK feed ad and later attaches the winning ad's view to a
 * caller's ViewGroup. The constructor calls loadFeedAd, whose listener keeps the first non-null ad
 * in feedAd and its price in ecpm, puts it in slot 0 of the ads list that FeedAdapter shares, and
 * sends load, fill and price reports. Errors, empty responses and loaded ads all set a sort price
 * and bump cacheState.feedBiddingCount. preloadAd or showCachedFeed then passes ecpm back to the
 * ad, adds its feed view and clears BidDispatcher.ksFeedAdLoader; showCachedFeed uses
 * cacheState.requestDone to attach only once.
 */
package com.seldenix.ssp.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsFeedAdLoader2 extends FeedAdBase {
    public KsFeedAdLoader2.FeedAdapter adapter;
    /**
     * Callback holder passed to onAdLoaded2, onAdResult and reportExposure; a new one is created
     * on each loadFeedAd call.
     */
    public FeedAdView feedView;
    public LoadMoreListView listView = null;
    /**
     * Points at listView once an ad has been placed in slot 0, and is reset to null by onError.
     */
    public LoadMoreListView loadingListView;
    /**
     * Backing list for adapter, shared by reference, so changes made here or by the adapter's
     * dislike handler show up in both; slot 0 holds the loaded ad.
     */
    public List<KsFeedAd> ads = null;

    // bidding
    public int ecpm = 0;

    /**
     * Set only in onFeedAdLoad, even when the price is zero or below; while null, preloadAd
     * attaches nothing and showCachedFeed returns early.
     */
    public KsFeedAd feedAd = null;

    public KsFeedAdLoader2(WeakReference<Activity> activity, Sdkinfo sdkInfo, AdRequestParams adRcquestParams, SAAllianceAdData adData, BidInfo bidInfo, AdCallbackWrapper adCallbackWrapper, AdLifecycleListener adLifecycleListener,String sdkPosId,AdDispatcher AdDispatcher) {
        super(activity, sdkInfo, null, AdSlotIds.slotInterstitial, adRcquestParams, adData, bidInfo, adCallbackWrapper, adLifecycleListener,sdkPosId,AdDispatcher);
        thirdPosId = ConfigHolder.getUserToken();
        isBidding = true;
        // Loading starts inside the constructor with the base class's adRequest, so thirdPosId
        // must be set above, since loadFeedAd's first report reads it; listener callbacks may
        // arrive any time after construction.
        loadFeedAd(adRequest);

    }

    @Override
    public void preloadAd(String parentCrequestId,ViewGroup view) {
        super.preloadAd(parentCrequestId,view);
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportAdEvent(12,2, 2, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "3");
        SdkConfig2.cacheEnabled = false;
        // Replaced only after the first report, so that report carries the ad's own crequestid and
        // the next one the parent's; the hashCode is then recorded as the ad id.
        adData.setCrequestid(parentCrequestId);
        sdkInfo.setmAdDataId(adData.hashCode()) ;
        AdReporter.getInstance().reportAdEvent(12,0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
        try {
            // Attaches only when an ad loaded and BidDispatcher still holds a loader; any
            // exception from getFeedView or addView is swallowed and leaves the view unattached.
            if (feedAd != null&& BidDispatcher.ksFeedAdLoader != null) {
                feedAd.setBidEcpm(ecpm);
                view.addView(feedAd.getFeedView(activityRef.get()));
            }
        } catch (Exception e) {

        }
        // Cleared whether or not the view was attached, including when the attach threw.
        BidDispatcher.ksFeedAdLoader = null;
    }

    /**
     * posId is used in both reports and requestId only in the first, which is sent on every call,
     * even when nothing gets attached.
     */
    public void showCachedFeed(String parentCrequestId,ViewGroup view,String posId, String requestId, SAAllianceAdData adData){
        // 上报展示
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(this.adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(this.adData.getCrequestid());
        AdReporter.getInstance().reportAdEvent(12,2, 2, sdkInfo, posId, requestId, this.adData, this.adRequest, "", "3");
        try{
            // requestDone is true after a previous successful attach, so a second call returns
            // here, as does a call before any ad loaded; either way addToCache runs if
            // BidDispatcher still holds a loader.
            if(cacheState.requestDone == true||feedAd ==null) {
                if(BidDispatcher.ksFeedAdLoader != null) {
                    addToCache();
                }
                return;
            }
            this.adData.setCrequestid(parentCrequestId);
            sdkInfo.setmAdDataId(this.adData.hashCode());
            sdkInfo.setIsShow("4");
            AdReporter.getInstance().reportAdEvent(12, 0, 0, sdkInfo, posId, "", this.adData, adRequest, this.adData.uuid, "3");
            KLog.logInfo("ADallianceLog", "直接展示快手 信息流 bidding缓存广告");
            // Set only after attaching, so if addView throws, the next call can try again.
            feedAd.setBidEcpm(ecpm);
            view.addView(feedAd.getFeedView(activityRef.get()));
            cacheState.requestDone = true;
            BidDispatcher.ksFeedAdLoader = null;
        }catch (Exception e){
            // On failure requestDone stays false and BidDispatcher.ksFeedAdLoader keeps its value;
            // the exception is only logged.
            AdLog.logError("ks feed showCachedFeed attach failed " + e);
        }
    }

    /**
     * Builds the callback holder, the list view and its adapter, then issues the request; results
     * arrive only through the listener below.
     */
    public final void loadFeedAd(AdRequestParams adRcquestParams) {
        feedView = new FeedAdView();
        // Inflated with no parent; the adapter is attached to it below.
        listView = (LoadMoreListView) LayoutInflater.from(activityRef.get()).inflate(R.layout.ks_load_more_listview , null, false);

        adData.setSpostype(3);

        // A non-numeric ntagid throws NumberFormatException here, out of the constructor, before
        // any load report is sent.
        long posId = Long.parseLong(sdkInfo.getNtagid());
        // Used as both timestamps of the price report below.
        loadStartTime = System.currentTimeMillis();

        AdReporter.getInstance().reportLoadRequest(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData,adSlot, 0, "",adRcquestParams, "3");
        AdReporter.getInstance().reportBiddingPrice(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "3");

        ads = new ArrayList<>();
        adapter = new KsFeedAdLoader2.FeedAdapter(activityRef.get(), ads, this);
        // Without a list view or a load manager no request is made. A non-silent listener still
        // hears onSourceFailed, while feedAd stays null; the response is counted as onError does.
        if (listView == null) {
            // onSourceFailed is skipped for parallel requests and when no handler is set.
            if(biddingHandler!=null && !adRcquestParams.isParallel){
                biddingHandler.onSourceFailed();
            }
            try{
                sdkInfo.setSortPrice("-1");
                // Pre-increment, so the count passed on includes this response: if the count was
                // 2, updateBiddingPrice receives 3.
                int feedBiddingCount = ++cacheState.feedBiddingCount;
                cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
            } catch (Exception ignored) {
            }
            return;
        }
        listView.setAdapter(adapter);
        // Checked after setAdapter, so the list keeps its adapter even on this failure; the
        // outcome matches the branch above.
        if (KsAdSDK.getLoadManager() == null) {
            if(biddingHandler!=null && !adRcquestParams.isParallel){
                biddingHandler.onSourceFailed();
            }
            try{
                sdkInfo.setSortPrice("-1");
                int feedBiddingCount = ++cacheState.feedBiddingCount;
                cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
            } catch (Exception ignored) {
            }
            return;
        }

        // Asks for a single ad for the numeric slot id parsed above.
        KsScene scene = new KsScene.Builder(posId).adNum(1).build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Clears loadingListView, then reports the result through onAdResult before the
                // error reaches feedView's ad info, which is skipped if no ad info is set.
                loadingListView = null;
                AdLog.logError("快手广告 " + msg + code);
                onAdResult(feedView);
                if(feedView!=null&& feedView.getAdInfo() != null) {
                    feedView.getAdInfo().onError(AdErrorFactory.create(code,msg), AdErrorInfo.of(sdkInfo));
                }
                long endTime = System.currentTimeMillis();
                // 上报广告加载信息
                AdReporter.getInstance().reportLoadRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(endTime), msg, String.valueOf(code), adData, adSlot, 2, "",adRcquestParams,"3");
                if(listView!=null) {
                    listView.onLoadError();
                }

                try{
                    sdkInfo.setSortPrice("-1");
                    int feedBiddingCount = ++cacheState.feedBiddingCount;
                    cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // endTime feeds the fill report below; the list's loading state is ended before
                // the response is checked, so an empty response still completes it.
                long endTime = System.currentTimeMillis();
                long startTime = KsFeedAdLoader2.this.loadStartTime;
                adData.setSpostype(3);
                if(listView!=null) {
                    listView.onLoadComplete();
                }
                // A null, empty or all-null list marks no price and counts the response, as onError does.
                if (adList == null || adList.isEmpty() || Collections.frequency(adList, null) == adList.size()) {
                    try{
                        sdkInfo.setSortPrice("-1");
                        int feedBiddingCount = ++cacheState.feedBiddingCount;
                        cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // Adds one null placeholder so that index 0 exists for ads.set(0, ad).
                for (int i = 0; i < 1; i++) {
                    ads.add(null);
                }
                // Only the first non-null entry is used; the break at the end of the body skips
                // the rest.
                for (final KsFeedAd ad : adList) {
                    if (ad == null) {
                        continue;
                    }
                    // The click handler forwards to feedView's callback when one is set; the show
                    // handler reports the show, fixes the sort price and reports exposure.
                    // getAdView sets another listener on the same ad when the adapter renders it.
                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (feedView.getCallback()!= null){
                                feedView.getCallback().onAdClick();
                            }
                            // 上报广告点击
                            AdReporter.getInstance().reportInteraction(8, 1, 0, sdkInfo, "10004", String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "",adRequest, "3");
                        }

                        @Override
                        public void onAdShow() {

                            // 上报广告展示
                            AdReporter.getInstance().reportInteraction(7, 0, 0, sdkInfo, "10004", String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData,adSlot,"",adRequest,"3");
                            fixSortPrice(sdkInfo);
                            reportExposure(feedView, sdkPosId, thirdPosId, sdkInfo,adData,adSlot,adRequest);
                        }

                        @Override
                        public void onDislikeClicked() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }


                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }


                    });
                    // Sound is off and dataFlowAutoStart is false for the ad's video.
                    ad.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build());

                    ads.set(0, ad);
                    loadingListView = listView;
                    boolean biddingCounted = false;
                    try{
                        // ecpm and feedAd are set before the price check, so an ad priced at zero
                        // or below is still kept and can later be attached.
                        ecpm = ad.getECPM();
                        feedAd = ad;
                        // getECPM is divided by 100 as a float, so 1250 gives "12.5" and 0 gives
                        // "0.0".
                        sdkInfo.setSortPrice( ad.getECPM()/100f+"");
                        KLog.logInfo("ADallianceLog","快手Feed获取到价格 "+sdkInfo.getSortPrice());
                        if(ad.getECPM()<=0){
                            KLog.logInfo("ADallianceLog", "ks 信息流 bidding 获取价格小于0不报填充 "+ad.getECPM());
                        }else{
                            AdLog.logError("ks bidding onAdLoaded");
                            // Only a positive price reaches here: the base is told the ad loaded,
                            // fill is recorded, and load and price reports go out with endTime and
                            // ecpm.
                            onAdLoaded2(feedView);
                            // 更新填充
                            reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                            // 上报广告加载信息
                            AdReporter.getInstance().reportLoadRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(endTime), "", "", adData, adSlot, 0, "",adRcquestParams,"3");
                            // 上报广告竞速
                            AdReporter.getInstance().reportBiddingPrice(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(System.currentTimeMillis()), String.valueOf(System.currentTimeMillis()), "", 1, ""+ecpm, "3");
                        }
                        // Counted whether or not the price was positive. An exception thrown
                        // earlier in this block is counted in the catch block.
                        biddingCounted = true;
                        int feedBiddingCount = ++cacheState.feedBiddingCount;
                        cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
                    } catch (Exception ignored) {
                        // Sets -1 even when the throw came from updateBiddingPrice itself;
                        // biddingCounted is then already true, so the count isn't bumped twice.
                        sdkInfo.setSortPrice("-1");
                        if (!biddingCounted) {
                            try {
                                int feedBiddingCount = ++cacheState.feedBiddingCount;
                                cacheState.updateBiddingPrice(3, sdkInfo,feedBiddingCount ,cacheState.feedReadyCount);
                            } catch (Exception ignored2) {
                            }
                        }
                    }
                    break;
                }
                // Reached only after a non-null ad was found, so the list redraws with slot 0 as
                // an ad row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adapter over a list of ads where a null entry is drawn as a plain row and a non-null one as
     * an ad container.
     */
    public static class FeedAdapter extends BaseAdapter {
        public Context context;
        public List<KsFeedAd> ads;

        public FeedAdapter(Context context, List<KsFeedAd> items, KsFeedAdLoader2 parent) {
            this.context = context;
            ads = items;
        }

        @Override
        public KsFeedAd getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types, so recycled views come back with the holder type that the matching
            // branch in getView casts to.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries are type 0 and ads type 1; getView branches on this.
            return getItem(position) != null ? 1 : 0;
        }

        @Override
        public View getView(int pos, View overView, ViewGroup viewGroup) {
            final KsFeedAd ad = getItem(pos);
            int itemViewType = getItemViewType(pos);
            if (itemViewType != 1) {
                return getNormalView(overView, viewGroup, pos);
            }

            return getAdView(overView, viewGroup, ad);
        }

        @SuppressLint("DefaultLocale")
        public View getNormalView(View convertView, ViewGroup viewGroup, int pos) {
            NormalHolder normalHolder;
            if (convertView == null) {
                normalHolder = new NormalHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.native_item_normal,
                        viewGroup, false);

                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(normalHolder);
            } else {
                normalHolder = (NormalHolder) convertView.getTag();
            }
            return convertView;
        }

        /**
         * Reuses the inflated container through FeedAdHolder, sets a listener on the ad, then puts
         * the ad's feed view in the container.
         */
        public View getAdView(View convertView, ViewGroup viewGroup, final KsFeedAd ad) {
            KsFeedAdLoader2.FeedAdapter.FeedAdHolder feedHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feed_list_item_ad_container,
                        viewGroup, false);
                feedHolder = new KsFeedAdLoader2.FeedAdapter.FeedAdHolder(convertView);
                convertView.setTag(feedHolder);
            } else {
                feedHolder = (FeedAdHolder) convertView.getTag();
            }

            ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onDislikeClicked() {
                    // Removes the ad from the list it shares with the loader and redraws; the
                    // loader's feedAd field keeps its value.
                    ads.remove(ad);
                    notifyDataSetChanged();
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }
            });
            View v = ad.getFeedView(context);
            if (v != null) {
                ViewParent p = v.getParent();
                // A feed view that already has a parent is left there, and the container keeps its
                // previous content.
                if (p == null) {
                    feedHolder.container.removeAllViews();
                    feedHolder.container.addView(v);
                }
            }
            return convertView;
        }

        public static class NormalHolder {
        }

        public static class FeedAdHolder {
            /**
             * Found once per inflated row, so getAdView doesn't repeat the lookup on reuse.
             */
            public FrameLayout container;

            public FeedAdHolder(View itemView) {
                container = (FrameLayout) itemView.findViewById(R.id.feed_container);
            }
        }
    }

}
