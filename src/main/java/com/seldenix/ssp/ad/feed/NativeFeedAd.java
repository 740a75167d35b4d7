/*
 * Loads one native ad through KsAdSDK's load manager and shows it as a single row of a load-more
 * list view, reporting load, bidding, exposure and click events through AdReporter along the way.
 * The constructor starts loadAd at once. On success the ad's eCPM becomes the source's sort price
 * and, when positive, the result is dispatched as a bid and the list view is kept in
 * cachedListView. preloadAd or showCachedAd later hands that view to the caller, then clears
 * BidDispatcher.nativeFeedAd. The static fields sharedListView, adDataList, nativeAdapter and
 * bidEcpm are overwritten by every load, so all instances share whatever the latest load left
 * there.
 */
package com.seldenix.ssp.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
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
import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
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

public class NativeFeedAd extends FeedAdBase {
    /**
     * Ad received in onNativeAdLoad; it stays null until a load succeeds, and preloadAd attaches
     * the list only when it is non-null.
     */
    public KsNativeAd ksAd;
    // Cache the sharedListView for reuse on cache hit
    public LoadMoreListView cachedListView = null;

    /**
     * Inflated again on every loadAd call; the load callbacks send onLoadError or onLoadComplete
     * to it, and on success it is copied into cachedListView.
     */
    public static LoadMoreListView sharedListView;

    /**
     * Raw eCPM of the loaded ad, kept unscaled; the sort price is this value divided by 100, and
     * the raw value is passed back through setBidEcpm just before the ad is shown.
     */
    public static int bidEcpm;

    /**
     * Replaced with a new FeedAdView at the start of each load; its callback receives clicks and
     * onAdViewReady, and its ad info receives load errors.
     */
    public FeedAdView adCallback;

    /**
     * Backing list of the adapter, recreated empty by each loadAd; a successful load fills only
     * index 0.
     */
    public static List<KsNativeAd> adDataList;

    /**
     * Adapter bound to sharedListView; onNativeAdLoad calls notifyDataSetChanged on it after
     * filling adDataList.
     */
    public static NativeAdAdapter nativeAdapter;

    /**
     * Base class for ViewHolder reuse, does not contain the image area.
     */
    public static class NativeAdViewHolder {
        public TextView descView;
        public ImageView appIconView;
        public TextView titleView;
        public TextView appDescView;
        public TextView downloadBtn;
        public ImageView dislikeView;
        public ImageView logoIconView;
        public TextView logoTextView;
        public ViewGroup containerView;

        /**
         * Looks up each child view once so a recycled row can reuse the holder. bindAdViews calls
         * setText and setVisibility on these fields without null checks, so every layout bound
         * through it needs all of these ids.
         */
        public NativeAdViewHolder(View view) {
            this.descView = view.findViewById(R.id.ad_desc);
            this.appIconView = view.findViewById(R.id.app_icon);
            this.titleView = view.findViewById(R.id.app_title);
            this.appDescView = view.findViewById(R.id.app_desc);
            this.downloadBtn = view.findViewById(R.id.app_download_btn);
            this.dislikeView = view.findViewById(R.id.ad_dislike);
            this.logoIconView = view.findViewById(R.id.ksad_logo_icon);
            this.logoTextView = view.findViewById(R.id.ksad_logo_text);
            this.containerView = view.findViewById(R.id.ad_container);
        }
    }

    /**
     * Turns each KsNativeAd into one of four row kinds and registers the row's views with the SDK
     * so that clicks and impressions flow back to ownerAd.
     */
    public static class NativeAdAdapter extends BaseAdapter {
        /**
         * Holds the download listener currently bound to each row holder; isStaleDownload compares
         * against this entry so only the newest listener for a holder may update its button.
         */
        public Map<NativeAdViewHolder, KsAppDownloadListener> downloadListeners= new WeakHashMap<>();
        public Context context;
        public List<KsNativeAd> adList;
        /**
         * Source of sdkInfo, adData, adRequest and adCallback for the click and show reports, so
         * one adapter reports for exactly one NativeFeedAd.
         */
        public NativeFeedAd ownerAd;

