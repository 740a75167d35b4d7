/*
 * Loads Baidu native feed ads through BaiduNativeManager and shows them as rows of a load-more
 * list view placed in a host container. The constructor calls initAdList, which reports the load
 * start, builds the list and its adapter, and starts the request. The FeedAdListener adds the
 * returned responses to adItems, refreshes the adapter, and then either attaches the list or
 * caches it, based on the parallel flag and the shared AdDispatcher state. The adapter picks a row
 * layout from viewType, binds each response, and registers the row so clicks and exposures reach
 * the host callback and AdReporter. On failure the listener updates the shared parallel counter
 * and the bidding handler.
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
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.builder.DefaultImageBuilder;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.DensityUtils;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.LoadMoreListView;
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
 * Keeps all load state in public fields. The adapter and the SDK listeners read and change these
 * fields directly, so they must be set before the first callback arrives.
 */
public class BaiduNativeFeedAd extends FeedAdBase {

    /**
     * Inflated in initAdList. showAdList or preloadAd later adds it to a container.
     */
    public LoadMoreListView listView;
    public FeedListAdapter adapter;
    /**
     * Backing data for the adapter. It grows on each non-empty onNativeLoad and shrinks when a
     * template row is disliked. Every change must be followed by notifyDataSetChanged so the list
     * stays in step.
     */
    public List<NativeResponse> adItems = new ArrayList<NativeResponse>();
    public BaiduNativeManager nativeManager;
    /**
     * The most recent batch from onNativeLoad. It is only assigned when that batch is non-empty.
     */
    public List<NativeResponse> loadedResponses;
    // Row layout: 1 = standard row, 2 = three-image row, 5 = FeedNativeView template
    public int viewType = 1;
    /**
     * Created in initAdList. Its getCallback and getAdInfo results are null-checked before each
     * forward, because either may be unset.
     */
    public TtFeedAd feedCallback;

    /**
     * The container argument is passed to the base after sdkInfo, together with the full-screen
     * slot id.
     */
    public BaiduNativeFeedAd(WeakReference<Activity> activityRef, ViewGroup container, Sdkinfo sdkInfo,
                                  AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                                  AdCallbackWrapper lis, AdLifecycleListener biddingHandler,
                                  String sdkPosId, AdDispatcher cacheState) {
        super(activityRef, sdkInfo, container, AdSlotIds.slotFullScreen, adRequest, adData, adSlot, lis,
                biddingHandler, sdkPosId, cacheState);
        // thirdPosId must be set before initAdList, because the reporting calls made there pass it
        // along.
        this.thirdPosId = ConfigHolder.getPackageName();
        // Starts the network load from inside the constructor, so listener callbacks may arrive
        // any time after the object is built.
        initAdList();
    }


    /**
     * Inner class, so it reads adItems, viewType and the bind helpers of the enclosing ad object.
     */
    public class FeedListAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public FeedListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public NativeResponse getItem(int position) {
            return adItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return adItems.size();
        }

