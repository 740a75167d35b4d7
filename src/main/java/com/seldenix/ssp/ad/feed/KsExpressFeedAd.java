/*
 * Loads one feed ad through KsAdSDK's load manager, attaches its view to a host container and
 * reports load, status, show, click and exposure events through AdReporter. The constructor reads
 * the user token and calls loadAd at once. loadAd inflates a LoadMoreListView backed by
 * FeedAdapter, reports the load start and requests one ad for the numeric slot id in sdkInfo. On
 * success the first non-null ad gets listeners and video settings, fills slot 0 of the shared ads
 * list and becomes feedAd; it is then attached or passed to addToCache, depending on parallel mode
 * and cacheState.requestDone. On failure biddingHandler is told; in parallel mode this waits until
 * cacheState.parallelDone reaches parallelTotal.
 */
package com.seldenix.ssp.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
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
import java.util.List;

// 快手
public class KsExpressFeedAd extends FeedAdBase {
    /**
     * adapter wraps the same list object as ads, so entries added in onFeedAdLoad appear in the
     * list view once notifyDataSetChanged runs.
     */
    public FeedAdapter adapter;
    public LoadMoreListView listView = null;
    public List<KsFeedAd> ads = null;
    /**
     * Static, so each new instance overwrites the token that every instance passes to its
     * reporting calls.
     */
    public static String userToken;
    /**
     * Static and shared by all instances; set to true on a successful load and never reset in this
     * class.
     */
    public static boolean feedLoaded;

    public KsExpressFeedAd(WeakReference<Activity> activityWeakReference, ViewGroup container, Sdkinfo sdkinfo, AdRequestParams adRequestParams,
                          SAAllianceAdData sAAllianceAdData, BidInfo bidInfo,
                          AdCallbackWrapper adCallback, AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher cacheState) {
        // The slot type passed up is AdSlotIds.slotInterstitial, the same constant later passed to
        // reportPaMonitor.
        super(activityWeakReference, sdkinfo, container, AdSlotIds.slotInterstitial, adRequestParams, sAAllianceAdData, bidInfo,
                adCallback, lifecycleListener, sdkPosId, cacheState);

        userToken = ConfigHolder.getUserToken();
        // The SDK request starts from inside the constructor, so callbacks may arrive while the
        // caller still holds a freshly built object.
        loadAd(adRequestParams);
    }


    /**
     * Holds the single ad kept from the last successful load; attachAdView and preloadAd add no
     * view while it is null.
     */
    public KsFeedAd feedAd = null;

    /**
     * Copies the current uuid and request id into sdkInfo before the status report, so the report
     * and any later ones carry this ad's identifiers.
     */
    public void attachAdView() {
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportStatus(12, 2, 2,
                sdkInfo, sdkPosId, userToken, adData, adRequest, "", "3");

        try {
            if (feedAd != null && container != null) {
                // requestDone is set only after addView succeeds, so a failed attach leaves the
                // request open.
                container.addView(feedAd.getFeedView(activityRef.get()));
                cacheState.requestDone = true;
            }
        } catch (Exception e) {
            // Failures from getFeedView or addView are only logged, and the caller gets no signal.
            AdLog.logError("快手广告 attach failed " + e);
        }
    }

    @Override
    public void preloadAd(String posId, ViewGroup container) {
        super.preloadAd(posId, container);

        this.sdkInfo.setUUID(this.uuid);
        this.sdkInfo.setmAdDataUUid(this.adData.uuid);
        this.sdkInfo.setmAdDatagetCrequestid(this.adData.getCrequestid());
        AdReporter.getInstance().reportStatus(12, 2,
                2, sdkInfo, sdkPosId,
                userToken, adData, adRequest, "", "3");

        SdkConfig2.loading = false;

        // Replaces the request id set three lines above with posId, so the 12/0/0 report and any
        // later use of adData carry posId.
        this.adData.setCrequestid(posId);
        // The data id becomes adData's hashCode, so it changes if adData is replaced.
        this.sdkInfo.setmAdDataId(this.adData.hashCode());
        AdReporter.getInstance().reportStatus(12, 0,
                0,
                this.sdkInfo, this.sdkPosId,
                "", this.adData, this.adRequest, this.adData.uuid, "3");
        try {
            if (feedAd != null && container != null) {
                container.addView(feedAd.getFeedView(activityRef.get()));
            }
        } catch (Exception e) {
            AdLog.logError("快手广告 preload attach failed " + e);
        }
    }