        public NativeAdAdapter(Context context, List<KsNativeAd> adList, NativeFeedAd ownerAd) {
            this.context = context;
            this.adList = adList;
            this.ownerAd = ownerAd;
        }

        @Override
        public int getCount() {
            // Before a load completes the list is empty and the count is 0; after a successful
            // load it holds one entry.
            return adList.size();
        }

        @Override
        public KsNativeAd getItem(int position) {
            return adList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids are stable only while the list is not reordered.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry, such as the slot reserved in onNativeAdLoad before an ad is set, maps
            // to type 0 and renders as a placeholder.
            KsNativeAd ad = getItem(position);
            if (ad == null) {
                return 0;
            }
            // material type: 1 video, 2 single image, 3 image group
            switch (ad.getMaterialType()) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must be at least one more than the largest type returned by getItemViewType;
            // ListView recycles rows per type, and adding a fifth type without raising this breaks
            // recycling.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because ListView only recycles a convertView of the same view type, the holder
            // stored in its tag always matches the cast made in each per-type method.
            KsNativeAd ad = getItem(position);
            int itemType = getItemViewType(position);
            switch (itemType) {
                case 1:
                    return getVideoView(convertView, parent, ad);
                case 2:
                    return getSingleImageView(convertView, parent, ad);
                case 3:
                    return getGroupImageView(convertView, parent, ad);
                default:
                    return getPlaceholderView(convertView, parent, position);
            }
        }

        /**
         * Handles video view.
         */
        public final View getVideoView(View cview, ViewGroup parent, KsNativeAd ad) {
            VideoHolder holder;
            View view = cview;
            // A new row is inflated with its holder stored in the tag; a recycled row reuses that
            // holder instead of looking views up again.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.native_item_video, parent, false);
                holder = new VideoHolder(view);
                view.setTag(holder);
            } else {
                holder = (VideoHolder) view.getTag();
            }
            // Common text, icon, logo and click registration are bound first, and the video itself
            // is attached afterwards.
            bindAdViews((ViewGroup) view, holder, ad);
            // Video playback listener (no-op)
            ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayResume() {
                }

                @Override
                public void onVideoPlayPause() {
                }

                @Override
                public void onVideoPlayReady() {
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                }