        /**
         * A recycled view is reused only when its Integer tag equals viewType. Otherwise a new row
         * is inflated and tagged. For example, with viewType 2 and a convertView tagged 1, a fresh
         * three-image row is inflated. The resulting row is then registered for interaction
         * whatever the layout.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            final XAdNativeResponse ad = (XAdNativeResponse) getItem(position);
            switch (viewType) {
                case 1:
                    // The cast needs every recycled view to carry an Integer tag, and each view
                    // this adapter inflates gets one.
                    if (convertView != null && (Integer) convertView.getTag() == 1) {
                        view = convertView;
                    } else {
                        view = inflater.inflate(R.layout.feed_native_listview_ad_row, null);
                        view.setTag(1);
                    }
                    bindDataWithView(view, ad);
                    break;
                case 2:
                    if (convertView != null && (Integer) convertView.getTag() == 2) {
                        view = convertView;
                    } else {
                        view = inflater.inflate(R.layout.feed_native_santu_item, null);
                        view.setTag(2);
                    }
                    bindSantuDataWithView(view, ad);
                    break;
                case 5:
                    // Template rows get a new FeedNativeView on every bind, so a reused row must
                    // be emptied first or the views would pile up.
                    if (convertView != null &&
                            (Integer) convertView.getTag() == 5) {
                        ((ViewGroup) convertView).removeAllViews();
                        view = convertView;
                    } else {
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.feed_native_listview_item, null);
                        view.setTag(5);
                    }
                    // A new template view is created for each bind from the Activity held by
                    // activityRef. That Activity must still be alive here.
                    FeedNativeView feedNativeView = new FeedNativeView(activityRef.get());
                    if (feedNativeView.getParent() != null) {
                        ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                    }
                    XAdNativeResponse adViewWithPosition = (XAdNativeResponse) adItems.get(position);
                    // The dislike handler removes the entry at the position captured for this bind
                    // and refreshes the list. The next getView pass then re-binds the remaining
                    // items.
                    adViewWithPosition.setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                        @Override
                        public void onDislikeClick() {
                            adItems.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    feedNativeView.setAdData(adViewWithPosition);
                    // Only the second row, position 1, gets these custom style parameters. Every
                    // other template row keeps the SDK's default style.
                    if (position == 1) {
                        StyleParams styleParams = new StyleParams.Builder()
                                .setTitleFontColor(activityRef.get().getResources().getColor(R.color.blue))
                                .setTitleFontSizeSp(16)
                                .setTitleFontTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC))
                                .setImageBackground(activityRef.get().getResources().getDrawable(R.drawable.no_ad_icon))
                                .setBrandLeftDp(0).setBrandFontColor(
                                        activityRef.get().getResources().getColor(R.color.red))
                                .setBrandFontTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC))
                                .setShowActionButton(true).setShowDialogFrame(false).setRegionClick(false)
                                .setShowDownloadInfo(true).setDislikeRightDp(100).setDislikeTopDp(0).build();
                        feedNativeView.changeViewLayoutParams(styleParams);
                    }
                    ((ViewGroup) view).addView(feedNativeView);
                    break;
                // For viewType values other than 1, 2 and 5, the recycled view is returned
                // unbound.
                default:
                    view = convertView;
            }
            // The whole row is the only clickable view, and no creative views are passed to the
            // SDK.
            List<View> clickableViews = new ArrayList<View>();
            ArrayList<View> creativeViews = new ArrayList<View>();
            clickableViews.add(view);
            // Registration runs on every getView call, so a recycled row is re-registered with the
            // response now bound to it.
            ad.registerViewForInteraction(view, clickableViews, creativeViews,
                    new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            if (feedCallback != null && feedCallback.getCallback() != null) {
                                feedCallback.getCallback().onAdClick();
                            }
                            // Click reporting happens after the host callback. The timestamp is
                            // sent as a string of epoch milliseconds.
                            AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId,
                                    String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onAdUnionClick() {
                        }

                        @Override
                        public void onADExposed() {
                            // Exposure handling is left to reportExposure in the base class, which
                            // receives the same identifiers as the other reports.
                            reportExposure(feedCallback, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                        }

                        @Override
                        public void onADExposureFailed(int reason) {
                            // The SDK failure reason is passed as a string in the report's detail
                            // slot.
                            AdReporter.getInstance().reportEvent(7, 3, 2, sdkInfo, sdkPosId,
                                    String.valueOf(System.currentTimeMillis()), thirdPosId, String.valueOf(reason),
                                    adData, adSlot, "", adRequest, "3");
                        }
                    });
            // A privacy and download-window listener is attached with empty handlers.
            ad.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                @Override
                public void onADPermissionShow() {
                }

                @Override
                public void onADPermissionClose() {
                }

                @Override
                public void onADPrivacyClick() {
                }

                @Override
                public void adDownloadWindowClose() {
                }

                @Override
                public void adDownloadWindowShow() {
                }
            });

            return view;
        }
    }

    /**
     * Fills the standard row. It loads icon, main image, pendant and logos through the cached
     * image loader, sets the marketing title, and chooses between the download section and a plain
     * action button.
     */
    private void bindDataWithView(View convertView, XAdNativeResponse ad) {
        DefaultImageBuilder imageBuilder = new DefaultImageBuilder(convertView);
        imageBuilder.setImageResource(R.id.native_icon_image).loadImageCached(ad.getIconUrl(), false, true);
        imageBuilder.setImageResource(R.id.native_main_image).loadImageCached(ad.getImageUrl(), false, true);
        imageBuilder.setImageResource(R.id.native_text).setText(ad.getDesc());
        imageBuilder.setImageResource(R.id.native_marketing_pendant).loadImageCached(
                ad.getMarketingPendant(), false, true);

        BDMarketingTextView titleTextView = (BDMarketingTextView) convertView.findViewById(R.id.native_title);
        titleTextView.setTextFontSizeSp(16);
        titleTextView.setTextMaxLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setAdData(ad, ad.getTitle());
        // The marketing label is shown only when both the marketing icon URL and the marketing
        // description are non-empty. If either is empty, the label is set to GONE.
        if (!TextUtils.isEmpty(ad.getMarketingICONUrl()) && !TextUtils.isEmpty(ad.getMarketingDesc())) {
            titleTextView.setLabelVisibility(View.VISIBLE);
        } else {
            titleTextView.setLabelVisibility(View.GONE);
        }

        int dlRuleId = R.id.native_outer_view;
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(dlRuleId);
        // Removes the action button a previous bind may have added to this reused row, found by
        // its fixed id. On a fresh row nothing matches this id.
        rl.removeView(convertView.findViewById(111111111));
        // App download ads show the app name and download details and hide the brand name. Other
        // ads show the brand name and get a 64x24 dp action button.
        if (isAppAd(ad)) {
            imageBuilder.setImageResource(R.id.app_name).setText(ad.getBrandName());
            bindDownloadInfo(convertView, imageBuilder, ad);
            convertView.findViewById(R.id.native_brand_name).setVisibility(View.GONE);
        } else {
            imageBuilder.setImageResource(R.id.native_brand_name).setText(ad.getBrandName());
            hideDownloadContainer(convertView);
            BDRefinedActButton adActionButton = new BDRefinedActButton(activityRef.get());
            adActionButton.setId(111111111);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(activityRef.get(), 64), DensityUtils.dpToPx(activityRef.get(), 24));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The button is placed below the download container, which is GONE for these ads.
            params.addRule(RelativeLayout.BELOW, R.id.app_download_container);
            rl.addView(adActionButton, params);
            adActionButton.setAdData(ad);
            convertView.findViewById(R.id.native_brand_name).setVisibility(View.VISIBLE);
        }

