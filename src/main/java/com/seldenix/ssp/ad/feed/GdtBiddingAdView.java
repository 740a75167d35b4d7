/*
 * Runs one bidding round for a self-rendered native feed ad from the com.qq.e native unified ad
 * SDK, and turns the loaded ad into a view. The constructor calls loadAd. loadAd inflates the
 * layout, reports the load start and asks the SDK for one ad. On a fill, onADLoaded clears the old
 * views and calls renderAd. renderAd turns the ad's ECPM into the sort price, counts the bid in
 * the shared cacheState, and binds images or video, buttons and event listeners. On no fill,
 * onNoAD records a -1 price and still counts the bid. The rendered view is shown later, either by
 * showCachedAd, which hands it to the holder's callback or adds it to the cache, or by preloadAd,
 * which puts it in a given container. Both check the static BidDispatcher.gdtBiddingAdView and set
 * it to null once the ad is shown.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.builder.DefaultImageBuilder;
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
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the FeedAdBase fields sdkInfo, adData, adSlot, cacheState and adRequest. Most fields here
 * are public, and the static getters further down only return them for callers that hold an
 * instance.
 */
public class GdtBiddingAdView extends FeedAdBase {
    /**
     * A new loader is created on every loadAd call, and it requests a single ad through
     * loadData(1).
     */
    public NativeUnifiedAD unifiedAd;
    /**
     * Holds the first ad of the latest onADLoaded list. A null or empty list leaves the previous
     * value in place, which is null before the first fill. clearViews and preloadAd both test it
     * for null.
     */
    public NativeUnifiedADData nativeAdData;
    public MediaView mediaView;
    public ImageView posterImage;   // 海报图
    public Button downloadButton;
    public Button ctaButton;
    /**
     * In the video branch it starts checked, and each later change of its state is forwarded to
     * setVideoMute.
     */
    public CheckBox muteCheckBox;
    /**
     * Made visible only in renderAd's video branch (pattern type 2), and hidden again by
     * clearViews on the next load.
     */
    public View videoButtonsContainer;
    public Button playButton;
    public Button pauseButton;
    public Button stopButton;
    public DefaultImageBuilder viewHolder; // view holder
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. renderAd only sends message 1 to it.
     */
    public Handler handler = new Handler();
    /**
     * The NativeAdContainer inside the inflated layout, which is passed to bindAdToView. The local
     * adContainer in createAdView is the outer root, and it shadows this field.
     */
    public NativeAdContainer adContainer = null;

    public NativeExpressADView      expressAdView;
    /**
     * Static, so one value is shared by every instance. It holds the raw ECPM of the last ad that
     * any instance rendered, and renderAd reports it divided by 100.
     */
    public  static int               ecpm;

    /**
     * Per instance and replaced on each loadAd, so getAdHolder() in this instance's callbacks
     * returns the holder of its most recent load.
     */
    public GdtAdHolder adHolder;
    /**
     * The root inflated by createAdView on each load. showCachedAd passes it to onRenderSuccess,
     * and preloadAd adds it to the caller's container.
     */
    public View adContentView;

    /**
     * The ad request starts inside the constructor, so loading has already begun when the object
     * is returned.
     */
    public GdtBiddingAdView(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup container, AdRequestParams requestParams,
                            SAAllianceAdData adData, BidInfo bidInfo, AdCallbackWrapper infoFlowListener,
                            AdLifecycleListener listener, String sdkPosId, AdDispatcher cacheState) {
        super(activityRef, sdkInfo, container, AdSlotIds.slotFeed, requestParams, adData, bidInfo, infoFlowListener, listener, sdkPosId, cacheState);
        // thirdPosId holds the device id. getPlacementId, getAdSlotId and getPositionId all
        // return it.
        thirdPosId = ConfigHolder.getDeviceId();
        isBidding = true;
        // Runs after super has set activityRef, sdkInfo, adData, adSlot and cacheState, which
        // loadAd reads.
        loadAd();
    }

