/*
 * Loads one native ad through the com.qq.e SDK's NativeUnifiedAD, renders it into a layout
 * inflated here, and reports load, exposure and click events through AdReporter. The constructor
 * calls loadAd, which creates a fresh GdtAdHolder, inflates the view with createAdView and starts
 * the request. onADLoaded then clears old content and binds the first returned ad with
 * bindNativeAd. It then either exposes the ad or adds it to the cache, depending on the parallel
 * flag and the requestDone state in cacheState. onNoAD counts parallel failures and notifies the
 * bidding handler and the holder's ad-info listener. View fields are filled by createAdView and
 * must be set before any bind or clear method runs.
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
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.builder.DefaultImageBuilder;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.error.AdErrorFactory;
import com.seldenix.ssp.ad.error.AdErrorInfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇（广点通）原生广告实现
 */
public class GdtNativeFeedAd extends FeedAdBase {

    /**
     * This instance's holder: each loadAd call replaces it, so getCallbacks returns the holder
     * of this renderer's latest load, and listeners null-check it before use.
     */
    public GdtAdHolder callbacks;
    /**
     * SDK loader created in each loadAd; it is kept so it is not dropped while its request is in
     * flight.
     */
    public NativeUnifiedAD nativeUnifiedAd;
    /**
     * First ad from the latest successful load; onADExposed sets it back to null.
     */
    public NativeUnifiedADData nativeAd;
    /**
     * Inflated ad layout from createAdView, or null when inflation threw; onADLoaded skips binding
     * when it is null.
     */
    public View rootView;

    /**
     * Field initializers such as handler run after super returns and before loadAd, so they are
     * ready when the request starts.
     */
    public GdtNativeFeedAd(WeakReference<Activity> activityRef,
                            Sdkinfo sdkInfo,
                            ViewGroup container,
                            AdRequestParams adRequest,
                            SAAllianceAdData adData,
                            BidInfo bidInfo,
                            AdCallbackWrapper callbackWrapper,
                            AdLifecycleListener biddingHandler,String sdkPosId,AdDispatcher dispatcher) {
        // Passes the feed slot id so the base class and the reports below use it as adSlot.
        super(activityRef, sdkInfo, container, AdSlotIds.slotFeed, adRequest, adData, bidInfo, callbackWrapper, biddingHandler, sdkPosId, dispatcher);

        // Every load, click and exposure report in this class sends the device id as thirdPosId.
        thirdPosId = ConfigHolder.getDeviceId();

        // Loading starts as soon as the object is built, so callers get a view only after
        // onADLoaded binds it.
        loadAd();
    }


    /**
     * Listeners read the field directly, so this returns the same holder they see.
     */
    public GdtAdHolder getCallbacks() {
        return callbacks;
    }


    /**
     * SDK container inside rootView; bindAdToView attaches the ad to it, and createAdView also
     * stores it as rootView's tag.
     */
    public NativeAdContainer adContainer = null;

    public ImageView posterView;
    public Button downloadButton, ctaButton;
    public View videoButtonsContainer;
    public Button playButton;
    public Button pauseButton;
    public Button stopButton;
    public CheckBox muteCheckBox;

    public MediaView mediaView;
    public DefaultImageBuilder viewBinder;