        // Each logo gets its click handler before its image loads. A click on either logo calls
        // unionLogoClick on the response.
        bindUnionLogoClick(convertView, R.id.native_adlogo, ad);
        imageBuilder.setImageResource(R.id.native_adlogo).loadImageCached(ad.getAdLogoUrl(), false, true);
        bindUnionLogoClick(convertView, R.id.native_baidulogo, ad);
        imageBuilder.setImageResource(R.id.native_baidulogo).loadImageCached(ad.getBaiduLogoUrl(), false, true);

        // The shake container is cleared on each bind. A shake view is added, centered, only when
        // the SDK returns one.
        View viewGroup = convertView.findViewById(R.id.shake_view_container);
        if (viewGroup instanceof RelativeLayout) {
            RelativeLayout rlayout = (RelativeLayout) viewGroup;
            rlayout.removeAllViews();
            View view = ad.renderShakeView(80, 80,
                    new NativeResponse.AdShakeViewListener() {
                        @Override
                        public void onDismiss() {
                        }
                    });
            if (view != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(240, 240);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlayout.addView(view, layoutParams);
            }
        }
    }

    /**
     * Fills the three-image row. It uses the uncached loadImage and follows the same id-based
     * button removal as the standard row.
     */
    private void bindSantuDataWithView(View convertView, XAdNativeResponse ad) {
        DefaultImageBuilder imageBuilder = new DefaultImageBuilder(convertView);
        imageBuilder.setImageResource(R.id.iv_title).setText(ad.getTitle());
        imageBuilder.setImageResource(R.id.iv_icon).loadImage(ad.getIconUrl());

        List<String> multiPic = ad.getMultiPicUrls();
        // All three images load only when the list has more than two URLs. With two or fewer URLs,
        // or a null list, the image views keep their previous content.
        if (multiPic != null && multiPic.size() > 2) {
            imageBuilder.setImageResource(R.id.iv_main1).loadImage(multiPic.get(0));
            imageBuilder.setImageResource(R.id.iv_main2).loadImage(multiPic.get(1));
            imageBuilder.setImageResource(R.id.iv_main3).loadImage(multiPic.get(2));
        }

        imageBuilder.setImageResource(R.id.iv_desc).setText(ad.getDesc());

        imageBuilder.setImageResource(R.id.iv_baidulogo).loadImage(ad.getBaiduLogoUrl());
        bindUnionLogoClick(convertView, R.id.iv_baidulogo, ad);
        imageBuilder.setImageResource(R.id.iv_adlogo).loadImage(ad.getAdLogoUrl());
        bindUnionLogoClick(convertView, R.id.iv_adlogo, ad);

        // The fixed-id button lives in rlTemplate1 in this layout, so it is removed from there
        // before the row is rebound.
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rlTemplate1);
        rl.removeView(convertView.findViewById(111111111));
        if (isAppAd(ad)) {
            imageBuilder.setImageResource(R.id.app_name).setText(ad.getBrandName());
            bindDownloadInfo(convertView, imageBuilder, ad);
            convertView.findViewById(R.id.iv_brandname).setVisibility(View.GONE);
        } else {
            imageBuilder.setImageResource(R.id.iv_brandname).setText(ad.getBrandName());
            hideDownloadContainer(convertView);

            BDRefinedActButton adActionButton = new BDRefinedActButton(activityRef.get());
            adActionButton.setId(111111111);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(activityRef.get(), 64), DensityUtils.dpToPx(activityRef.get(), 24));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, R.id.app_download_container);
            rl.addView(adActionButton, params);
            adActionButton.setAdData(ad);
            convertView.findViewById(R.id.iv_brandname).setVisibility(View.VISIBLE);
        }

    }

    /**
     * An ad counts as an app ad only when its action type is 2 and version, publisher, privacy
     * link and permission link are all non-empty. For example, action type 2 with an empty
     * publisher returns false, and the row then shows the brand name and a plain button.
     */
    public final boolean isAppAd(NativeResponse ad) {
        return ad.getAdActionType() == 2 && !TextUtils.isEmpty(ad.getAppVersion()) &&
                !TextUtils.isEmpty(ad.getPublisher()) && !TextUtils.isEmpty(ad.getAppPrivacyLink()) &&
                !TextUtils.isEmpty(ad.getAppPermissionLink());
    }

    /**
     * Shows the download container, fills in version and publisher, routes privacy and permission
     * taps back to the response, and adds a tagged action button.
     */
    public final void bindDownloadInfo(View convertView, DefaultImageBuilder imageBuilder, NativeResponse ad) {
        RelativeLayout downloadContainer = (RelativeLayout) convertView.findViewById(R.id.app_download_container);
        downloadContainer.setVisibility(View.VISIBLE);

        // The version text is a fixed label, a space, and the response's app version.
        imageBuilder.setImageResource(R.id.native_version).setText("版本 " + ad.getAppVersion());
        imageBuilder.setImageResource(R.id.native_publisher).setText(ad.getPublisher());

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

        // This button goes into the download container, not the outer layout, so the id-based
        // removal in the bind methods does not reach it. It is found by its tag and removed here.
        downloadContainer.removeView(downloadContainer.findViewWithTag("download_act_button"));
        BDRefinedActButton adActionButton = new BDRefinedActButton(activityRef.get());
        adActionButton.setTag("download_act_button");
        adActionButton.setAdData(ad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activityRef.get(), 64),
                DensityUtils.dpToPx(activityRef.get(), 24));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // An 8 dp right margin keeps the tagged button off the container's right edge. Its size
        // matches the 64x24 dp buttons used in the bind methods.
        params.rightMargin = DensityUtils.dpToPx(activityRef.get(), 8);
        downloadContainer.addView(adActionButton, params);
    }

    /**
     * The standard and three-image bind methods call this for non-app ads.
     */
    public final void hideDownloadContainer(View convertView) {
        convertView.findViewById(R.id.app_download_container).setVisibility(View.GONE);
    }

    /**
     * Gives the view with the given id a click handler that calls unionLogoClick on this response.
     */
    public final void bindUnionLogoClick(View convertView, int vid, final NativeResponse ad) {
        convertView.findViewById(vid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.unionLogoClick();
            }
        });
    }

    /**
     * Order matters. The spot type, callback holder and start time are set and the status report
     * is sent first. Then the list, adapter and manager are built, and only then is the load
     * started, so callbacks always find the adapter ready.
     */
    public final void initAdList() {
        adData.setSpostype(3);
        feedCallback = new TtFeedAd();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportStatus(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime),
                "", "", adData, adSlot, 0, "", adRequest, "3");
        listView = (LoadMoreListView) LayoutInflater.from(activityRef.get())
                .inflate(R.layout.ks_load_more_listview, null, false);
        adapter = new FeedListAdapter(activityRef.get());
        listView.setAdapter(adapter);

        // The Baidu placement id comes from sdkInfo.getNtagid.
        nativeManager = new BaiduNativeManager(activityRef.get(), sdkInfo.getNtagid());

        // The request carries a download confirm policy value of 1.
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
                1).build();

        BaiduNativeManager.FeedAdListener videoAdListener = new BaiduNativeManager.FeedAdListener() {


            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onNativeLoad(List<NativeResponse> nativeResponses) {
                AdLog.logInfo("百度 onNativeLoad");
                // onAdLoaded2 and the status report run before the empty check, so even an empty
                // or null batch is reported as loaded.
                onAdLoaded2(feedCallback);
                AdReporter.getInstance().reportStatus(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, "", adRequest, "3");
                if (nativeResponses != null && nativeResponses.size() > 0) {
                    loadedResponses = nativeResponses;
                    adItems.addAll(loadedResponses);
                    adapter.notifyDataSetChanged();
                    // In parallel mode, the first loader to succeed while requestDone is still
                    // false shows its list, and showAdList then sets the flag. Any loader that
                    // succeeds afterwards goes to addToCache. In sequential mode the list is
                    // always shown.
                    if (adRequest.isParallel) {
                        if (!cacheState.requestDone) {
                            showAdList();
                        } else {
                            addToCache();
                        }
                    } else {
                        showAdList();
                    }
                }
            }

            @Override
            public void onLpClosed() {
                // Fires when the landing page closes. It forwards onAdClose and sends a
                // click-family report with sub-code 2.
                if (feedCallback != null && feedCallback.getCallback() != null) {
                    feedCallback.getCallback().onAdClose();
                }
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId,
                        String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
            }

            @Override
            public void onNoAd(int reason, String errMsg) {
                AdLog.logError("feed广告 无广告返回，code=:" + reason + " " + errMsg);
                // In sequential mode, a no-ad result fails this source straight away. In parallel
                // mode, the shared counter below decides.
                if (biddingHandler != null) {
                    if (!adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adRequest.isParallel) {
                    if (biddingHandler != null) {
                        // In parallel mode, every loader that ends without ads increments the
                        // shared parallelDone counter. The bidding handler is told only when the
                        // counter reaches parallelTotal. With a total of 3, for example, only the
                        // third finished request fires onSourceFailed.
                        cacheState.parallelDone++;
                        if (cacheState.parallelDone >= cacheState.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                // Reported with status flag 1. The failure path reports flag 2 for the same kind
                // of event.
                AdReporter.getInstance().reportStatus(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(System.currentTimeMillis()), errMsg, String.valueOf(reason),
                        adData, adSlot, 1, "", adRequest, "3");
            }

            @Override
            public void onNativeFail(int reason, String errMsg) {
                AdLog.logError("广告请求失败:" + reason + errMsg);
                // onAdResult runs first. Then comes the same sequential or parallel bidding logic
                // as onNoAd. Unlike onNoAd, this path also forwards the error to both the host
                // callback and the ad-info listener.
                onAdResult(feedCallback);
                if (biddingHandler != null) {
                    if (!adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (adRequest.isParallel) {
                    if (biddingHandler != null) {
                        // The same shared counter as in onNoAd, so no-ad results and failures from
                        // all loaders add to one total.
                        cacheState.parallelDone++;
                        if (cacheState.parallelDone >= cacheState.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
                if (feedCallback != null && feedCallback.getCallback() != null) {
                    feedCallback.getCallback().onError(reason, errMsg);
                }
                if (feedCallback != null && feedCallback.getAdInfo() != null) {
                    // The SDK code and message become an error object, with details built from
                    // sdkInfo.
                    feedCallback.getAdInfo().onAdFail(AdErrorFactory.create(reason, errMsg),
                            AdErrorInfo.fromSdkInfo(sdkInfo));
                }
                AdReporter.getInstance().reportStatus(1, sdkInfo, sdkPosId, thirdPosId,
                        String.valueOf(System.currentTimeMillis()), errMsg, String.valueOf(reason),
                        adData, adSlot, 2, "", adRequest, "3");
            }
        };
        nativeManager.loadFeedAd(requestParameters, videoAdListener);

    }

    public void showAdList() {
        // requestDone is set before the list is attached, so any parallel loader that succeeds
        // afterwards caches instead of showing.
        cacheState.requestDone = true;
        container.addView(listView);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId,
                "", adData, adSlot, "", adRequest, "3");
    }

    /**
     * Attaches the already loaded list to the container passed in, not the constructor's
     * container. It first records the request id and ties sdkInfo to this ad's data hash.
     */
    @Override
    public void preloadAd(String cRequestId, ViewGroup adContainer) {
        super.preloadAd(cRequestId, adContainer);
        // Clears a static loading flag shared through SdkConfig2 before the request is reported.
        SdkConfig2.loading = false;
        adData.setCrequestid(cRequestId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0, 0, sdkInfo, sdkPosId, "",
                adData, adRequest, adData.uuid, "3");
        adContainer.addView(listView);
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId,
                String.valueOf(System.currentTimeMillis()), thirdPosId,
                "", adData, adSlot, "", adRequest, "3");
    }
}
