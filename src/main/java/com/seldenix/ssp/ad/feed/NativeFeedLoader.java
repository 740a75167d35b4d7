/*
 * Loads one native ad from the KsAdSDK load manager for a feed slot, shows it in an inflated
 * LoadMoreListView, and reports load, show, exposure and click events through AdReporter. The
 * constructor calls loadAd at once. loadAd builds the callback holder, list view and adapter, then
 * asks the SDK for a single ad. On success the first non-null ad goes into index 0 of adList,
 * which the adapter reads. The list view is then handed to the callback through reportAndShow,
 * unless a parallel request already finished, in which case the ad goes to cache. The adapter
 * picks a row layout from the ad's material type, binds click views and download listeners, and
 * counts exposures in the loader's exposeCount, while failures update the shared cacheState
 * counters and biddingHandler.
 */
package com.seldenix.ssp.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NativeFeedLoader extends FeedAdBase {
    /**
     * Static, so shared by every loader; getView sets it to the ad being drawn, and onAdShow
     * counts an exposure only when the shown ad is this one.
     */
    public static KsNativeAd currentAd;
    /**
     * Static and overwritten by each constructor with the value of ConfigHolder.getUserToken();
     * every report call in this file passes it along.
     */
    public static String sdkVersion;
    /**
     * Inflated in loadAd, handed to the callback by reportAndShow, and added to a host container
     * by preloadAd.
     */
    public LoadMoreListView listView = null;
    public NativeAdAdapter adapter;
    /**
     * Backing list shared with the adapter; after a load with at least one result it holds one
     * entry at index 0, which stays null until a non-null ad is found.
     */
    public List<KsNativeAd> adList;
    /**
     * Read in the exposure log message of onAdShow.
     */
    public static long exposeSeconds;
    /**
     * Created fresh in loadAd; its callback receives onAdViewReady and onAdClick, and its ad info
     * receives load errors.
     */
    public FeedAdView adCallbackHolder;


    /**
     * Reset to 0 on each load and raised in onAdShow; clicks and exposures are reported only while
     * it is at most 1, so once it reaches 2 no further click or exposure reports are sent.
     */
    public int exposeCount = 0;

    /**
     * Passes null and AdSlotIds.slotInterstitial to the base class, then starts loading at once,
     * so the ad request runs as part of construction.
     */
    public NativeFeedLoader(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo slotInfo, AdCallbackWrapper adCallback, AdLifecycleListener lifecycleListener, String ds, AdDispatcher cacheState) {
        super(activityRef, sdkinfo, null, AdSlotIds.slotInterstitial, adRequest, adData, slotInfo, adCallback, lifecycleListener, ds, cacheState);
        sdkVersion = ConfigHolder.getUserToken();
        loadAd(this.adRequest);

    }

    /**
     * Copies the request identifiers into sdkInfo, reports event 12, marks the shared cacheState
     * as served, then hands the list view to the callback. Because requestDone is set here,
     * parallel requests that load later take the addToCache path in onNativeAdLoad instead of
     * showing.
     */
    public void reportAndShow() {
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportEvent(12, 2, 2, sdkInfo, sdkPosId, sdkVersion, adData, adRequest, "", "3");
        cacheState.requestDone = true;
        this.adCallbackHolder.getCallback().onAdViewReady(listView);
    }

    /**
     * Sends the same event-12 report as reportAndShow but, instead of calling the callback,
     * replaces the request id with activiyPos, clears SdkConfig2.pendingShow and adds the inflated
     * list view to the given container. The parameter listView shadows the field, so this.listView
     * is the child and the argument is the parent.
     */
    @Override
    public void preloadAd(String activiyPos, ViewGroup listView) {
        super.preloadAd(activiyPos, listView);
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportEvent(12, 2, 2, sdkInfo, sdkPosId, sdkVersion, adData, adRequest, "", "3");
        // Set after the report, so the report still carries the request id held in adData before
        // this call.
        adData.setCrequestid(activiyPos);
        SdkConfig2.pendingShow = false;
        // ViewGroup.addView throws IllegalStateException when the child already has a parent, so a
        // second call without detaching this.listView fails.
        listView.addView(this.listView);
    }

    /**
     * Sets up the holder, list view and adapter, reports the load start, then issues an
     * asynchronous native-ad request for one ad; the outcome arrives in the listener below.
     */
    public final void loadAd(final AdRequestParams adRequest) {
        adCallbackHolder = new FeedAdView();
        // Inflated with no parent, so the layout params of the XML root are not applied until the
        // view is added to a container.
        this.listView = (LoadMoreListView) LayoutInflater.from(activityRef.get()).inflate(R.layout.ks_load_more_listview, null, false);
        adData.setSpostype(3);
        adRequest.prepare();
        // getNtagid must hold a decimal long; otherwise Long.parseLong throws
        // NumberFormatException before the start report is sent.
        long posId = Long.parseLong(sdkInfo.getNtagid());
        // Recorded for the start report; the success handler reads it again.
        loadStartTime = System.currentTimeMillis();
        //上报开始加载
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, sdkVersion,
                String.valueOf(loadStartTime), "", "",
                adData, adSlot,
                0, "",
                adRequest, "3");
        // Adapter and loader share this list, so entries added later appear after
        // notifyDataSetChanged.
        adList = new ArrayList<>();
        this.adapter = new NativeAdAdapter(activityRef.get(), adList, this);

        // With no list view or no SDK load manager the request is abandoned and the source
        // reported as failed.
        if (listView == null || KsAdSDK.getLoadManager() == null) {
            // In serial mode the handler learns of the failure directly.
            if (biddingHandler != null && !adRequest.isParallel) {
                biddingHandler.onSourceFailed();
            }
            // In parallel mode only the request that brings parallelDone up to parallelTotal
            // notifies. With a total of 3, the third finished request fires onSourceFailed.
            if (this.adRequest.isParallel) {
                if (++cacheState.parallelDone >= cacheState.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
            }
            return;
        }

        listView.setAdapter(adapter);
        // Asks for a single ad; the success handler uses only the first non-null one in any case.
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            // Marks the result on the holder, reports the source failure with the same serial and
            // parallel rule as the early exit in loadAd, passes an error built from the code and
            // message to the ad info listener, reports the failed load with status 2 and tells the
            // list view that loading failed.
            @Override
            public void onError(final int errorCode, final String errorMsg) {
                AdLog.logError("快手广告 " + errorMsg + errorCode);
                onAdResult(adCallbackHolder);
                if (biddingHandler != null && !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (NativeFeedLoader.this.adRequest.isParallel) {
                    if (++cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adCallbackHolder != null) {
                    if (adCallbackHolder.getAdInfo() != null) {
                        adCallbackHolder.getAdInfo().onError(AdErrorFactory.create(errorCode, errorMsg), AdErrorInfo.from(sdkInfo));
                    }
                }
                long finishLoadTime = System.currentTimeMillis();
                //上报加载失败
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, sdkVersion,
                        String.valueOf(finishLoadTime), errorMsg, String.valueOf(errorCode),
                        adData, NativeFeedLoader.this.adSlot,
                        2, "",
                        adRequest, "3");
                if (listView != null) {
                    listView.onLoadError();
                }
            }

            // Runs for a null or empty list as well: the success report and onLoadComplete happen
            // first, and only then does an empty result return without showing anything.
            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                AdLog.logInfo("ks onAdLoaded");
                final List<KsNativeAd> ad = list;

                // Each load counts exposures from zero.
                exposeCount = 0;

                long finishLostTime = System.currentTimeMillis();
                long exposeSeconds = loadStartTime;
                adData.setSpostype(3);

                onAdLoaded2(adCallbackHolder);
                reportPaMonitor(AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                //上报加载成功
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, sdkVersion,
                        String.valueOf(finishLostTime), "", "",
                        adData, adSlot,
                        0, "",
                        adRequest, "3");
                if (listView != null) {
                    listView.onLoadComplete();
                }
                if (ad == null || ad.isEmpty()) {
                    return;
                }
                // Reserves index 0 so the set(0, ...) call below cannot throw
                // IndexOutOfBoundsException.
                for (int i = 0; i < 1; i++) {
                    adList.add(null);
                }
                // Only the first non-null ad is used; the break ends the loop after it, so further
                // ads are ignored.
                for (KsNativeAd nativeAd : ad) {
                    if (nativeAd == null) {
                        continue;
                    }
                    adList.set(0, nativeAd);
                    // Without a callback the ad is placed in the list but neither shown through
                    // the callback nor cached.
                    if (adCallbackHolder != null && adCallbackHolder.getCallback() != null) {
                        // Serial requests always show. In parallel mode the first request to load
                        // shows, because reportAndShow sets requestDone, and each later one is
                        // cached instead.
                        if (!NativeFeedLoader.this.adRequest.isParallel) {
                            reportAndShow();
                        } else {
                            if (!cacheState.requestDone) {
                                reportAndShow();
                            } else {
                                addToCache();
                            }
                        }
                    }
                    break;
                }

                // Refreshes the list view so the adapter draws index 0; if every ad was null the
                // row stays null and getItemViewType maps it to the plain type 0.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the shared row views once per inflated row; the subclasses add the views of each
     * layout. Every row layout that uses it must contain all these ids, since bindAdView calls
     * methods on each field and a missing id leaves it null.
     */
    public static class ViewHolder {
        public ImageView dislikeButton;
        public TextView downloadButton;
        public TextView appTitle;
        public TextView adDesc;
        public TextView appDesc;
        public ImageView appIcon;
        public ViewHolder(View convertView) {
            adDesc = (TextView) convertView.findViewById(R.id.ad_desc);
            appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            appTitle = (TextView) convertView.findViewById(R.id.app_title);
            appDesc = (TextView) convertView.findViewById(R.id.app_desc);
            downloadButton = (TextView) convertView.findViewById(R.id.app_download_btn);
            dislikeButton = (ImageView) convertView.findViewById(R.id.ad_dislike);
            logoIcon = (ImageView) convertView.findViewById(R.id.ksad_logo_icon);
            logoText = (TextView) convertView.findViewById(R.id.ksad_logo_text);
            adContainer = (ViewGroup) convertView.findViewById(R.id.ad_container);
        }
        public TextView logoText;
        public ImageView logoIcon;

        public ViewGroup adContainer;
    }

    /**
     * ListView adapter over the loader's ad list. getView chooses one of four row types from the
     * ad's material type, reuses convertView through the holder in its tag, binds the shared views
     * with bindAdView and loads images with Glide through the app context.
     */
    public static class NativeAdAdapter extends BaseAdapter {
        public Context context;
        public List<KsNativeAd> ads;
        public NativeFeedLoader owner;
        /**
         * Weak keys let an entry go once its holder is no longer reachable; each value is the
         * newest download listener bound to that holder, which bindDownloadListener uses to
         * silence older listeners.
         */
        public Map<ViewHolder, KsAppDownloadListener> downloadListeners =
                new WeakHashMap();

        public NativeAdAdapter(Context context, List<KsNativeAd> ads, NativeFeedLoader owner) {
            this.context = context;
            this.ads = ads;
            this.owner = owner;
        }


        /**
         * Row for type 0, a null ad or an unknown material type: inflates the plain item layout
         * with an empty tag, binds no ad data, and returns a recycled convertView as it is.
         */
        @SuppressLint("DefaultLocale")
        public View getPlainView(View convertView, ViewGroup parent, int position) {
            EmptyTag holder;
            if (convertView == null) {
                holder = new EmptyTag();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.native_item_normal, parent, false);
                TextView titleTextView = convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (EmptyTag) convertView.getTag();
            }
            return convertView;
        }


        /**
         * Row for material type 3. Binds the shared views, then loads the first three valid images
         * into the left, middle and right slots; a fourth or later image is skipped, and any
         * exception while loading is swallowed so the row is still returned.
         */
        public final View getGroupImageView(View convertView, ViewGroup parent, final KsNativeAd ad) {
            GroupImageViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.native_item_group_image, parent, false);
                holder = new GroupImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupImageViewHolder) convertView.getTag();
            }

            bindAdView((ViewGroup) convertView, holder, ad);
            try {
                List<KsImage> images = ad.getImageList();
                if (images != null && !images.isEmpty()) {
                    for (int i = 0; i < images.size(); i++) {
                        KsImage img = ad.getImageList().get(i);
                        // An image is skipped when it is null, invalid, or no app context exists;
                        // this brace-less if guards the whole if-else chain below.
                        if (img != null && img.isValid() && (AdSdkManager.getInstance().getAppContext() != null))
                            if (i == 0) {//3张图显示左边
                                Glide.with(AdSdkManager.getInstance().getAppContext()).load(img.getImageUrl()).into(holder.imageLeft);
                            } else if (i == 1) {
                                Glide.with(AdSdkManager.getInstance().getAppContext()).load(img.getImageUrl()).into(holder.imageMid);
                            } else if (i == 2) {
                                Glide.with(AdSdkManager.getInstance().getAppContext()).load(img.getImageUrl()).into(holder.imageRight);
                            }
                    }
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public KsNativeAd getItem(int position) {
            return ads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Must cover the four values 0 to 3 that getItemViewType returns, because ListView
         * recycles convertView by type.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Maps material type 1 to the video row, 2 to single image and 3 to group image; a null ad
         * or any other value gives 0, so a material type of 5 gets the plain row.
         */
        @Override
        public int getItemViewType(int position) {
            KsNativeAd ad = getItem(position);
            if (ad == null) {
                return 0;
            }

            int materialType = ad.getMaterialType();
            switch (materialType) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
            return 0;
        }

        /**
         * Stores the ad in the static currentAd before building the row, so onAdShow counts
         * exposures of the ad most recently drawn. ListView passes convertView only from rows of
         * the same type, so each builder's tag cast matches the holder it created.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KsNativeAd ad = getItem(position);
            currentAd = ad;
            int layoutType = getItemViewType(position);
            View view = null;

            switch (layoutType) {
                case 1:
                    view = getVideoView(convertView, parent, ad);
                    break;
                case 2:
                    view = getSingleImageView(convertView, parent, ad);
                    break;
                case 3:
                    view = getGroupImageView(convertView, parent, ad);
                    break;
                default:
                    view = getPlainView(convertView, parent, position);
                    break;
            }
            return view;
        }

        /**
         * Row for material type 2: only the first image is loaded into the single image view, and
         * loading failures are swallowed.
         */
        public final View getSingleImageView(View convertView, ViewGroup parent, final KsNativeAd ad) {
            SingleImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.native_item_single_image, parent, false);
                holder = new SingleImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SingleImageViewHolder) convertView.getTag();
            }

            bindAdView((ViewGroup) convertView, holder, ad);
            try {
                List<KsImage> images = ad.getImageList();
                if (images != null && !images.isEmpty()) {
                    KsImage img = images.get(0);
                    if (img != null && img.isValid() && (AdSdkManager.getInstance().getAppContext() != null))
                        Glide.with(AdSdkManager.getInstance().getAppContext()).load(img.getImageUrl()).into(holder.imageView);
                }
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Row for material type 1. Attaches a play listener whose callbacks do nothing, then asks
         * the ad for its video view with a default play config.
         */
        public final View getVideoView(View convertView, ViewGroup parent, KsNativeAd ad) {
            VideoViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.native_item_video, parent, false);
                holder = new VideoViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }

            bindAdView((ViewGroup) convertView, holder, ad);
            ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayPause() {
                }

                @Override
                public void onVideoPlayResume() {

                }

                @Override
                public void onVideoPlayComplete() {

                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                }

                @Override
                public void onVideoPlayReady() {

                }

            });
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().build();
            View videoView = ad.getVideoView(context, config);
            // Only a view without a parent is attached; if the SDK returns one already placed
            // elsewhere, the container keeps its previous content.
            if (videoView != null && videoView.getParent() == null) {
                // Clears the video left in a recycled row before adding this ad's video.
                holder.videoContainer.removeAllViews();
                holder.videoContainer.addView(videoView);
            }

            return convertView;
        }

        /**
         * Registers the row with the SDK for clicks and shows, then fills the text, icon and logo
         * views. The views in the map are passed to registerViewForInteraction as click targets,
         * each tagged 1 or 2.
         */
        public final void bindAdView(ViewGroup convertView, ViewHolder holder, final KsNativeAd ad) {
            Map<View, Integer> clickViewIds = new HashMap<>();
            clickViewIds.put(holder.adContainer, 1);
            clickViewIds.put(holder.downloadButton, 1);
            clickViewIds.put(holder.appIcon, 2);
            clickViewIds.put(holder.appTitle, 2);
            clickViewIds.put(holder.adDesc, 2);
            clickViewIds.put(holder.appDesc, 2);
            // Only single-image rows add their image as a click target.
            if (holder instanceof SingleImageViewHolder) {
                clickViewIds.put(((SingleImageViewHolder) holder).imageView, 1);
            }
            // context is cast to Activity, so the adapter must be built with an Activity, as
            // loadAd does with activityRef.get().
            ad.registerViewForInteraction((Activity) context, convertView, clickViewIds,
                    new KsNativeAd.AdInteractionListener() {
                        // Calls the host's onAdClick and reports event 8 only while exposeCount is
                        // at most 1; a click before any exposure, with the count at 0, still
                        // reports.
                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {

                            if (owner.exposeCount <= 1) {
                                if (owner.adCallbackHolder.getCallback() != null) {
                                    owner.adCallbackHolder.getCallback().onAdClick();
                                }
                                AdReporter.getInstance().reportInteraction(8, 1, 0, owner.sdkInfo, "10004",
                                        String.valueOf(System.currentTimeMillis()), sdkVersion, "",
                                        owner.adData, owner.adSlot, "",
                                        owner.adRequest, "3");
                            }


                        }

                        // Records a play count on every show. The count rises only when the shown
                        // ad is the static currentAd: with one ad per loader the first show takes
                        // it from 0 to 1 and reports event 7 and the exposure, and a second show
                        // makes it 2 and reports neither. If another loader has drawn since,
                        // currentAd differs, the count stays put and each show reports again.
                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            AdDispatcher.recordPlayCount(owner.sdkInfo.getOriginid(), AdSdkManager.describePlatformWithGroMore(owner.sdkInfo.getPlatformId()), owner.sdkInfo.getNtagid(), owner.sdkInfo.getGroupId());
                            if (currentAd == ad) {
                                ++owner.exposeCount;
                            }
                            if (owner.exposeCount <= 1) {
                                long totalSeconds = System.currentTimeMillis() / 1000;
                                KLog.logInfo("ADallianceLog", "快手广告 ReportExposeSecond   " + exposeSeconds + " totalSeconds " + totalSeconds);
                                AdReporter.getInstance().reportInteraction(7, 0, 0, owner.sdkInfo, "10004",
                                        String.valueOf(System.currentTimeMillis()), sdkVersion, "",
                                        owner.adData, owner.adSlot, "",
                                        owner.adRequest, "3");
                                owner.reportExposure(owner.adCallbackHolder, owner.sdkPosId, NativeFeedLoader.sdkVersion, owner.sdkInfo, owner.adData, owner.adSlot, owner.adRequest);
                            }
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

            // Logs the ad's app metadata under the AppInfo tag on every bind.
            Log.d("AppInfo", "应用名字 = " + ad.getAppName());
            Log.d("AppInfo", "应用包名 = " + ad.getAppPackageName());
            Log.d("AppInfo", "应用版本 = " + ad.getAppVersion());
            Log.d("AppInfo", "开发者 = " + ad.getCorporationName());
            Log.d("AppInfo", "包大小 = " + ad.getAppPackageSize());
            Log.d("AppInfo", "隐私条款链接 = " + ad.getAppPrivacyUrl());
            Log.d("AppInfo", "权限信息 = " + ad.getPermissionInfo());
            Log.d("AppInfo", "权限信息链接 = " + ad.getPermissionInfoUrl());
            Log.d("AppInfo", "应用评分 = " + ad.getAppScore());
            Log.d("AppInfo", "app下载次数文案 = " + ad.getAppDownloadCountDes());
            holder.adDesc.setText(ad.getAdDescription());
            String iconUrl = ad.getAppIconUrl();
            // Hides the icon when no URL is given or no app context exists; a Glide exception is
            // swallowed and leaves the icon as it was.
            try {
                if (!TextUtils.isEmpty(iconUrl) && (AdSdkManager.getInstance().getAppContext() != null)) {
                    Glide.with(AdSdkManager.getInstance().getAppContext()).load(iconUrl).into(holder.appIcon);
                    holder.appIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.appIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            holder.downloadButton.setText(ad.getActionDescription());
            // Interaction type 1 shows the app name and attaches a download listener that rewrites
            // the button text; other types show the product name, and the button keeps the action
            // description.
            if (ad.getInteractionType() == 1) {
                holder.appTitle.setText(ad.getAppName());
                bindDownloadListener(holder, ad);
            } else {
                holder.appTitle.setText(ad.getProductName());
            }
            holder.appDesc.setText(ad.getAdDescription());

            // The dislike button gets a listener whose onClick does nothing.
            holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            String adSource = ad.getAdSource();
            // An empty source hides the logo. The other branch sets visibility back to VISIBLE,
            // so a recycled view hidden here shows the logo again.
            if (TextUtils.isEmpty(adSource)) {
                holder.logoText.setVisibility(View.GONE);
                holder.logoText.setText("");
                holder.logoIcon.setVisibility(View.GONE);
            } else {
                holder.logoText.setVisibility(View.VISIBLE);
                holder.logoIcon.setVisibility(View.VISIBLE);
                try {
                    if (AdSdkManager.getInstance().getAppContext() != null) {
                        Glide.with(AdSdkManager.getInstance().getAppContext()).load(ad.getAdSourceLogoUrl(1))
                                .into(holder.logoIcon);
                        // Applies a fixed grey text colour to the source label.
                        holder.logoText.setTextColor(Color.parseColor("#9C9C9C"));
                        holder.logoText.setText(adSource);
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Creates a listener that writes the download state onto the button, records it as the
         * holder's current listener and hands it to the ad. The holder is held only weakly, and
         * each callback first checks that it is still the listener recorded for that holder. When
         * a recycled row is rebound to another ad, the old ad's download events therefore no
         * longer change the button.
         */
        public final void bindDownloadListener(final ViewHolder holder, KsNativeAd ad) {
            final WeakReference<ViewHolder> holderRef = new WeakReference<>(holder);
            KsApkDownloadListener listener = new KsApkDownloadListener() {
                // a newer listener bound to the same holder, or a collected holder, makes this one stale
                private boolean isStale() {
                    ViewHolder current = holderRef.get();
                    return current == null || downloadListeners.get(current) != this;
                }

                private void buttonText(String text) {
                    ViewHolder current = holderRef.get();
                    if (current != null) current.downloadButton.setText(text);
                }

                @Override
                public void onProgressUpdate(final int progress) {
                    if (isStale()) return;
                    // For example a progress of 42 shows as 42/100.
                    buttonText(String.format("%s/100", progress));
                }

                @Override
                public void onIdle() {
                    if (isStale()) return;
                    // The idle and failed states fall back to the ad's action description, or to a
                    // fixed default label when that is empty.
                    if (!TextUtils.isEmpty(ad.getActionDescription())) {
                        buttonText(ad.getActionDescription());
                    } else {
                        buttonText("立即下载");
                    }
                }

                @Override
                public void onDownloadFinished() {
                    if (isStale()) return;
                    buttonText("立即安装");
                }

                @Override
                public void onDownloadFailed() {
                    if (isStale()) return;
                    if (!TextUtils.isEmpty(ad.getActionDescription())) {
                        buttonText(ad.getActionDescription());
                    } else {
                        buttonText("立即下载");
                    }
                }

                @Override
                public void onInstalled() {
                    if (isStale()) return;
                    buttonText("立即打开");
                }

                @Override
                public void onDownloadStarted() {
                    if (isStale()) return;
                    buttonText("开始下载");
                }

                @Override
                public void onPaused(int progress) {
                    if (isStale()) return;
                    buttonText("恢复下载");
                }
            };
            // Recording before setDownloadListener means a callback fired during registration
            // already finds itself current and is not treated as stale.
            downloadListeners.put(holder, listener);
            ad.setDownloadListener(listener);
        }

        /**
         * Tag for plain rows; it holds no views because plain rows bind no ad data.
         */
        public static class EmptyTag {
        }

        /**
         * Adds the single ad image, which bindAdView also registers as a click target.
         */
        public static class SingleImageViewHolder extends ViewHolder {
            public ImageView imageView;

            public SingleImageViewHolder(View convertView) {
                super(convertView);
                imageView = (ImageView) convertView.findViewById(R.id.ad_image);
            }
        }

        /**
         * Adds the three image slots filled in order by getGroupImageView.
         */
        public static class GroupImageViewHolder extends ViewHolder {
            public ImageView imageLeft, imageMid, imageRight;

            public GroupImageViewHolder(View convertView) {
                super(convertView);
                imageLeft = (ImageView) convertView.findViewById(R.id.ad_image_left);
                imageMid = (ImageView) convertView.findViewById(R.id.ad_image_mid);
                imageRight = (ImageView) convertView.findViewById(R.id.ad_image_right);


            }
        }

        /**
         * Adds the container that getVideoView clears and fills with the SDK's video view.
         */
        public static class VideoViewHolder extends ViewHolder {
            public FrameLayout videoContainer;

            public VideoViewHolder(View convertView) {
                super(convertView);
                videoContainer = (FrameLayout) convertView.findViewById(R.id.video_container);
            }
        }
    }
}