    public FeedAdView listener;
    public final void loadAd(final AdRequestParams adRequestParams) {
        // The SDK callbacks read this field when they fire, not when they are registered, so
        // calling loadAd again would redirect earlier pending callbacks to the new listener.
        listener = new FeedAdView();
        listView = (LoadMoreListView)
                LayoutInflater.from(activityRef.get()).inflate(R.layout.ks_load_more_listview, null, false);

        adData.setSpostype(3);
        adRequestParams.prepare();
        // Long.parseLong throws NumberFormatException for a non-numeric ntagid; this happens
        // before loadStartTime is set and before any load report.
        long posid = Long.parseLong(sdkInfo.getNtagid());

        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo,
                sdkPosId, userToken, String.valueOf(loadStartTime), "",
                "", adData, adSlot, 0, "", adRequestParams, "3");

        ads = new ArrayList<>();
        adapter = new FeedAdapter(activityRef.get(), ads, this);

        // With no list view or no load manager, no request is made and only the failure signals
        // below run.
        if (listView == null || KsAdSDK.getLoadManager() == null) {
            // Outside parallel mode, failure is signalled at once if a handler exists.
            if (biddingHandler != null && !adRequestParams.isParallel) {
                biddingHandler.onSourceFailed();
            }
            if (adRequest.isParallel) {
                cacheState.parallelDone++;

                // In parallel mode, failure is reported only once every parallel request has
                // finished. With parallelTotal 3, only the third failure calls onSourceFailed.
                if (cacheState.parallelDone >= cacheState.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
            }
            return;
        }

        listView.setAdapter(adapter);

        // adNum(1) asks for a single ad, which matches the one placeholder row added on load.
        KsScene scene = new KsScene.Builder(posid)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                AdLog.logError("快手广告 " + msg + code);
                // onAdResult runs before the failure signals and the error report, so listener
                // sees the result first.
                onAdResult(listener);
                if (biddingHandler != null && !adRequestParams.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel) {
                    cacheState.parallelDone++;

                    if (cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                // The SDK error code and message reach the listener's ad info only when one is
                // attached.
                if (null != listener && listener.getAdInfo() != null) {
                    listener.getAdInfo().onError(AdErrorFactory.create(code, msg), AdErrorInfo.from(sdkInfo));
                }
                long mendTime = System.currentTimeMillis();
                // Result type 2 and the SDK message and code distinguish this report from the
                // success report, which passes 0 and empty strings.
                AdReporter.getInstance().reportLoad(1, sdkInfo,
                        sdkPosId, userToken, String.valueOf(mendTime), msg,
                        String.valueOf(code), adData, adSlot, 2, "", adRequestParams, "3");
                if (listView != null) {
                    listView.onLoadError();// 刷新失败
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> advertisementFeedModel) {
                AdLog.logInfo("ks onAdLoaded");
                feedLoaded = true;
                long mendTime = System.currentTimeMillis();
                adData.setSpostype(3);
                // Success is reported to listener and the load report is sent before the list is
                // checked, so an empty or null result still counts as loaded.
                onAdLoaded2(listener);

                reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                AdReporter.getInstance().reportLoad(1, sdkInfo,
                        sdkPosId, userToken, String.valueOf(mendTime), "",
                        "", adData, adSlot, 0, "", adRequestParams, "3");
                if (listView != null) {
                    listView.onLoadComplete();//刷新成功
                }

                // For an empty or null result, ads stays empty and the adapter is not notified.
                if (null == advertisementFeedModel || advertisementFeedModel.isEmpty()) {
                    return;
                }
                // 先放入占位条目，随后替换为广告
                int count = 1;
                // A null entry renders as a normal row in FeedAdapter. With count 1, ads becomes
                // [null], and the set(0, ad) call below turns it into the ad row.
                for (int i = 0; i < count; i++) {
                    ads.add(null);
                }

                for (KsFeedAd ad : advertisementFeedModel) {
                    // Null ads are skipped. The break at the end of the body means only the first
                    // non-null ad is used. For [null, a, b], only a is kept.
                    if (ad == null) continue;

                    ad.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            // The click is forwarded only when a callback exists, but event 8 is
                            // reported either way.
                            if (listener.getCallback() != null) {
                                listener.getCallback().onAdClick();
                            }
                            AdReporter.getInstance().reportEvent(
                                    8, 1, 0,
                                    sdkInfo, "10004",
                                    String.valueOf(System.currentTimeMillis()),
                                    userToken, "", adData,
                                    adSlot, "", adRequest, "3");
                        }

                        @Override
                        public void onAdShow() {
                            // Event 7 is reported before the exposure report, on each show the SDK
                            // signals.
                            AdReporter.getInstance().reportEvent(7, 0, 0,
                                    sdkInfo, "10004",
                                    String.valueOf(System.currentTimeMillis()), userToken, "",
                                    adData, adSlot, "", adRequest, "3");
                            reportExposure(listener, sdkPosId, userToken, sdkInfo, adData,
                                    adSlot, adRequest);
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
                    // Sound is off and dataFlowAutoStart is disabled for the ad's video.
                    ad.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false)
                            .dataFlowAutoStart(false)
                            .build());

                    ads.set(0, ad);
                    feedAd = ad;
                    // Outside parallel mode, the ad is attached directly. In parallel mode it is
                    // attached only if no source has marked the request done; otherwise it goes to
                    // addToCache. Without a callback nothing is attached, but feedAd is still set.
                    if (listener != null && listener.getCallback() != null) {
                        if (!adRequest.isParallel) {
                            attachAdView();
                        } else {
                            if (!cacheState.requestDone) {
                                attachAdView();
                            } else {
                                addToCache();
                            }
                        }
                    }
                    break;
                }

                // Makes the list view rebuild its rows so slot 0 renders as an ad row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Renders the shared ads list: null entries become normal rows and non-null entries become ad
     * rows. The loader argument is not stored.
     */
    public static class FeedAdapter extends BaseAdapter {
        public Context context;
        public List<KsFeedAd> ads;

        public FeedAdapter(Context context, List<KsFeedAd> ads, KsExpressFeedAd loader) {
            this.context = context;
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public KsFeedAd getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * This count must cover the 0 and 1 returned by getItemViewType. ListView then reuses a
         * row view only for the same type, which keeps the holder casts in the build methods
         * valid.
         */
        @Override
        public int getViewTypeCount() {
            // 两种 View：普通条目与广告条目
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) != null ? 1 : 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup container) {
            KsFeedAd ad = getItem(position);

            View wrap = null;
            // Type 0, which covers null entries, goes to the normal row builder. Type 1 goes to
            // the ad row builder.
            if (getItemViewType(position) != 1) {
                wrap = buildNormalView(v, container, position);
            } else {
                wrap = buildAdView(v, container, ad);
            }

            return wrap;
        }

        @SuppressLint("DefaultLocale")
        public View buildNormalView(View v, ViewGroup container, int position) {
            NormalViewHolder holder = null;

            if (v == null) {
                holder = new NormalViewHolder();
                v = LayoutInflater.from(context)
                        .inflate(R.layout.native_item_normal, container, false);

                TextView tv = v.findViewById(R.id.tv);
                v.setTag(holder);
            } else {
                holder = (NormalViewHolder) v.getTag();
            }

            return v;
        }

        public static class NormalViewHolder {
        }

        /**
         * Reuses the holder stored in the view's tag when a recycled ad row is passed in, and
         * inflates the container layout otherwise.
         */
        public View buildAdView(final View v, ViewGroup container, final KsFeedAd ad) {
            AdViewHolder holder = null;
            View wrap = v;

            if (wrap == null) {
                wrap = LayoutInflater.from(context)
                        .inflate(R.layout.feed_list_item_ad_container, container, false);

                holder = new AdViewHolder(wrap);
                wrap.setTag(holder);
            } else {
                holder = (AdViewHolder) wrap.getTag();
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
                    // Disliking removes this ad from the shared list and refreshes, which also
                    // removes it from the list KsExpressFeedAd.ads points to.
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
            View view = ad.getFeedView(context);
            // ViewGroup.addView throws if the child already has a parent, so a feed view already
            // attached elsewhere, for example by attachAdView, is skipped and the holder keeps its
            // previous content.
            if (view != null && view.getParent() == null) {
                holder.container.removeAllViews();
                holder.container.addView(view);
            }


            return wrap;
        }

        /**
         * Caches the feed_container frame so rebinding a recycled ad row skips a findViewById
         * lookup.
         */
        public static class AdViewHolder {
            public FrameLayout container;

            public AdViewHolder(View root) {
                container = root.findViewById(R.id.feed_container);
            }
        }
    }
}