    /**
     * Resets the per-load state and sends the request; the result arrives later through onADLoaded
     * or onNoAD. The holder is replaced first, so any callback that fires after this point reaches
     * the new holder through getAdHolder.
     */
    public void loadAd() {
        adHolder = new GdtAdHolder();
        adData.setSpostype(3);
        // Inflated before the request so that the views renderAd binds to already exist when
        // onADLoaded fires.
        adContentView = createAdView();
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoad(0, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadStartTime), "", "", adData, adSlot, 0, "", adRequest, "3");
        AdReporter.getInstance().reportSdkStatus(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 0, "", "3");
        unifiedAd = new NativeUnifiedAD(activityRef.get(), sdkInfo.getNtagid(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                adData.setSpostype(3);
                // Only the first ad in the list is used.
                if (null != list && list.size() > 0) {
                    nativeAdData = list.get(0);
                }

                // At this point nativeAdData already holds the new ad, so clearViews clears the
                // views for the new ad's pattern type and hides the video controls.
                clearViews();
                renderBiddingAd(GdtBiddingAdView.this, nativeAdData);
                // The feed listener is told only after rendering, and only when the current holder
                // has one.
                if (getAdHolder() != null && getAdHolder().getFeedListener() != null) {
                    getAdHolder().getFeedListener().onVideoLoad();

                }

            }

            @Override
            public void onNoAD(AdError adError) {
                AdLog.logError("优量汇 ：无广告填充" + adError.getErrorCode() + " " + adError.getErrorMsg());

                reportNoAd(GdtBiddingAdView.this, getAdHolder());
                if (getAdHolder() != null && getAdHolder().getAdInfo() != null) {
                    getAdHolder().getAdInfo().onError(AdErrorFactory.create(adError.getErrorCode(), adError.getErrorMsg()), AdErrorInfo.of(sdkInfo));
                }

                try {
                    // "-1" is the sort price for a failed bid, the same value that the catch block
                    // in renderAd sets.
                    GdtBiddingAdView.this.sdkInfo.setSortPrice("-1");
                    // feedBiddingCount is pre-incremented, so each no-fill counts as one finished
                    // bid. Any exception from the update is swallowed, so the failure report below
                    // still runs.
                    cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
                } catch (Exception e) {
                }

                long currentTimeMillis = System.currentTimeMillis();
                // Reports the SDK's error message and code, with thirdPosId (through getAdSlotId)
                // and adSlot (through getAdInfo).
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, getAdSlotId(GdtBiddingAdView.this), String.valueOf(currentTimeMillis), adError.getErrorMsg(), String.valueOf(adError.getErrorCode()), adData, getAdInfo(GdtBiddingAdView.this), 2, "", adRequest, "3");
            }
        });
        // Both duration limits are set on the loader before loadData starts the request.
        int minVideoDuration = 2;
        unifiedAd.setMinVideoDuration(minVideoDuration);

        int maxVideoDuration = 5;
        unifiedAd.setMaxVideoDuration(maxVideoDuration);

        unifiedAd.loadData(1);
    }

    /**
     * Delivers the already rendered ad only if no other ad has finished the request yet. When
     * requestDone is false, it stamps the request id, reports, sets requestDone and passes
     * adContentView to onRenderSuccess. When requestDone is already true, the ad goes to the
     * cache, but only while BidDispatcher still holds a pending view. With no holder or no
     * callback, nothing happens.
     */
    public void showCachedAd(String prePlacementId) {
        if (adHolder != null) {
            if (adHolder.getCallback() != null) {
                if (cacheState.requestDone == false) {
                    adData.setCrequestid(prePlacementId);
                    sdkInfo.setmAdDataId(adData.hashCode());
                    sdkInfo.setIsShow("4");

                    AdReporter.getInstance().reportAdData(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
                    KLog.logInfo("ADallianceLog", "直接展示优量汇" + " 自渲染信息流 bidding缓存广告");
                    // Set before onRenderSuccess, so any later call on this shared cacheState
                    // takes the cache branch.
                    cacheState.requestDone = true;

                    AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                            thirdPosId, "", adData, adSlot,
                            "", adRequest, "3");

                    adHolder.getCallback().onRenderSuccess(adContentView);
                    // Clearing the shared pending reference makes preloadAd and the cache branch
                    // here skip their work for it.
                    BidDispatcher.gdtBiddingAdView = null;
                } else {
                    if (BidDispatcher.gdtBiddingAdView != null) {
                        addToCache();
                    }
                }
            }
        }
    }

    @Override
    public void preloadAd(String crequestid, ViewGroup container) {
        super.preloadAd(crequestid, container);
        if (nativeAdData != null && BidDispatcher.gdtBiddingAdView != null) {
            SdkConfig2.showPending = false;
            adData.setCrequestid(crequestid);
            sdkInfo.setmAdDataId(adData.hashCode());
            AdReporter.getInstance().reportAdData(12, 0, 0, sdkInfo, sdkPosId, "", adData, adRequest, adData.uuid, "3");
            AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                    thirdPosId, "", adData, adSlot,
                    "", adRequest, "3");
            // Emptying the container first leaves the ad view as its only child.
            container.removeAllViews();
            container.addView(adContentView);
            BidDispatcher.gdtBiddingAdView = null;
        }

    }

    /**
     * Inflates the layout without a parent and stores its child views in the fields. Any exception
     * is swallowed. If inflation itself fails the method returns null, and fields found before the
     * failure keep their new values.
     */
    public final View createAdView() {
        ViewGroup adContainer = null;
        try {
            adContainer = (ViewGroup) LayoutInflater.from(activityRef.get())
                    .inflate(R.layout.native_unified_ad_simple, null, false);
            // The qualified name is the field, while the plain adContainer here is the local root.
            this.adContainer = adContainer.findViewById(R.id.gdt_native_ad_container);
            mediaView = adContainer.findViewById(R.id.gdt_media_view);
            posterImage = adContainer.findViewById(R.id.img_poster);
            downloadButton = adContainer.findViewById(R.id.btn_download);
            ctaButton = adContainer.findViewById(R.id.btn_cta);

            viewHolder = new DefaultImageBuilder(adContainer.findViewById(R.id.root));

            videoButtonsContainer = adContainer.findViewById(R.id.video_btns_container);
            playButton = adContainer.findViewById(R.id.btn_play);
            pauseButton = adContainer.findViewById(R.id.btn_pause);
            stopButton = adContainer.findViewById(R.id.btn_stop);
            muteCheckBox = adContainer.findViewById(R.id.btn_mute);

            FrameLayout customContainer = adContainer.findViewById(R.id.custom_container);
            // The root's tag holds the inner NativeAdContainer.
            adContainer.setTag(this.adContainer);
        } catch (Exception e) {
        }
        return adContainer;
    }

    /**
     * Binds the video to mediaView with options taken from the activity's launching intent. Every
     * media callback is empty, so playback events are not acted on here.
     */
    public final void bindVideoMedia(NativeUnifiedADData ad) {
        // A null option, from a missing intent or from none_option, is passed to bindMediaView as
        // it is.
        VideoOption option = buildVideoOption(activityRef.get().getIntent());

        ad.bindMediaView(mediaView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onVideoError(AdError error) {
            }

            @Override
            public void onVideoStop() {
            }
        });
    }

    /**
     * Prices the bid, counts it, then binds the views and listeners whatever the pricing outcome.
     * The sort price is ECPM divided by 100 as a string: ECPM 1250 gives "12.5". Only an ECPM
     * above zero reports a fill and calls onAdLoaded2. A zero or negative price still counts as a
     * finished bid.
     */
    public final void renderAd(final NativeUnifiedADData ad) {
        KLog.logInfo("ADallianceLog", "eCPMLevel = " + ad.getECPMLevel() + "， ECPM: " + ad.getECPM());
        // Turns true just before the first updateBiddingPrice call, so if that call throws, the
        // catch block does not count the bid a second time.
        boolean biddingCounted = false;
        try {
            sdkInfo.setSortPrice(ad.getECPM() / 100.0f + "");
            ecpm = ad.getECPM();
            KLog.logInfo("ADallianceLog", "GDT 信息流自渲染 bidding 获取价格 " + sdkInfo.getSortPrice());
            // ECPM 0, for example, leaves the sort price "0.0" and skips the fill reports.
            if (ad.getECPM() <= 0) {
                KLog.logInfo("ADallianceLog", "GDT 信息流 bidding 获取价格小于0不报填充 " + ad.getECPM());
            } else {
                AdLog.logInfo("gdt bidding onAdLoaded");
                onAdLoaded2(adHolder);
                long currentTimeMillis = System.currentTimeMillis();
                AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, "", adRequest, "3");
                // The price reported here comes from the static ecpm, which was set above from
                // this ad.
                AdReporter.getInstance().reportSdkStatus(4, sdkInfo, sdkPosId, ConfigHolder.getDeviceId(), String.valueOf(System.currentTimeMillis()),
                        String.valueOf(System.currentTimeMillis()), "", 1, (GdtBiddingAdView.ecpm / 100.0f) + "", "3");

            }
            biddingCounted = true;
            // Pre-incremented, so the count passed in already includes this bid.
            cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
        } catch (Exception e) {
            // Any exception here sets the same "-1" no-bid price that onNoAD uses, and the bid is
            // still counted once.
            sdkInfo.setSortPrice("-1");
            if (!biddingCounted) {
                try {
                    cacheState.updateBiddingPrice(3, sdkInfo, ++cacheState.feedBiddingCount, cacheState.feedReadyCount);
                } catch (Exception ignored) {
                }
            }
        }

        bindAdPatternViews(ad);

        List<View> clickableViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        List<ImageView> imageViews = new ArrayList<>();
        // The download button is always clickable, and the pattern type decides which image views
        // join it.
        clickableViews.add(downloadButton);
        // Types 1 and 4 use the single poster. Type 3 uses three images looked up in the
        // inflated ad view.
        if (ad.getAdPatternType() == 1
                || ad.getAdPatternType() == 4) {
            clickableViews.add(posterImage);
            imageViews.add(posterImage);
        } else if (ad.getAdPatternType() == 3) {
            clickableViews.add(adContentView.findViewById(R.id.native_3img_ad_container));
            imageViews.add(adContentView.findViewById(R.id.img_1));
            imageViews.add(adContentView.findViewById(R.id.img_2));
            imageViews.add(adContentView.findViewById(R.id.img_3));
        }
        // Registers adContainer with the SDK, along with the clickable and creative lists built so
        // far; creativeViews stays empty.
        ad.bindAdToView(activityRef.get(), adContainer, null, clickableViews, creativeViews);
        // imageViews is non-empty exactly for types 1, 3 and 4, so type 2 is the one that takes
        // the video branch.
        if (!imageViews.isEmpty()) {
            ad.bindImageViews(imageViews, 0);
        } else if (ad.getAdPatternType() == 2) {
            handler.sendEmptyMessage(1);
            bindVideoMedia(ad);
            videoButtonsContainer.setVisibility(View.VISIBLE);
            // One listener serves all three buttons and tells them apart by identity.
            View.OnClickListener lis1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == playButton) {
                        ad.startVideo();
                    } else if (v == pauseButton) {
                        ad.pauseVideo();
                    } else if (v == stopButton) {
                        ad.stopVideo();
                    }
                }
            };
            playButton.setOnClickListener(lis1);
            pauseButton.setOnClickListener(lis1);
            stopButton.setOnClickListener(lis1);

            // Checked before the listener is attached, so this initial state does not call
            // setVideoMute.
            muteCheckBox.setChecked(true);
            muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ad.setVideoMute(isChecked);
                }
            });

        } else if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4) {
            clickableViews.add(posterImage);
        } else {
            clickableViews.add(activityRef.get().findViewById(R.id.native_3img_ad_container));
        }
        // 注册广告事件监听器
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // fixSortPrice runs on sdkInfo before reportExposure receives it.
                fixSortPrice(sdkInfo);

                reportExposure(getAdHolder(), sdkPosId, getPositionId(GdtBiddingAdView.this), sdkInfo, adData, getAdInfoSender(GdtBiddingAdView.this),
                        adRequest);
            }

            @Override
            public void onADClicked() {
                // The click goes to the holder that is current at click time, which after a later
                // loadAd is the new one.
                if (getAdHolder() != null && getAdHolder().getCallback() != null) {
                    getAdHolder().getCallback().onAdClick();
                }
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),
                        getPlacementId(GdtBiddingAdView.this), "", adData, GdtBiddingAdView.getSlotInfo(GdtBiddingAdView.this),
                        "", adRequest, "3");
            }

            @Override
            public void onADError(AdError error) {
                AdLog.logError("onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                // Refreshes the label on every SDK status change, while the call after this
                // listener sets the first label.
                setButtonText(downloadButton, ad);
            }
        });
        setButtonText(downloadButton, ad);

        List<View> ctaViewList = new ArrayList<>();
        ctaViewList.add(ctaButton);

        ad.bindCTAViews(ctaViewList);
        //如果是CTA则只显示CTA，是下载类广告则只显示下载按钮
        String ctaText = ad.getCTAText();
        // INVISIBLE, unlike GONE, keeps the hidden button's space in the layout, so the two
        // buttons do not shift each other.
        if (!TextUtils.isEmpty(ctaText)) {
            ctaButton.setText(ctaText);
            ctaButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            ctaButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        ad.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {

            }
        });
    }

    /**
     * Fills the title and description by pattern type, and also loads the icon for types 1 and 2.
     * Type 3 writes to the three-image title and description views, type 4 clears the poster, and
     * any other type binds nothing.
     */
    public final void bindAdPatternViews(NativeUnifiedADData ad) {
        // 根据广告类型绑定视图
        switch (ad.getAdPatternType()) {
            case 1:
            case 2:
                posterImage.setVisibility(View.VISIBLE);
                viewHolder.setImageResource(R.id.img_logo).loadImageCached(ad.getIconUrl(), false, true);
                viewHolder.setImageResource(R.id.text_title).setText(ad.getTitle());
                viewHolder.setImageResource(R.id.text_desc).setText(ad.getDesc());
                break;
            case 3:
                viewHolder.setImageResource(R.id.native_3img_title).setText(ad.getTitle());
                viewHolder.setImageResource(R.id.native_3img_desc).setText(ad.getDesc());
                break;
            case 4:
                viewHolder.setImageResource(R.id.img_poster).clearTarget();
                viewHolder.setImageResource(R.id.text_title).setText(ad.getTitle());
                viewHolder.setImageResource(R.id.text_desc).setText(ad.getDesc());
                break;
            default:
                break;
        }
    }

    /**
     * Returns early before the first ad arrives, leaving the video controls as they are. Otherwise
     * it clears the views for the current ad's type, where types 1, 2 and 4 clear the same four
     * views, and it always hides the video controls.
     */
    public final void clearViews() {
        if (nativeAdData == null) return;

        // 根据广告类型清空视图
        switch (nativeAdData.getAdPatternType()) {
            case 1:
            case 2:
                viewHolder.setImageResource(R.id.img_logo).clearTarget();
                viewHolder.setImageResource(R.id.img_poster).clearTarget();
                viewHolder.setImageResource(R.id.text_title).clearTarget();
                viewHolder.setImageResource(R.id.text_desc).clearTarget();
                break;
            case 3:
                viewHolder.setImageResource(R.id.img_1).clearTarget();
                viewHolder.setImageResource(R.id.img_2).clearTarget();
                viewHolder.setImageResource(R.id.img_3).clearTarget();
                viewHolder.setImageResource(R.id.native_3img_title).clearTarget();
                viewHolder.setImageResource(R.id.native_3img_desc).clearTarget();
                break;
            case 4:
                viewHolder.setImageResource(R.id.img_logo).clearTarget();
                viewHolder.setImageResource(R.id.img_poster).clearTarget();
                viewHolder.setImageResource(R.id.text_title).clearTarget();
                viewHolder.setImageResource(R.id.text_desc).clearTarget();
                break;
            default:
                break;
        }
        videoButtonsContainer.setVisibility(View.GONE);
    }

    /**
     * Shows whatever label the SDK currently returns for the ad.
     */
    public static void setButtonText(TextView b, NativeUnifiedADData ad) {
        b.setText(ad.getButtonText());
    }


    /**
     * getAdInfoSender, getAdInfo and getSlotInfo all return the same adSlot field.
     */
    public static BidInfo getAdInfoSender(GdtBiddingAdView adh) {
        return adh.adSlot;
    }

    public GdtAdHolder getAdHolder() {
        return adHolder;
    }


    public static String getPlacementId(GdtBiddingAdView adh) {
        return adh.thirdPosId;
    }

    public static String getAdSlotId(GdtBiddingAdView adh) {
        return adh.thirdPosId;
    }

    public static BidInfo getAdInfo(GdtBiddingAdView adh) {
        return adh.adSlot;
    }

    public static NativeUnifiedADData getNativeAdData(GdtBiddingAdView adh) {
        return adh.nativeAdData;
    }

    public static String getPositionId(GdtBiddingAdView adh) {
        return adh.thirdPosId;
    }

    public static Button getDownloadButton(GdtBiddingAdView adh) {
        return adh.downloadButton;
    }

    public static Button getPlayButton(GdtBiddingAdView adh) {
        return adh.playButton;
    }

    public static Button getPauseButton(GdtBiddingAdView adh) {
        return adh.pauseButton;
    }

    public static Button getStopButton(GdtBiddingAdView adh) {
        return adh.stopButton;
    }

    public static BidInfo getSlotInfo(GdtBiddingAdView adh) {
        return adh.adSlot;
    }

    /**
     * Static entry point that onADLoaded uses to reach renderAd.
     */
    public static void renderBiddingAd(GdtBiddingAdView adh, NativeUnifiedADData ad) {
        adh.renderAd(ad);
    }

    /**
     * Passes the result to the base class's onAdResult; onNoAD calls it with the current holder,
     * before the error callback.
     */
    public static void reportNoAd(GdtBiddingAdView adh, AdResult result) {
        adh.onAdResult(result);
    }

    public static void clearViews(GdtBiddingAdView adh) {
        adh.clearViews();
    }

    /**
     * Reads each option from an intent extra, with a default when it is missing. An intent with no
     * extras gives auto-play policy 1, muted auto-play, cover image, progress bar and detail page
     * on, detail page unmuted and user control off. Returns null for a null intent or when
     * none_option is true.
     */
    @Nullable
    public static VideoOption buildVideoOption(Intent intent) {
        if (intent == null) return null;
        //@formatter:off
        boolean noneOption = intent.getBooleanExtra("none_option", false)
                , detailPageMuted = intent.getBooleanExtra("detail_page_muted", false)
                , autoPlayMuted = intent.getBooleanExtra("mute", true)
                , needCoverImage = intent.getBooleanExtra("need_cover", true)
                , needProgressBar = intent.getBooleanExtra("need_progress", true)
                , enableDetailPage = intent.getBooleanExtra("enable_detail_page", true)
                , enableUserControl = intent.getBooleanExtra("enable_user_control", false);
        // The auto-play policy comes from the extra named "network".
        int autoPlayPolicy = intent.getIntExtra("network", 1);

        // none_option overrides every other extra, even though all of them have already been read.
        if (noneOption) return null;
        //@formatter:on

        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(autoPlayPolicy);
        builder.setAutoPlayMuted(autoPlayMuted);
        builder.setDetailPageMuted(detailPageMuted);
        builder.setNeedCoverImage(needCoverImage);
        builder.setNeedProgressBar(needProgressBar);
        builder.setEnableDetailPage(enableDetailPage);
        builder.setEnableUserControl(enableUserControl);
        return builder.build();
    }

    /**
     * Replaces nativeAdData and returns the new value, which the next clearViews uses to choose
     * the views it clears.
     */
    public static NativeUnifiedADData setNativeAdData(GdtBiddingAdView adh, NativeUnifiedADData nativeADData) {
        adh.nativeAdData = nativeADData;
        return adh.nativeAdData;
    }
}