    /**
     * Returns null when there is no intent or when the extra none_option is true, and
     * bindMediaView then receives no options.
     */
    @Nullable
    public static VideoOption getVideoOption(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getBooleanExtra("none_option", false)) {
            return null;
        }
        // With no extras set, the builder gets autoplay policy 1, muted autoplay, an unmuted
        // detail page, a cover image, a progress bar, an enabled detail page and no user control.
        VideoOption.Builder builder = new VideoOption.Builder();
        return builder.setAutoPlayPolicy(
                        intent.getIntExtra("network", 1))
                .setAutoPlayMuted(intent.getBooleanExtra("mute", true))
                .setDetailPageMuted(intent.getBooleanExtra("detail_page_muted", false))
                .setNeedCoverImage(intent.getBooleanExtra("need_cover", true))
                .setNeedProgressBar(intent.getBooleanExtra("need_progress", true))
                .setEnableDetailPage(intent.getBooleanExtra("enable_detail_page", true))
                .setEnableUserControl(intent.getBooleanExtra("enable_user_control", false))
                .build();
    }

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this object must be
     * built on a thread that has one.
     */
    public Handler handler = new Handler();



    /**
     * Order matters here: texts are filled first, then the ad is attached with its click list,
     * then images or video are bound, and last the event listener and buttons are set up.
     */
    public final void bindNativeAd(final NativeUnifiedADData data) {
        bindAdViews(data);

        List<View> clickableViews = new ArrayList<>();
        ArrayList<View> customClickableViews = new ArrayList<>();


        //点击下载按钮触发广告行为
        clickableViews.add(downloadButton);
        // Only pattern types 1, 3 and 4 put views in this list, so an empty list later selects the
        // video branch for type 2.
        List<ImageView> imageList = new ArrayList<>();
        if (data.getAdPatternType() == 1 || data.getAdPatternType() == 4) {
            clickableViews.add(posterView);
            imageList.add(posterView);
        } else if (data.getAdPatternType() == 3) {
            // For type 3 the whole three-image container is clickable, and img_1 to img_3 receive
            // the images in that order.
            clickableViews.add(rootView.findViewById(R.id.native_3img_ad_container));
            imageList.add((ImageView) rootView.findViewById(R.id.img_1));
            imageList.add((ImageView) rootView.findViewById(R.id.img_2));
            imageList.add((ImageView) rootView.findViewById(R.id.img_3));
        }

        // Only views added before this call are clickable, and the custom clickable list is passed
        // empty.
        data.bindAdToView(activityRef.get(), adContainer, null, clickableViews, customClickableViews);

        // Images start at index 0 of the ad's image list, so the first view gets the first image.
        if (!imageList.isEmpty()) {
            data.bindImageViews(imageList, 0);
        } else if (data.getAdPatternType() == 2) {

            handler.sendEmptyMessage(1);

            bindVideo(data);
            // The video controls are shown here and hidden again by clearAdViews on the next load.
            videoButtonsContainer.setVisibility(View.VISIBLE);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == playButton) {
                        data.startVideo();
                    } else if (v == pauseButton) {
                        data.pauseVideo();
                    } else if (v == stopButton) {
                        data.stopVideo();
                    }
                }
            };
            playButton.setOnClickListener(listener);
            pauseButton.setOnClickListener(listener);
            stopButton.setOnClickListener(listener);
            // Starts checked to match getVideoOption's default of muted autoplay, and each toggle
            // passes the new state to setVideoMute.
            muteCheckBox.setChecked(true);
            muteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setVideoMute(isChecked);
                }
            });
        } else {
            if (data.getAdPatternType() == 1 || data.getAdPatternType() == 4) {
                clickableViews.add(posterView);
            } else {
                clickableViews.add(activityRef.get().findViewById(R.id.native_3img_ad_container));
            }
        }
        // The listener is attached after bindAdToView so clicks and exposures on the bound views
        // report through these callbacks.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                // The holder may have been replaced by this instance's next load, so each callback
                // re-checks it.
                if (callbacks != null && callbacks.getCallback() != null) {
                    callbacks.getCallback().onAdClick();
                }
                // Click report with event code 8, sending the current time in milliseconds as its
                // timestamp.
                AdReporter.getInstance().reportEvent(8,1,
                        0,
                        sdkInfo,
                        sdkPosId,
                        String.valueOf(System.currentTimeMillis()),
                        thirdPosId,"",adData,adSlot,"",adRequest,"3");
            }

            @Override
            public void onADError(AdError error) {
                AdLog.logError("onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
            }

            @Override
            public void onADExposed() {
                // Clearing the field means a later onADLoaded with an empty list stops at the null
                // check instead of binding this ad again.
                nativeAd = null;

                reportExposure(callbacks,sdkPosId,thirdPosId,sdkInfo,adData,adSlot,adRequest);
            }

            @Override
            public void onADStatusChanged() {
                // Refreshes the download button label whenever the SDK reports a status change,
                // such as download progress.
                setButtonText(downloadButton, data);
            }
        });

        setButtonText(downloadButton, data);//绑定自定义下载按钮

        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(ctaButton);
        // The CTA button is bound separately from the click list so the SDK handles its action.
        data.bindCTAViews(ctaViews);

        String ctaText = data.getCTAText();
        // When the ad has CTA text, the CTA button replaces the download button; INVISIBLE keeps
        // the hidden button's layout space, so the row does not shift.
        if (!TextUtils.isEmpty(ctaText)) {
            ctaButton.setText(ctaText);
            ctaButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            ctaButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        }

        data.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {
            }
        });
    }

    /**
     * Fills only the views each pattern type uses: types 1 and 2 get the logo icon, title and
     * description; type 3 gets its own title and description views; type 4 clears the poster and
     * sets the title and description.
     */
    public final void bindAdViews(NativeUnifiedADData data) {
        int adPatternType = data.getAdPatternType();

        if (adPatternType == 1 || adPatternType == 2) {
            posterView.setVisibility(View.VISIBLE);
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_logo)).loadImageCached(data.getIconUrl(),false,true);
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_title)).setText(data.getTitle());
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_desc)).setText(data.getDesc());

        } else if (adPatternType == 3) {
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.native_3img_title)).setText(data.getTitle());
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.native_3img_desc)).setText(data.getDesc());

        } else if (adPatternType == 4) {
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_poster)).clearTarget();


            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_title)).setText(data.getTitle());
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_desc)).setText(data.getDesc());
        }
    }

    /**
     * Static so it can be called from the event listener as well as from the initial bind.
     */
    public static void setButtonText(TextView button, NativeUnifiedADData data) {
        button.setText(data.getButtonText());
    }


    /**
     * Inflates without a parent, so the view is attached later by preloadAd. Any exception is
     * logged and turns into a null return, which makes onADLoaded skip binding.
     */
    public final View createAdView() {
        ViewGroup rootView = null;
        try {
            rootView = (ViewGroup) LayoutInflater.from(activityRef.get()).inflate(R.layout.native_unified_ad_simple, null, false);
            adContainer = rootView.findViewById(R.id.gdt_native_ad_container);
            mediaView = rootView.findViewById(R.id.gdt_media_view);
            posterView = rootView.findViewById(R.id.img_poster);

            downloadButton = rootView.findViewById(R.id.btn_download);

            ctaButton = rootView.findViewById(R.id.btn_cta);

            viewBinder = new DefaultImageBuilder(rootView.findViewById(R.id.root));

            videoButtonsContainer = rootView.findViewById(R.id.video_btns_container);
            playButton = rootView.findViewById(R.id.btn_play);
            pauseButton = rootView.findViewById(R.id.btn_pause);
            stopButton = rootView.findViewById(R.id.btn_stop);
            muteCheckBox = rootView.findViewById(R.id.btn_mute);

            FrameLayout customClickArea = rootView.findViewById(R.id.custom_container);

            // Stores the SDK container as the root's tag so code holding only the root can reach
            // it.
            rootView.setTag(adContainer);
        } catch (Exception e) {
            AdLog.logError("gdt createAdView error: " + e.getMessage());
            rootView = null;
        }
        return rootView;
    }

    /**
     * Each call replaces the holder, loader and root view, so callbacks from an earlier load then
     * act on the new ones.
     */
    public void loadAd() {
        callbacks = new GdtAdHolder();

        adData.setSpostype(3);

        rootView = createAdView();
        loadStartTime= System.currentTimeMillis();
        // Load-start report with stage 0 and loadStartTime as its timestamp.
        AdReporter.getInstance().reportLoad(0, sdkInfo,sdkPosId,
                thirdPosId,
                String.valueOf(loadStartTime),
                "", "",adData,adSlot,0,"",adRequest,"3");
        // The placement id passed to the SDK comes from sdkInfo.getNtagid().
        nativeUnifiedAd = new NativeUnifiedAD(activityRef.get(), sdkInfo.getNtagid(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                AdLog.logInfo("gdt onAdLoaded");
                adData.setSpostype(3);

                onAdLoaded2(callbacks);
                // The reported value is the current time in milliseconds, not a difference from
                // loadStartTime.
                long costTime = System.currentTimeMillis();

                AdReporter.getInstance().reportLoad(1, sdkInfo,sdkPosId,
                        thirdPosId,
                        String.valueOf(costTime),
                        "", "",adData,adSlot,0,"",adRequest,"3");

                // Only the first ad is used, which fits loadData(1) asking for one ad.
                if(list!=null&&list.size()>0){
                    nativeAd = list.get(0);
                }
                if (nativeAd == null || rootView == null) {
                    return;
                }
                // Runs after nativeAd is replaced, so it clears the views used by the new ad's
                // pattern type.
                clearAdViews();
                bindNativeAd(nativeAd);

                if (callbacks != null && callbacks.getFeedListener() != null) {
                    callbacks.getFeedListener().onVideoLoad();
                }
                if (callbacks != null && callbacks.getCallback() != null) {
                    // Non-parallel requests always call exposeAd, which itself does nothing once
                    // requestDone is set. In parallel mode, an ad that arrives after another
                    // source has already been shown is cached instead.
                    if(!adRequest.isParallel) {
                        exposeAd();
                    }else {
                        if (!cacheState.requestDone){
                            //未并行展示
                            exposeAd();
                        } else {
                            addToCache();
                        }
                    }
                }
            }

            @Override
            public void onNoAD(AdError error) {
                AdLog.logError("优量汇 ：无广告填充" +error.getErrorCode() + " " + error.getErrorMsg());
                onAdResult(callbacks);
                // In non-parallel mode a single failure fails the source at once.
                if (biddingHandler != null&&!adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel) {
                    // In parallel mode only the last failure fails the source; for example, with
                    // parallelTotal 3 the third failure brings parallelDone to 3 and triggers
                    // onSourceFailed.
                    cacheState.parallelDone ++;
                    if(cacheState.parallelDone>=cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
                if (callbacks != null && callbacks.getAdInfo() != null) {
                    callbacks.getAdInfo().onAdError(
                            AdErrorFactory.create(error.getErrorCode(), error.getErrorMsg()), AdErrorInfo.create(sdkInfo));
                }

                long costTime = System.currentTimeMillis();

                // Failure report with stage 1 and status 2, carrying the SDK's error message and
                // code.
                AdReporter.getInstance().reportLoad(1, sdkInfo,sdkPosId,
                        thirdPosId,
                        String.valueOf(costTime),
                        error.getErrorMsg(), String.valueOf(error.getErrorCode()),adData,adSlot,2,"",adRequest,"3");
            }
        });
        nativeUnifiedAd.setMinVideoDuration(2); // 支持用户设置返回广告最小视频时长
        nativeUnifiedAd.setMaxVideoDuration(5); // 支持用户设置返回广告最大视频时长
        // Requests one ad, and the result arrives in onADLoaded or onNoAD.
        nativeUnifiedAd.loadData(1);

    }


    /**
     * Needs the view fields from createAdView and returns early when no ad has been loaded.
     */
    public final void clearAdViews() {
        if(nativeAd==null){
            return;
        }
        int adPatternType = nativeAd.getAdPatternType();
        if (adPatternType == 1 || adPatternType == 2) {

            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_logo)).clearTarget();


            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_poster)).clearTarget();


            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_title)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_desc)).clearTarget();


        } else if (adPatternType == 3) {

            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_1)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_2)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_3)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.native_3img_title)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.native_3img_desc)).clearTarget();

        } else if (adPatternType == 4) {
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_logo)).clearTarget();


            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.img_poster)).clearTarget();


            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_title)).clearTarget();
            ((DefaultImageBuilder) viewBinder.setImageResource(R.id.text_desc)).clearTarget();
        }

        // Hides the video controls for every pattern type, and bindNativeAd shows them again only
        // for type 2.
        videoButtonsContainer.setVisibility(View.GONE);
    }

    /**
     * requestDone makes the exposure report and the register call happen at most once per shared
     * cache state. The caller must make sure getCallback() is not null, as onADLoaded does.
     */
    public void exposeAd() {
        if(!cacheState.requestDone) {
            AdReporter.getInstance().reportEvent(7,0,
                    0,
                    sdkInfo,
                    sdkPosId,
                    String.valueOf(System.currentTimeMillis()),
                    thirdPosId,"",adData,adSlot,"",adRequest,"3");
            cacheState.requestDone = true;
            callbacks.getCallback().register(rootView);
        }
    }

    /**
     * Reports reuse adData, so its request id and the sdkInfo data id are updated before the
     * action 12 report and the event 7 report are sent.
     */
    @Override
    public void preloadAd(String prepareId,ViewGroup adViewContainer) {
        super.preloadAd(prepareId,adViewContainer);
        // Sets the SdkConfig2.reportEnabled flag to false before the reports below are sent.
        SdkConfig2.reportEnabled = false;
        adData.setCrequestid(prepareId);
        sdkInfo.setmAdDataId(adData.hashCode());
        AdReporter.getInstance().reportAction(12, 0, 0,sdkInfo,
                sdkPosId, "",adData, adRequest, adData.uuid,"3");
        AdReporter.getInstance().reportEvent(7,0,
                0,
                sdkInfo,
                sdkPosId,
                String.valueOf(System.currentTimeMillis()),
                thirdPosId,"",adData, adSlot,"",adRequest,"3");
        // Replaces anything already in the container with this ad's root view.
        adViewContainer.removeAllViews();
        adViewContainer.addView(rootView);
    }



    /**
     * 绑定MediaView与NativeADMediaListener
     */
    public final void bindVideo(final NativeUnifiedADData data) {
        // The video options come from the extras of the hosting activity's intent, and every media
        // callback below is left empty.
        VideoOption videoOption = getVideoOption(activityRef.get().getIntent());
        data.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
            public void onVideoError(AdError error) {
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoClicked() {
            }
        });
    }
}
