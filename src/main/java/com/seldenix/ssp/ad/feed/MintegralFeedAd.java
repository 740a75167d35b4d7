/*
 * Loads one native feed ad through the mbridge bid-native SDK, fills a layout with it, and shows
 * or caches that layout. startBidding is a separate static step: it asks BidManager for a bid,
 * puts the bid token in AdSdkHolder.appKey, and posts a scaled price, or -1, to the dispatcher.
 * The constructor calls initNativeAd. That method builds the handler once, loads with the stored
 * token and clears it. A loaded campaign fills adView, which is shown at once or cached for
 * parallel requests. Impressions go through reportExposure, and preloadAd later attaches a cached
 * view.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Context;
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
import com.seldenix.ssp.ad.bidding.AdSdkHolder;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.ImageLoadTask;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.impl.expressfeed.StarLevelLayoutView;
import com.seldenix.ssp.ad.reward.RewardVideoAd3;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MintegralFeedAd extends FeedAdBase {
    /**
     * Holder the load callbacks pass to the base class, and the route to the app's callback;
     * replaced on each initNativeAd call, and the listeners read the field each time, so they use
     * the newest holder.
     */
    public TtExpressHolder adListener5;
    /**
     * Inflated layout with the media, icon, text, star and ad-choice views; null until a campaign
     * loads, and the view that showAdView or preloadAd adds to a container.
     */
    public View adView = null;
    public ImageView iconView;
    public TextView appNameView;
    public TextView appDescView;
    public TextView ctaView;
    public StarLevelLayoutView starLevelView;
    public MBMediaView mediaView;
    public MBAdChoice adChoice;
    /**
     * Created only while null, so the ad and tracking listeners are attached once even if
     * initNativeAd runs again.
     */
    public MBBidNativeHandler nativeHandler = null;
    /**
     * First campaign of the most recent load.
     */
    public Campaign campaign;
    /**
     * Gains one media view for each load that returns a campaign.
     */
    public Set<MBMediaView> mediaViews = new HashSet<>();

    public MintegralFeedAd(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup container,
                           AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot,
                           AdCallbackWrapper callbackWrapper, AdLifecycleListener biddingHandler, String sdkPosId, AdDispatcher cacheState) {
        // The base class gets the fixed AdSlotIds.slotNative as sdkPosId and this constructor's
        // sdkPosId argument as thirdPosId, which the next line then replaces with the app secret.
        super(activityRef, sdkInfo, container, AdSlotIds.slotNative, adRequest, adData, adSlot, callbackWrapper, biddingHandler, sdkPosId, cacheState);
        this.thirdPosId = ConfigHolder.getAppSecret();
        // Loading starts inside the constructor, so a successful startBidding should already have
        // put its token in AdSdkHolder.appKey.
        initNativeAd();
    }

    // 启动竞价
    public static void startBidding(String posId, Sdkinfo sdkInfo, BidInfo adSlot, AdRequestParams adRequest,
                                    SAAllianceAdData adData, String requestUuid, AdDispatcher dispatcher) {
        // posId must have the form first_second, and the two parts become the BidManager ids, e.g.
        // "A_B" gives "A" and "B". Without an underscore, index 1 throws, and the outer catch
        // treats that as a failed bid.
        String[] splitNtagId = posId.split("_");
        long startTime = System.currentTimeMillis();
        try {
            BidManager bidManager = new BidManager(splitNtagId[0], splitNtagId[1]);
            bidManager.bid();
            // Request report with the start time in both time fields and status 0; the callbacks
            // below send the same report with status 2 on failure, or 1 plus the price on success.
            AdReporter.getInstance().reportBidRequest(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(startTime), String.valueOf(startTime), "", 0, "", "3");
            bidManager.setBidListener(new BidListennning() {
                @Override
                public void onFailed(String s) {
                    // On failure the shared bid response is cleared and this source is ranked with
                    // price -1, then counted as one more finished bidder.
                    RewardVideoAd3.bidResponse = null;
                    AdLog.logError("竞价失败：" + s);
                    try {
                        sdkInfo.setSortPrice("-1");
                        // The counter is raised before updateBiddingPrice so the dispatcher counts
                        // this source as done; any exception from the update is swallowed so the
                        // report below is still sent.
                        dispatcher.feedBiddingCount++;
                        dispatcher.updateBiddingPrice(3, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
                    } catch (Exception e) {
                    }
                    long endTime2 = System.currentTimeMillis();
                    AdReporter.getInstance().reportBidRequest(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(endTime2), String.valueOf(endTime2), "", 2, "", "3");
                }

                @Override
                public void onSuccessed(BidResponsed bidResponsed) {
                    AdLog.logInfo("mtg bidding success");
                    RewardVideoAd3.bidResponse = bidResponsed;
                    String price = bidResponsed.getPrice();
                    // The price string is multiplied by 6.8 to give the sort price, e.g. "1.5"
                    // gives about 10.2. A price that is not a number throws here, outside the try,
                    // so no count or report follows.
                    double bidPrice = Double.parseDouble(price) * 6.8;
                    try {
                        // initNativeAd reads this token for bidLoad and then resets it.
                        AdSdkHolder.appKey = bidResponsed.getBidToken();
                        sdkInfo.setSortPrice(bidPrice + "");
                        dispatcher.feedBiddingCount++;
                        dispatcher.updateBiddingPrice(3, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
                    } catch (Exception e) {

                    }
                    long endTime2 = System.currentTimeMillis();
                    AdReporter.getInstance().reportBidRequest(4, sdkInfo, sdkInfo.getSdkid(), ConfigHolder.getAppSecret(), String.valueOf(endTime2), String.valueOf(endTime2), "", 1, bidPrice + "", "3");
                }
            });
        } catch (Exception ex) {
            // Any exception while creating or starting the bid is counted like onFailed, but no
            // bid report is sent.
            sdkInfo.setSortPrice("-1");
            dispatcher.feedBiddingCount++;
            dispatcher.updateBiddingPrice(3, sdkInfo, dispatcher.feedBiddingCount, dispatcher.feedReadyCount);
        }
    }

    public final void initNativeAd() {
        adListener5 = new TtExpressHolder();
        adData.setSpostype(3);

        // Marks the start of this load; it is sent as load state 0.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadState(0, sdkInfo, sdkPosId, thirdPosId,
                String.valueOf(loadStartTime), "", "", adData, adSlot, 0,
                "", adRequest, "3");
        //初始化参数
        String[] splitNtagId = sdkInfo.getNtagid().split("_");
        // The tag id has the same first_second form as in startBidding, and its two parts select
        // the SDK's native properties.
        Map<String, Object> properties = MBBidNativeHandler.getNativeProperties(splitNtagId[0], splitNtagId[1]);
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("videoSupport", true);
        // One ad is requested, and onAdLoaded uses only the first campaign.
        properties.put("ad_num", 1);
        if (nativeHandler == null) {
            nativeHandler = new MBBidNativeHandler(properties, activityRef.get());

            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int i) {
                    AdLog.logInfo("onAdLoaded onNativeLoad");
                    // Called before the list is checked, so the base class is told even when the
                    // list is empty or null.
                    onAdLoaded2(adListener5);

                    long loadSuccessTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadState(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(loadSuccessTime), "", "", adData, adSlot, 0,
                            "", adRequest, "3");

                    // With a null or empty list nothing is rendered, shown or cached.
                    if (list != null && list.size() > 0) {
                        campaign = list.get(0);

                        int mbridge_nativevideo_recycleview_mediaview_item = R.layout.mbridge_nativevideo_recycleview_mediaview_item;
                        adView = LayoutInflater.from((Context) activityRef.get()).inflate(mbridge_nativevideo_recycleview_mediaview_item, null, false);
                        mediaView = adView.findViewById(R.id.mbridge_mediaview);
                        if (mediaViews != null) {

                            mediaView.setProgressVisibility(true);
                            mediaView.setSoundIndicatorVisibility(true);
                            mediaView.setVideoSoundOnOff(false);
                            mediaView.setFullScreenViewBackgroundColor(0xFFCD5C5C);
                            mediaView.setFollowActivityOrientation(false);

                            mediaViews.add(mediaView);
                        }

                        iconView = adView.findViewById(R.id.mbridge_feeds_icon);
                        appNameView = adView.findViewById(R.id.mbridge_feeds_app_name);
                        ctaView = adView.findViewById(R.id.mbridge_feeds_tv_cta);
                        appDescView = adView.findViewById(R.id.mbridge_feeds_app_desc);
                        starLevelView = adView.findViewById(R.id.mbridge_feeds_star);
                        adChoice = adView.findViewById(R.id.mbridge_mediaview_adchoice);

                        mediaView.setNativeAd(campaign);
                        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
                            // The icon is fetched in the background and set when it arrives; with
                            // an empty URL the icon view keeps its layout default.
                            ImageLoadTask imageLoadTask = new ImageLoadTask(campaign.getIconUrl()) {
                                @Override
                                public void onImageLoaded(Drawable image) {
                                    iconView.setImageDrawable(image);
                                }
                            };
                            imageLoadTask.execute();
                        }
                        // Joining with "" turns a null name or description into the text "null".
                        appNameView.setText("" + campaign.getAppName());
                        appDescView.setText("" + campaign.getAppDesc());
                        ctaView.setText(campaign.getAdCall());
                        // The rating is truncated, not rounded: 4.7 becomes 4.
                        int rating = (int) (campaign.getRating());
                        starLevelView.setRating(rating);

                        adChoice.setCampaign(campaign);
                        nativeHandler.registerView(adView, campaign);
                        // A request that is not parallel is shown at once. In a parallel request,
                        // the first source to load while requestDone is false is shown and sets
                        // that flag; sources that load afterwards go to the cache. E.g. with two
                        // parallel sources, the first calls showAdView and the second calls
                        // addToCache.
                        if (!adRequest.isParallel) {
                            showAdView();
                        } else if (!cacheState.requestDone) {
                            showAdView();
                        } else {
                            addToCache();
                        }
                    }
                }

                @Override
                public void onAdLoadError(String s) {
                    AdLog.logError("onLoadFailed: " + s);
                    // The base class hears of the failure first, then the bidding handler, the
                    // app's error callback and the reports.
                    onAdResult(adListener5);
                    if (biddingHandler != null && !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    // The shared parallelDone counter is raised only when biddingHandler is set,
                    // because of the short-circuit. onSourceFailed fires once the count reaches
                    // parallelTotal, e.g. with a total of 3 the third failure triggers it, and any
                    // later failure triggers it too.
                    if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adListener5 != null && adListener5.getAdInfo() != null) {
                        // Code 10001 goes with the SDK's message and this source's info; the
                        // failure report below uses the same code.
                        adListener5.getAdInfo().onAdError(AdErrorFactory.create(10001, s), AdErrorInfo.fromSdkInfo(sdkInfo));
                    }

                    long loadFailTime = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadState(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadFailTime), s, String.valueOf(10001), adData, adSlot, 2,
                            "", adRequest, "3");

                    if (adListener5 != null && adListener5.getCallback() != null) {
                        adListener5.getCallback().notifyError(0, s);
                    }

                }

                @Override
                public void onLoggingImpression(int i) {
                    KLog.logInfo("ADallianceLog", "onLoggingImpression:");
                    // Each impression goes through reportExposure, whose guard limits onAdShow to
                    // one call per show.
                    reportExposure(adListener5, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    if (adListener5 != null && adListener5.getCallback() != null) {
                        adListener5.getCallback().onAdClick();
                    }
                    // The click report is sent even when no app callback is attached.
                    AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    Log.e("MintegralNativeFeed", " onAdFramesLoaded ");
                }
            });

            // These tracking callbacks only log or do nothing; they change no state and send no
            // reports.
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
                public boolean onInterceptDefaultLoadingDialog() {
                    return false;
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
            });
        }

        // Uses up the token set by startBidding's success callback. The token is reset to "" right
        // after, so the next load does not use it again. If no bid succeeded since the last load,
        // bidLoad gets that empty string.
        String key = AdSdkHolder.appKey;
        nativeHandler.bidLoad(key);
        // 加载后及时解除目前的竞价
        AdSdkHolder.appKey = "";
    }

    //展示信息流广告
    public void showAdView() {
        // requestDone is set before the view is attached, so parallel sources that load later take
        // the addToCache path instead.
        cacheState.requestDone = true;
        // Earlier views are removed from the container so only this ad remains; container and
        // adView must both be non-null here.
        container.removeAllViews();
        container.addView(adView);
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }

    @Override
    public void preloadAd(String crequestId, ViewGroup container) {
        // super sets the new crequestId and sends the preload reports. The guard is then cleared
        // so the next impression on this view passes reportExposure's check again.
        super.preloadAd(crequestId, container);
        loadState.serialRequesting = false;
        adData.setCrequestid(crequestId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportExposure(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
        // The view built during the original load is reused and added to the container passed in,
        // not to the one given at construction.
        container.addView(adView);
        AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "3");
    }
}
