/*
 * Loads one Mintegral native ad through MBNativeHandler, builds its view from a bundled layout,
 * and either shows it in the container or passes it to the cache. The constructor calls loadAd at
 * once, so the SDK request and the first load report start as soon as the object exists. The load
 * listener fills the icon, name, description, call-to-action, star rating and ad-choice views from
 * the first campaign and registers the root view with the handler. It then chooses between showAd
 * and addToCache using the request's parallel flag and the shared AdDispatcher's requestDone flag.
 * Load failures, impressions and clicks go to the TtExpressHolder's callback and to AdReporter.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.ImageLoadTask;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.StarLevelLayoutView;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MtgNativeFeedAd extends FeedAdBase {
    /**
     * Created only on the first loadAd call; a later loadAd reuses it with its original properties
     * and listeners and just calls load again.
     */
    public MBNativeHandler nativeHandler = null;
    /**
     * First campaign of the latest successful load; it is set only when the returned list is
     * non-empty.
     */
    public Campaign campaign;
    /**
     * Replaced with a new holder on each loadAd; the listeners read its callback and ad info to
     * notify the caller.
     */
    public TtExpressHolder feedListener;
    /**
     * Inflated on each successful load and attached to a container by showAd or preloadAd.
     */
    public View rootView = null;
    public MBMediaView mediaView;
    /**
     * Each media view configured on load is added here, and this class never removes one.
     */
    public Set<MBMediaView> mediaViews = new HashSet<>();
    public ImageView iconView;
    public TextView appNameView;
    public TextView ctaView;
    public TextView descView;
    public StarLevelLayoutView starLevel;
    public MBAdChoice adChoice;

    /**
     * Passes the native slot id to the base class and then starts loading, so a load is already in
     * progress when the constructor returns.
     */
    public MtgNativeFeedAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, ViewGroup adContainer, AdRequestParams adRequest,
                                 SAAllianceAdData adData, BidInfo adSlot,
                                 AdCallbackWrapper adCallback,
                                 AdLifecycleListener biddingHandler,
                                 String sdkPosId, AdDispatcher cacheState) {
        super(activityRef, sdkinfo, adContainer, AdSlotIds.slotNative,
                adRequest, adData, adSlot, adCallback, biddingHandler, sdkPosId, cacheState);
        // Every report call below sends thirdPosId, so it has to be set before loadAd runs.
        this.thirdPosId = ConfigHolder.getAppSecret();
        this.loadAd();
    }


    public final void loadAd() {
        feedListener = new TtExpressHolder();
        adData.setSpostype(3);
        loadStartTime = System.currentTimeMillis();
        AdReporter instance = AdReporter.getInstance();
        // Reports status 0 with the start time before the SDK request is sent.
        instance.reportLoadStatus(0, sdkInfo, this.sdkPosId, thirdPosId
                , String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "3");
        // ntagid holds the two Mintegral ids separated by "_"
        String[] fbPlacementId = sdkInfo.getNtagid().split("_");
        // ntagid must contain a "_": for "a_b" the first id is "a" and the second is "b".
        Map<String, Object> properties = MBNativeHandler.getNativeProperties(fbPlacementId[0], fbPlacementId[1]);
        // These properties ask for one ad (ad_num 1) with video support and a 720x480 video size.
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);
        properties.put("ad_num", 1);
        if (nativeHandler == null) {
            nativeHandler = new MBNativeHandler(properties, activityRef.get());
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {

                @Override
                public void onAdLoaded(List<Campaign> campaigns, int i) {
                    AdLog.logInfo("onAdLoaded onNativeLoad");
                    onAdLoaded2(feedListener);
                    long loadedTime = System.currentTimeMillis();
                    AdReporter instance = AdReporter.getInstance();
                    instance.reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadedTime)
                            , "", "", adData, adSlot, 0, "", adRequest, "3");
                    if (campaigns != null && campaigns.size() > 0) {
                        campaign = campaigns.get(0);
                        // The view is inflated with no parent and gets its layout params only when
                        // showAd or preloadAd adds it to a container.
                        rootView = LayoutInflater.from(activityRef.get()).inflate(R.layout.mbridge_nativevideo_recycleview_mediaview_item, null, false);
                        mediaView = rootView.findViewById(R.id.mbridge_mediaview);
                        if (mediaViews != null) {
                            // The video shows its progress bar and sound indicator, starts muted,
                            // and its full-screen view does not follow the activity's orientation.
                            mediaView.setProgressVisibility(true);
                            mediaView.setSoundIndicatorVisibility(true);
                            mediaView.setVideoSoundOnOff(false);
                            mediaView.setFullScreenViewBackgroundColor(0xffcd5c5c);
                            mediaView.setFollowActivityOrientation(false);
                            mediaViews.add(mediaView);
                        }
                        iconView = rootView.findViewById(R.id.mbridge_feeds_icon);
                        appNameView = rootView.findViewById(R.id.mbridge_feeds_app_name);
                        ctaView = rootView.findViewById(R.id.mbridge_feeds_tv_cta);
                        descView = rootView.findViewById(R.id.mbridge_feeds_app_desc);
                        starLevel = rootView.findViewById(R.id.mbridge_feeds_star);
                        adChoice = rootView.findViewById(R.id.mbridge_mediaview_adchoice);
                        mediaView.setNativeAd(campaign);
                        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                            // The icon loads in the background, so it may appear after the view
                            // has already been shown.
                            ImageLoadTask task = new ImageLoadTask(campaign.getIconUrl()) {
                                @Override
                                public void onImageLoaded(Drawable drawable) {
                                    iconView.setImageDrawable(drawable);
                                }
                            };
                            task.execute();
                        }


                        // Concatenating with "" turns a null name or description into the text
                        // "null".
                        appNameView.setText("" + campaign.getAppName());
                        descView.setText("" + campaign.getAppDesc());
                        ctaView.setText(campaign.getAdCall());
                        // The cast drops the fraction, so a rating of 4.7 shows as 4 stars.
                        int rating = (int) campaign.getRating();
                        starLevel.setRating(rating);

                        adChoice.setCampaign(campaign);
                        nativeHandler.registerView(rootView, campaign);

                        // A non-parallel request always shows. In parallel mode the first source
                        // to load shows, and showAd sets requestDone; for example, with two
                        // sources the second one finds requestDone true and goes to addToCache.
                        if (!adRequest.isParallel) {
                            showAd();
                        } else {
                            if (!cacheState.requestDone) {
                                showAd();
                            } else {
                                addToCache();
                            }
                        }
                    }
                }

                @Override
                public void onAdLoadError(String errMsg) {
                    AdLog.logError("onLoadFailed: " + errMsg);
                    // The base result hook runs first, then the failure goes to the bidding
                    // handler, the ad info, the report and the callback, in that order.
                    onAdResult(feedListener);
                    if (biddingHandler != null) {
                        // A non-parallel request has a single source, so its failure goes straight
                        // to the handler.
                        if (!adRequest.isParallel) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                    // Only failures raise parallelDone here: with parallelTotal 3, the counts go
                    // 1, 2, 3 and only the third failure calls onSourceFailed.
                    if (adRequest.isParallel) {
                        if (biddingHandler != null) {

                            // the last parallel request to finish notifies the handler
                            if (++cacheState.parallelDone >= cacheState.parallelTotal) {
                                biddingHandler.onSourceFailed();
                            }
                        }
                    }

                    // The same 10001 code goes to the ad info, the load report and the callback.
                    if (feedListener != null && feedListener.getAdInfo() != null) {
                        feedListener.getAdInfo().onError(AdErrorFactory.create(10001, errMsg), AdErrorInfo.of(sdkInfo));
                    }

                    long errorTime = System.currentTimeMillis();
                    AdReporter instance = AdReporter.getInstance();
                    // The error time is the timestamp, and the message and code are sent alongside
                    // status 1.
                    instance.reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(errorTime)
                            , errMsg, String.valueOf(10001), adData, adSlot, 2, "", adRequest, "3");

                    if (feedListener != null && feedListener.getCallback() != null) {
                        feedListener.getCallback().onLoadFailed(10001, errMsg);
                    }
                }

                @Override
                public void onLoggingImpression(int adType) {
                    // The same ids and ad data used in the load reports go to the base exposure
                    // report.
                    reportExposure(feedListener, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    // The caller's click callback runs before the click is reported as action 8.
                    if (feedListener != null && feedListener.getCallback() != null) {
                        feedListener.getCallback().onAdClick();
                    }
                    AdReporter instance = AdReporter.getInstance();
                    instance.reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData
                            , adSlot, "", adRequest, "3");
                }


                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    // Frame loads are only logged; no state changes.
                    Log.e("MintegralNativeFeed", " onAdFramesLoaded ");
                }
            });

            // Download and loading events are only logged, and the redirection callbacks do
            // nothing.
            nativeHandler.setTrackingListener(new NativeListener.NativeTrackingListener() {
                @Override
                public void onDownloadStart(Campaign campaign) {
                    Log.e("MintegralNativeFeed", " onDownloadStart ");
                }

                @Override
                public void onDownloadFinish(Campaign campaign) {
                    Log.e("MintegralNativeFeed", " onDownloadFinish ");
                }

                @Override
                public void onDownloadProgress(int i) {
                    Log.e("MintegralNativeFeed", " onDownloadProgress ");
                }

                @Override
                public void onShowLoading(Campaign campaign) {
                    Log.e("MintegralNativeFeed", " onShowLoading ");
                }

                @Override
                public void onDismissLoading(Campaign campaign) {
                    Log.e("MintegralNativeFeed", " onDismissLoading ");
                }

                @Override
                public void onStartRedirection(Campaign campaign, String s) {

                }

                @Override
                public void onFinishRedirection(Campaign campaign, String s) {

                }

                @Override
                public void onRedirectionFailed(Campaign campaign, String s) {

                }

                @Override
                public boolean onInterceptDefaultLoadingDialog() {
                    return false;
                }
            });


        }


        // Runs on every loadAd call, whether or not the handler was just created.
        nativeHandler.load();

    }

    /**
     * Setting requestDone first makes parallel sources that finish later cache their ad instead of
     * showing it. The container's old views are removed before rootView is added, and action 7 is
     * reported with the current time.
     */
    public void showAd() {
        cacheState.requestDone = true;
        container.removeAllViews();
        container.addView(rootView);
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    @Override
    public void preloadAd(String cRequestId, ViewGroup preloadContainer) {
        super.preloadAd(cRequestId, preloadContainer);
        SdkConfig2.preloadPending = false;
        adData.setCrequestid(cRequestId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportRequest(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");

        // Android rejects a child that already has a parent, so rootView must not have been added
        // by showAd first.
        preloadContainer.addView(rootView);
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

}
