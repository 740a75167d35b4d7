/*
 * Loads a OneWay feed ad into a load-more list view that the constructor inflates and attaches to
 * the given container, then shows each returned ad as a list row. Construction runs initFeed,
 * which reports the load start, creates the OWFeedAd and the item list, binds the adapter and
 * starts the load. On success the callback appends the ads through onFeedLoaded and reports the
 * load, step and exposure. On failure it notifies the bidding handler, the error listener and the
 * reporter. The ad object and item list are static fields, so each new instance replaces those of
 * the one before it. The inner adapter draws IFeedAd items with the ad layout and all other items
 * with a plain text layout.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.OWLoadMoreListView;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.Ad.OWFeedAd;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class OnewayFeedAd extends FeedAdBase {

    /**
     * Static, so it holds the ad of the most recently constructed instance; initFeed reassigns it
     * each time.
     */
    public static OWFeedAd feedAd;
    /**
     * The same list instance is passed to the adapter, so ads appended through adapter.items in
     * onFeedLoaded also appear here.
     */
    public static List<Object> feedItems;
    public FeedListAdapter adapter;
    /**
     * Passed to onAdLoaded2, onAdResult and reportExposure; its getAdInfo and getCallback supply
     * the error and click listeners used below.
     */
    public SimpleFeedAd adListener3;
    public OWLoadMoreListView listView = null;
    /**
     * Kept for initFeed, which adds the list view to it, so the constructor's viewGroup must not
     * be null.
     */
    public ViewGroup container2;

    public OnewayFeedAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup viewGroup, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdCallbackWrapper callback, AdLifecycleListener lifecycleListener, String sdkPosId, AdDispatcher dispatcher) {
        super(activityRef, sdkInfo, viewGroup, AdSlotIds.slotPatch, adRequest, adData, adSlot, callback, lifecycleListener, sdkPosId, dispatcher);
        this.container2 = viewGroup;
        // Must be set before initFeed runs, because every report call there passes thirdPosId.
        thirdPosId = ConfigHolder.getBuildId();
        initFeed();
    }

    public final void initFeed() {
        adListener3 = new SimpleFeedAd();
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        // Inflated with no parent, so the layout root itself is returned and cast; the next line
        // attaches it to the container.
        listView = (OWLoadMoreListView) inflater.inflate(R.layout.ow_load_more_listview, null, false);
        container2.addView(listView);

        adData.setSpostype(3);
        loadStartTime = System.currentTimeMillis();
        // Step 0 marks the start of the request, stamped with loadStartTime; both callbacks later
        // send the matching step 1.
        AdReporter.getInstance().reportStep(0, sdkInfo, sdkPosId, thirdPosId, String. valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "3");

        feedAd = new OWFeedAd(activityRef.get(), sdkInfo.getNtagid());
        feedItems = new ArrayList<>();
        adapter = new FeedListAdapter(activityRef.get(), feedItems);

        // Without a list view the load is never started; the bidding handler hears of the failure
        // only when the request is not parallel.
        if (listView == null) {
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            return;
        }
        listView.setAdapter(adapter);
        // Exactly one of the two callbacks below handles the result, and both call onFeedLoaded so
        // the load-more indicator is always stopped.
        feedAd.load(new OWFeedAdListener() {
            @Override
            public void onAdLoad(List<IFeedAd> feedAdList) {
                AdLog.logInfo("oneway onAdLoaded");
                adData.setSpostype(3);
                onAdLoaded2(adListener3);
                AdReporter.getInstance().reportAction2(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
                onFeedLoaded(true, feedAdList);

                long currentTime = System.currentTimeMillis();
                AdReporter.getInstance().reportStep(1, sdkInfo, sdkPosId, thirdPosId, String. valueOf(currentTime), "", "", adData, adSlot, 0, "", adRequest, "3");
                // Exposure is reported as soon as the ads load; the onExposured callback bound to
                // each row does nothing.
                reportExposure(adListener3, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }
            @Override
            public void onError(OnewaySdkError onewaySdkError, String s) {
                AdLog.logError(" feed onError " + onewaySdkError + " :" + s);
                onAdResult(adListener3);
                // Passing null is allowed because onFeedLoaded reads the list only when
                // loadSuccess is true.
                onFeedLoaded(false, null);
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                // In parallel mode each error increments the shared counter, and the handler is
                // told only once it reaches parallelTotal; with a total of 3 and 2 already done,
                // this error makes 3 and fires onSourceFailed.
                if (adRequest.isParallel && biddingHandler != null) {
                    cacheState.parallelDone++;
                    if (cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adListener3 != null && adListener3.getAdInfo() != null) {
                    // The SDK message is wrapped with the fixed code 10001, whatever the
                    // OnewaySdkError was.
                    adListener3.getAdInfo().onError(AdErrorFactory.create(10001, s), AdErrorInfo.create(sdkInfo));
                }
                long currentTime = System.currentTimeMillis();
                // Same step 1 as on success, but carrying the error message and status 2 instead
                // of 0.
                AdReporter.getInstance().reportStep(1, sdkInfo, sdkPosId, thirdPosId, String. valueOf(currentTime), s, "", adData, adSlot, 2, "", adRequest, "3");
            }
        });
    }

    /**
     * The loaded ads go after any existing items, and the list is redrawn even when the load
     * failed.
     */
    public void onFeedLoaded(boolean loadSuccess, List<IFeedAd> feedAdList) {
        listView.finishLoading();
        if (loadSuccess) {
            adapter.items.addAll(feedAdList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 固定Item View个数，并标识为广告的Feed实现
     */
    public class FeedListAdapter extends BaseAdapter {
        public Context context;
        /**
         * May hold IFeedAd and String entries; any other type would fail the String cast in
         * buildNormalItemView.
         */
        public List<Object> items;

        public FeedListAdapter(Context context, List<Object> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types matching the values 0 and 1 from getItemViewType, so ListView only
            // recycles ad rows into ad rows and text rows into text rows.
            return 2;
        }

        //告知ListView，每个Type的view不同
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof IFeedAd) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if (viewType == 0) {
                return buildNormalItemView(position, convertView, parent);
            } else if (viewType == 1) {
                return buildAdItemView(position, convertView, parent);
            }
            return null;
        }

        public final View buildAdItemView(int position, View convertView, ViewGroup parent) {
            // A recycled view always comes from the same view type, so it already carries an
            // AdItemHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_ad, parent, false);
                convertView.setTag(new AdItemHolder(convertView));
            }

            IFeedAd feedAd = (IFeedAd) getItem(position);
            AdItemHolder holder = (AdItemHolder) convertView.getTag();
            holder.titleView.setText(feedAd.getTitle());
            loadImage(holder.iconView, feedAd.getIconImage());
            List<String> images = feedAd.getImages();
            // With no image, a null url clears the background of a recycled view.
            loadImage(holder.backgroundView, images.isEmpty() ? null : images.get(0));
            // The event listener is bound again on every call, so a recycled row reports events
            // for the ad it now shows.
            feedAd.handleAdEvent((ViewGroup) convertView, new OWFeedAdEventListener() {
                @Override
                public void onExposured(IFeedAd iFeedAd) {
                }

                @Override
                public void onClicked(IFeedAd iFeedAd) {
                    // A click is reported to the monitor, then to the client callback if present,
                    // then as action 8.
                    reportCaMonitor(AdSlotIds.slotPatch, sdkInfo.getNtagid());
                    if (adListener3 != null && adListener3.getCallback() != null) {
                        adListener3.getCallback().onAdClick();
                    }
                    AdReporter.getInstance().reportAction2(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
                }
            });
            return convertView;
        }

        public final View buildNormalItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_normal, parent, false);
                convertView.setTag(new NormalItemHolder(convertView));
            }
            NormalItemHolder holder = (NormalItemHolder) convertView.getTag();
            // Entries that are not ads must be Strings; for example "5" is shown as "item 5".
            String text = (String) getItem(position);
            holder.textView.setText("item " + text);
            return convertView;
        }

        public class AdItemHolder {
            public TextView titleView;
            public ImageView backgroundView;
            public ImageView iconView;

            public AdItemHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.item_tv_title);
                backgroundView = (ImageView) view.findViewById(R.id.item_img_bg);
                iconView = (ImageView) view.findViewById(R.id.item_img_icon);
            }
        }

        public class NormalItemHolder {
            public TextView textView;

            public NormalItemHolder(View view) {
                textView = (TextView) view.findViewById(R.id.item_tv);
            }
        }
    }

    public static void loadImage(ImageView view, String url) {
        // Glide ties the request to the view's own context and loads the image into the view.
        Glide.with(view.getContext()).load(url).into(view);
    }
}