                @Override
                public void onVideoPlayComplete() {
                }
            });
            // Fetch the video view
            try {
                // A default play config is used. The video view is attached only when it has no
                // parent, since adding a view that already has one throws in Android;
                // removeAllViews first drops the video a recycled row was showing. Any exception
                // is swallowed so the row is still returned.
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
                View adView = ad.getVideoView(context, videoPlayConfig);
                if (adView != null && adView.getParent() == null) {
                    holder.videoContainer.removeAllViews();
                    holder.videoContainer.addView(adView);
                }
            } catch (Exception e) {
                // Placeholder to avoid crash
            }
            return view;
        }

        /**
         * Handles single image view.
         */
        public final View getSingleImageView(View cview, ViewGroup parent, KsNativeAd ad) {
            SingleImageHolder holder;
            View view = cview;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.native_item_single_image, parent, false);
                holder = new SingleImageHolder(view);
                view.setTag(holder);
            } else {
                holder = (SingleImageHolder) view.getTag();
            }
            bindAdViews((ViewGroup) view, holder, ad);
            try {
                // Only the first image is used; it is loaded with Glide into the cover, and
                // nothing is loaded if the image is invalid or the SDK manager has no context.
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    KsImage imgInfo = ad.getImageList().get(0);
                    if (imgInfo != null && imgInfo.isValid()) {
                        if (AdSdkManager.getInstance().getContext() != null) {
                            com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                    .load(imgInfo.getImageUrl()).into(holder.coverImageView);
                        }
                    }
                }
            } catch (Exception e) {
                // Placeholder to avoid crash

            }
            return view;
        }

        /**
         * Handles group image view.
         */
        public final View getGroupImageView(View cview, ViewGroup parent, KsNativeAd ad) {
            GroupImageHolder holder;
            View view = cview;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.native_item_group_image, parent, false);
                holder = new GroupImageHolder(view);
                view.setTag(holder);
            } else {
                holder = (GroupImageHolder) view.getTag();
            }
            bindAdViews((ViewGroup) view, holder, ad);
            try {
                // With no images the row keeps only its text binding and is returned early.
                List<KsImage> imageinfoList = ad.getImageList();
                if (imageinfoList == null || imageinfoList.isEmpty()) {
                    return view;
                }
                // Image indexes 0, 1 and 2 fill the left, middle and right views; for example, a
                // list of four images loads the first three and ignores the fourth.
                for (int i = 0; i < imageinfoList.size(); i++) {
                    KsImage ksImage = ad.getImageList().get(i);
                    if (ksImage != null && ksImage.isValid()) {
                        if (AdSdkManager.getInstance().getContext() != null) {
                            if (i == 0)
                                com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                        .load(ksImage.getImageUrl()).into(holder.leftImage);
                            else if (i == 1)
                                com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                        .load(ksImage.getImageUrl()).into(holder.midImage);
                            else if (i == 2)
                                com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                        .load(ksImage.getImageUrl()).into(holder.rightImage);
                        }
                    }
                }

            } catch (Exception e) {
                // Placeholder to avoid crash

            }
            return view;
        }

        /**
         * Handles placeholder view.
         */
        @SuppressLint("DefaultLocale")
        public View getPlaceholderView(View cview, ViewGroup parent, int position) {
            // Placeholder rows bind no ad data; the tag holds an empty holder only so recycled
            // rows follow the same pattern as the other types.
            PlaceholderHolder holder;
            View view = cview;
            if (view == null) {
                holder = new PlaceholderHolder();
                view = LayoutInflater.from(context).inflate(R.layout.native_item_normal, parent, false);
                TextView textView = view.findViewById(R.id.tv);
                view.setTag(holder);
            } else {
                holder = (PlaceholderHolder) view.getTag();
            }
            return view;
        }

        /**
         * Methods that register clickable elements in native ads
         * @param viewGroup the parent layout that displays native ads.
         * @param holder The view holder of the ad item.
         * @param ad The information of the native ads.
         */
        public final void bindAdViews(ViewGroup viewGroup, NativeAdViewHolder holder, KsNativeAd ad) {
            // Each clickable view is paired with one of two click kinds, 1 or 2, which the SDK
            // receives with the view map; the container, the download button and a single image's
            // cover get 1, and the text and icon views get 2.
            Map<View, Integer> clickViewWithType = new HashMap<>();
            clickViewWithType.put(holder.containerView, 1);
            clickViewWithType.put(holder.downloadBtn, 1);
            clickViewWithType.put(holder.appIconView, 2);
            clickViewWithType.put(holder.titleView, 2);
            clickViewWithType.put(holder.descView, 2);
            clickViewWithType.put(holder.appDescView, 2);
            // Only single-image rows add their cover; video and group rows register just the
            // common views.
            if (holder instanceof SingleImageHolder) {
                SingleImageHolder singleImageHolder = (SingleImageHolder) holder;
                clickViewWithType.put(singleImageHolder.coverImageView, 1);
            }

            // The adapter context is cast to Activity, so the adapter must be built with an
            // Activity; loadAd passes activityRef.get().
            ad.registerViewForInteraction((Activity) context, viewGroup, clickViewWithType,
                    new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            // A click goes to the app callback when one is set and is then
                            // reported as event 8 with thirdPosId and adSlot.
                            if (ownerAd.adCallback.getCallback() != null) {
                                ownerAd.adCallback.getCallback().onAdClick();
                            }
                            AdReporter.getInstance().reportAdEvent(8,1,0, ownerAd.sdkInfo,"10004",String.valueOf(System.currentTimeMillis()),getPlacementKey(ownerAd),"",ownerAd.adData,getAdRequestThird(ownerAd),"",ownerAd.adRequest,"3");

                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            // On impression the sort price is fixed first, then event 7 is
                            // reported, and then exposure is reported through the owning ad.
                            ownerAd.fixSortPrice(ownerAd.sdkInfo);
                            AdReporter.getInstance().reportAdEvent(7,0,0, ownerAd.sdkInfo,ownerAd.sdkPosId,String.valueOf(System.currentTimeMillis()),getPlacementTag(ownerAd),"",ownerAd.adData,getAdRequestFourth(ownerAd),"",ownerAd.adRequest,"3");
                            ownerAd.reportExposure(ownerAd.adCallback,ownerAd.sdkPosId, getPlacementId(ownerAd),ownerAd.sdkInfo,ownerAd.adData,getAdRequest(ownerAd),ownerAd.adRequest);
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            // Returning false for every call leaves the SDK's download dialog
                            // request unhandled by this adapter.
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

            // Debug logs under the tag AppInfo list the ad's app metadata; they run every time a
            // row is bound.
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

            // The same ad description fills both descView and appDescView.
            holder.descView.setText(ad.getAdDescription());
            String appIconUrl = ad.getAppIconUrl(); // 获得图片url
            try {
                // The icon is shown only when the URL is non-empty and the SDK manager has a
                // context; otherwise it is hidden so a recycled row does not show the previous
                // ad's icon.
                if (!TextUtils.isEmpty(appIconUrl)) {
                    if (AdSdkManager.getInstance().getContext() != null) {
                        com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                .load(appIconUrl).into(holder.appIconView);
                        holder.appIconView.setVisibility(View.VISIBLE);
                    } else {
                        holder.appIconView.setVisibility(View.GONE);
                    }
                } else {
                    holder.appIconView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Placeholder to avoid crash
            }

            // The button starts with the action description, and a download listener bound below
            // may replace that text later.
            holder.downloadBtn.setText(ad.getActionDescription());
            // interaction type 1: app download
            if (ad.getInteractionType() == 1) {
                holder.titleView.setText(ad.getAppName());
                bindDownloadListener(holder, ad);
            } else {
                holder.titleView.setText(ad.getProductName());
            }
            holder.appDescView.setText(ad.getAdDescription());

            holder.dislikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            String sourceName = ad.getAdSource();
            // With no ad source name, the logo text is cleared and both logo views are hidden.
            if (TextUtils.isEmpty(sourceName)) {
                holder.logoTextView.setVisibility(View.GONE);
                holder.logoTextView.setText("");
                holder.logoIconView.setVisibility(View.GONE);
            } else {
                try {
                    if (AdSdkManager.getInstance().getContext() != null) {
                        com.bumptech.glide.Glide.with(AdSdkManager.getInstance().getContext())
                                .load(ad.getAdSourceLogoUrl(1)).into(holder.logoIconView);
                        // The source name is drawn in a fixed grey, and both logo views become
                        // visible only when the SDK manager has a context.
                        holder.logoTextView.setTextColor(0xFF9C9C9C);
                        holder.logoTextView.setText(sourceName);
                        holder.logoTextView.setVisibility(View.VISIBLE);
                        holder.logoIconView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Placeholder to avoid crash
                }
            }
        }

        public final void bindDownloadListener(final NativeAdViewHolder holder, final KsNativeAd ad) {
            // The listener is stored on the ad, so it reaches the row only through holderRef and
            // checks it again before every update.
            final WeakReference<NativeAdViewHolder> holderRef = new WeakReference<>(holder);
            KsApkDownloadListener downloadListener = new KsApkDownloadListener() {
                @Override
                public void onIdle() {
                    if (isStaleDownload()) return;
                    // Idle and failed states both restore the action description, falling back to
                    // a fixed download label when the description is empty.
                    if (TextUtils.isEmpty(ad.getActionDescription())) {
                        buttonText("立即下载");
                    } else {
                        buttonText(ad.getActionDescription());
                    }
                }

                @Override
                public void onDownloadStarted() {
                    if (isStaleDownload()) return;
                    buttonText("开始下载");
                }

                @Override
                public void onDownloadFinished() {
                    if (isStaleDownload()) return;
                    buttonText("立即安装");
                }

                @Override
                public void onProgressUpdate(int i) {
                    if (isStaleDownload()) return;
                    // Progress is shown as a fraction of 100; for example, an update of 45 sets
                    // the button to "45/100".
                    buttonText(String.format("%s/100", i));
                }

                @Override
                public void onInstalled() {
                    if (isStaleDownload()) return;
                    buttonText("立即打开");
                }

                @Override
                public void onDownloadFailed() {
                    if (isStaleDownload()) return;
                    if (TextUtils.isEmpty(ad.getActionDescription())) {
                        buttonText("立即下载");
                    } else {
                        buttonText(ad.getActionDescription());
                    }
                }

                @Override
                public void onPaused(int i) {
                    if (isStaleDownload()) return;
                    buttonText("恢复下载");
                }

                // The holder was rebound to another listener, or has been collected
                private boolean isStaleDownload() {
                    NativeAdViewHolder current = holderRef.get();
                    return current == null || downloadListeners.get(current) != this;
                }

                private void buttonText(String text) {
                    NativeAdViewHolder current = holderRef.get();
                    // Skips the write if the holder was collected between the stale check and this
                    // call.
                    if (current != null) current.downloadBtn.setText(text);
                }
            };
            // The map is keyed by holder, so rebinding a recycled row replaces its entry. The
            // earlier listener then fails isStaleDownload and stops writing into a row that now
            // shows another ad. The listener reaches its holder only through a weak reference, so
            // the WeakHashMap lets holders of discarded rows drop out without explicit removal.
            downloadListeners.put(holder, downloadListener);
            // The ad keeps this listener until a later binding of the same ad replaces it.
            ad.setDownloadListener(downloadListener);
        }

        /**
         * Video rows add a frame that getVideoView clears and refills with the SDK's video view.
         */
        public static class VideoHolder extends NativeAdViewHolder {
            public FrameLayout videoContainer;

            public VideoHolder(View view) {
                super(view);
                this.videoContainer = view.findViewById(R.id.video_container);
            }
        }

        /**
         * Single-image rows add the cover view, which bindAdViews also registers as clickable.
         */
        public static class SingleImageHolder extends NativeAdViewHolder {
            public ImageView coverImageView;

            public SingleImageHolder(View view) {
                super(view);
                this.coverImageView = view.findViewById(R.id.ad_image);
            }
        }

        /**
         * Group rows hold three image slots, filled in order by getGroupImageView.
         */
        public static class GroupImageHolder extends NativeAdViewHolder {
            public ImageView leftImage;
            public ImageView midImage;
            public ImageView rightImage;

            public GroupImageHolder(View view) {
                super(view);
                this.leftImage = view.findViewById(R.id.ad_image_left);
                this.midImage = view.findViewById(R.id.ad_image_mid);
                this.rightImage = view.findViewById(R.id.ad_image_right);
            }
        }

        /**
         * Has no views; it exists only to sit in the tag of placeholder rows.
         */
        public static class PlaceholderHolder {
            // Empty placeholder class
        }

    }

    /**
     * Passes a null to the base class and uses the interstitial slot id, sets thirdPosId to the
     * user token and marks the ad as bidding. Building the object starts the network load
     * immediately.
     */
    public NativeFeedAd(final WeakReference<Activity> mActivity, final Sdkinfo sdkinfo
            , final AdRequestParams adRequest, final SAAllianceAdData adData, final BidInfo adRequest3, final AdCallbackWrapper callback
            , AdLifecycleListener lifecycleListener, final String fromSdkTag, final AdDispatcher cacheState) {
        super(mActivity, sdkinfo,null, AdSlotIds.slotInterstitial,  adRequest, adData, adRequest3, callback
                , lifecycleListener, fromSdkTag,cacheState);
        this.thirdPosId = ConfigHolder.getUserToken();
        this.isBidding = true;

        loadAd(adRequest);
    }

    public final void loadAd(AdRequestParams adRequest) {

        // Each load gets a new callback wrapper, so callbacks set on an earlier one are not
        // reused.
        adCallback = new FeedAdView();
        // The list is inflated from the activity's context with no parent; it gets a parent only
        // when preloadAd adds it or the app attaches the view passed to onAdViewReady.
        sharedListView = (LoadMoreListView) LayoutInflater.from(activityRef.get()).inflate(R.layout.ks_load_more_listview, null, false);
        this.adData.setSpostype(3);
        adRequest.prepare();
        // The SDK position id is parsed from Ntagid, so a non-numeric value throws
        // NumberFormatException out of loadAd and the constructor.
        long adposnew = Long.parseLong(sdkInfo.getNtagid());
        loadStartTime = System.currentTimeMillis();
        // Reports the load start with status 0 and the start time, then a bidding start report
        // using the app secret.
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId,
                this.thirdPosId, String.valueOf(loadStartTime)
                , "", "", this.adData,
                adSlot, 0, "", adRequest,"3");
        AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId,
                ConfigHolder.getAppSecret(), String.valueOf(loadStartTime),
                String.valueOf(loadStartTime), "", 0, "","3");
        // A new list and a new adapter replace the static ones, so an adapter built by an earlier
        // instance is no longer the one held here.
        adDataList=new ArrayList<KsNativeAd>();
        nativeAdapter = new NativeAdAdapter(activityRef.get(), adDataList, this);
        // The request is made only when the list view exists and the SDK's load manager is
        // available; otherwise the source fails right away.
        if (sharedListView != null && KsAdSDK.getLoadManager()!=null) {
            sharedListView.setAdapter(nativeAdapter); // Set adapter before loading
        }else {
            if (biddingHandler!=null){
                // A non-parallel request reports failure to the bidding handler immediately.
                if (!adRequest.isParallel)
                    biddingHandler.onSourceFailed();
            }
            // In a parallel request, the listener fires only when this completion brings
            // parallelDone up to parallelTotal; for example, with a total of 3, the third
            // finishing source triggers onSourceFailed.
            if (this.adRequest.isParallel){
                if (biddingHandler!=null){
                    if (++this.cacheState.parallelDone >= this.cacheState.parallelTotal)
                        biddingHandler.onSourceFailed();
                }
            }
            // No SDK request is made on this path.
            return;
        }

            if (sharedListView != null) {
                // The scene asks for exactly one ad at the parsed position id.
                KsScene scene = new KsScene.Builder(adposnew)
                        .adNum(1) // 广告数量
                        .build();
                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        AdLog.logError("快手广告 " + s + i);

                        // The error goes through onAdResult, and cachedListView is then cleared so
                        // the show paths have no list to hand out.
                        dispatchError(NativeFeedAd.this, adCallback);
                        cachedListView=null;
                        if (adCallback != null && adCallback.getAdInfo() != null) {
                            // The app's ad info receives the SDK code and message when that info
                            // is set.
                            adCallback.getAdInfo().onError(AdErrorFactory.create(i, s), AdErrorInfo.from(sdkInfo));
                        }
                        long endRequestTime = System.currentTimeMillis();
                        // Reports the failed load with status 1, the SDK message and the error
                        // code.
                        AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getSlotId(NativeFeedAd.this), String.valueOf(endRequestTime)
                                , s, String.valueOf(i), adData, getAdRequestCopy(NativeFeedAd.this),  2, "",adRequest,"3");
                        if (sharedListView != null) {
                            sharedListView.onLoadError();
                        }
                       try {
                        // A sort price of -1 marks this source as failed, and feedBiddingCount is
                        // incremented so the price update counts this source as finished.
                        sdkInfo.setSortPrice("-1");
                        cacheState.updateBiddingPrice(3,sdkInfo,++cacheState.feedBiddingCount, cacheState.feedReadyCount);}catch (Exception e){

                       }
                    }

                    @Override
                    public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
                        AdLog.logInfo("ks bidding onAdLoaded");
                        long endRequestTime = System.currentTimeMillis();
                        adData.setSpostype(3);
                        if (sharedListView != null) {
                            sharedListView.onLoadComplete();
                        }
                        // A null or empty result adds nothing, leaves the adapter unnotified and
                        // makes no bidding price update.
                        if (adList != null && !adList.isEmpty()) {
                            // Slot 0 is reserved with a null first so that set(0, ...) below
                            // cannot fail; until it is set, the row would render as a placeholder.
                            for (int i = 0; i < 1; i++) {
                                adDataList.add(null);
                            }
                            // Null ads are skipped, and the loop stops after the first non-null
                            // ad, so only one ad is ever shown.
                            for (KsNativeAd ad : adList) {
                                if (ad == null) continue;
                                adDataList.set(0, ad);
                                cachedListView = sharedListView;
                               
                                try{
                                    bidEcpm = ad.getECPM();
                                    ksAd=ad;
                                // The sort price is the eCPM divided by 100 as a float string; for
                                // example, an eCPM of 1234 becomes "12.34".
                                sdkInfo.setSortPrice(ad.getECPM() / 100.00f + "");
                                KLog.logInfo("ADallianceLog","快手 自渲染bidding 获取到价格 "+sdkInfo.getSortPrice());
                                // A price of zero or less dispatches no bid and reports no fill,
                                // but the bidding price update below still runs.
                                if (ad.getECPM() <= 0) {
                                    KLog.logInfo("ADallianceLog", "ks 信息流 bidding 获取价格小于0不报填充 " + ad.getECPM());
                                } else {
                                    dispatchBid(NativeFeedAd.this, adCallback);
                                    reportEvent(NativeFeedAd.this, AdSlotIds.slotInterstitial, sdkInfo.getNtagid());
                                    AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getPosId(NativeFeedAd.this), String.valueOf(endRequestTime)
                                            , "", "", adData, getAdRequestAlt(NativeFeedAd.this), 0, "", adRequest,"3");
                                    AdReporter.getInstance().reportBidding(4, sdkInfo, sdkPosId,
                                            ConfigHolder.getAppSecret(), String.valueOf(System.currentTimeMillis()),
                                            String.valueOf(System.currentTimeMillis()), "", 1, bidEcpm+"","3");
                                }
                                // Runs for every accepted ad and increments feedBiddingCount
                                // whether or not the price was positive.
                                cacheState.updateBiddingPrice(3,sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
    }catch (Exception e){sdkInfo.setSortPrice("-1");}
                                break;
                            } // end for loop over ads
                            // Makes the list rebuild so row 0 now shows the loaded ad.
                            nativeAdapter.notifyDataSetChanged();
                        } // end if adList non-empty

                    }
                });
            }
    }

    @Override
    public void preloadAd(String crequestid,  ViewGroup viewGroup){
        // Copies the request ids into sdkInfo and reports the show attempt before checking whether
        // a loaded ad is available.
        super.preloadAd(crequestid,viewGroup);
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportShowState(12,2,2, sdkInfo, sdkPosId,thirdPosId, adData,
                adRequest,"","3");

            // The list is attached only when an ad was loaded and BidDispatcher.nativeFeedAd is
            // still set; clearing that field afterwards keeps a second call from adding the same
            // list again.
            if (ksAd != null && BidDispatcher.nativeFeedAd != null) {
                SdkConfig2.pendingPreload=false;
                adData.setCrequestid(crequestid);
               sdkInfo.setmAdDataId(adData.hashCode());
                AdReporter.getInstance().reportShowState(12,0,0, sdkInfo, sdkPosId,"",adData,
                        adRequest,adData.uuid,"3");
                // The raw eCPM is handed back to the ad before its view is displayed.
                ksAd.setBidEcpm(bidEcpm);
                // The list must not already have a parent, since Android throws
                // IllegalStateException on adding a view that has one.
                viewGroup.addView(cachedListView);
                BidDispatcher.nativeFeedAd = null;
            }
    }

    /**
     * Shows the cached list through the app callback instead of adding it to parentView, which
     * this method leaves untouched.
     */
    public void showCachedAd(String crequestId, ViewGroup parentView, String posId, String ecppId, SAAllianceAdData addata) {
        sdkInfo.setUUID(uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportShowState(12,2,2, sdkInfo, posId,ecppId, adData,
                adRequest,"","3");
        // requestDone lets the cached view be handed out once per cacheState. Later calls go to
        // addToCache while a bid is still pending, and otherwise only send the first report.
        if(!cacheState.requestDone) {
            adData.setCrequestid(crequestId);
            sdkInfo.setmAdDataId(adData.hashCode());
            // Marks the source as shown from cache before the second show report.
            sdkInfo.setIsShow("4");
            AdReporter.getInstance().reportShowState(12,0,0, sdkInfo, posId,"",adData,
                    adRequest,adData.uuid,"3");
            KLog.logInfo("ADallianceLog", "直接展示快手自渲染 信息流 bidding缓存广告");
            cacheState.requestDone = true;
            if (ksAd!=null){
                ksAd.setBidEcpm(bidEcpm);
            }
            if (adCallback != null && adCallback.getCallback() != null) {
                // The cached list can be null here if the load failed, and it is passed to the
                // callback as it is.
                adCallback.getCallback().onAdViewReady(cachedListView);
            }
            BidDispatcher.nativeFeedAd = null;
        }else if (BidDispatcher.nativeFeedAd != null) {
            // When a bid is still pending after the cached view was handed out, the ad goes back
            // into the cache.
            addToCache();
        }
    }
    /**
     * getPlacementId, getPosId, getPlacementTag, getPlacementKey and getSlotId all return
     * thirdPosId, which the constructor sets to the user token.
     */
    public static String getPlacementId(NativeFeedAd adapter) { return adapter.thirdPosId; }

    /**
     * getAdRequest and its Copy, Alt, Third and Fourth variants all return the same adSlot.
     */
    public static BidInfo getAdRequest(NativeFeedAd adapter) { return adapter.adSlot; }
    public static BidInfo getAdRequestCopy(NativeFeedAd adapter) { return adapter.adSlot; }
    public static String getPosId(NativeFeedAd adapter) { return adapter.thirdPosId; }
    public static BidInfo getAdRequestAlt(NativeFeedAd adapter) { return adapter.adSlot; }
    public static String getPlacementTag(NativeFeedAd adapter) { return adapter.thirdPosId; }
    public static BidInfo getAdRequestThird(NativeFeedAd adapter) { return adapter.adSlot; }
    public static String getPlacementKey(NativeFeedAd adapter) { return adapter.thirdPosId; }
    public static String getSlotId(NativeFeedAd adapter) { return adapter.thirdPosId; }
    /**
     * Errors and bids both go through the base class: dispatchError calls onAdResult, and
     * dispatchBid calls onAdLoaded2.
     */
    public static void dispatchError(NativeFeedAd adapter, AdResult cb) { adapter.onAdResult(cb); }
    /**
     * Forwards the slot and SDK tag id to the base class's monitor report.
     */
    public static void reportEvent(NativeFeedAd adapter, String slot, String id) { adapter.reportPaMonitor(slot, id); }
    public static BidInfo getAdRequestFourth(NativeFeedAd adapter) { return adapter.adSlot; }
    public static void dispatchBid(NativeFeedAd adapter, AdResult cb) { adapter.onAdLoaded2(cb); }

}
