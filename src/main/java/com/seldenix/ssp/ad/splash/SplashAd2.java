/*
 * Fetches a splash ad from an ad request, chooses one entry from the response, and either shows it
 * in the supplied container or defers it for later display. The constructor starts the request,
 * and a successful response goes through showAd. showAd decides whether to call loadSplashAd now
 * or to mark the ad as waiting through AdDispatcher.bannerLoading, in which case retryLoad renders
 * it later. loadSplashAd inflates the layout, checks the material, shows an image or a video,
 * starts a one-second countdown and reports load, exposure, click and skip events. Coordination
 * with other sources relies on the dispatcher fields requestDone, filledOnce, parallelDone and
 * parallelTotal, and on static view geometry and click timing stored in AdRequestParams.
 */
package com.seldenix.ssp.ad.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.GestureHelper;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SplashAd2 extends SplashAdBase {

    /**
     * Image view for templates 1 and 2; it and the other view fields below are only assigned when
     * createSplashView inflates the layout.
     */
    public ImageView splashImage = null;
    public RelativeLayout videoLayout = null;
    public VideoView videoView = null;
    public TextView countDownText = null;
    public ImageView audioSwitch = null;
    public ImageView logoView = null;
    /**
     * Wraps the inflated view and is created only after every material check passes, so the
     * listeners null-check it before calling its ad listener.
     */
    public ViewHolder splashView = null;
    public boolean audioOn = false;
    /**
     * Entry chosen from the response in requestAd; loadSplashAd stops early while it is still
     * null.
     */
    public SAAllianceAdData adData9;

    /**
     * Player handed over by the video prepare callback; the click handler mutes it and then drops
     * this reference.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * Marks whether the video has been prepared before, so the countdown and load reports run only
     * on the first prepare.
     */
    private boolean videoPrepared = false;

    /**
     * Seconds still to show on the skip button, starting at 5 and counted down by
     * countDownHandler.
     */
    public volatile AtomicInteger countDown = new AtomicInteger(5);

    /**
     * Each message updates the skip label and then either ends the countdown at zero or decrements
     * and schedules the next message one second later. Starting at 5, the labels read 5, 4, 3, 2,
     * 1, 0, and the time-over callback fires on the sixth message.
     */
    public Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownText != null) {
                // The label is the current count, a space and the skip string; this needs the
                // activity reference to still be alive.
                countDownText.setText(countDown.get()+ " " + (activityRef.get()).getResources().getString(R.string.nm_skip_tip));
            }
            if (countDown.get() == 0) {
                // At zero, requestDone is cleared so the dispatcher no longer treats a request as
                // in progress, and the return ends the message chain.
                strategy.requestDone = false;
                if (splashView != null && splashView.getAdListener() != null) {
                    splashView.getAdListener().onAdTimeOver();
                }
                return;
            }
            countDown.decrementAndGet();
            // Schedules the next tick only after decrementing, so the label shown on the next
            // message is one lower.
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    public SplashAd2(WeakReference<Activity> activity,
                    Sdkinfo sdkInfo,
                    ViewGroup adContainer,
                    int adType,
                    AdRequestParams params,
                    SAAllianceAdData adData,
                    BidInfo adLoss,
                    AdCallback callback,
                    AdLifecycleListener lifecycleListener,
                     String sdkPosId,
                     AdDispatcher strategy) {
        // The base class receives the fixed video slot id, not an id taken from the caller.
        super(activity, sdkInfo, AdSlotIds.slotVideo, adContainer, adType, params, adData, adLoss, callback, lifecycleListener, sdkPosId, strategy);
        // Building the object starts the network request at once, so the caller never has to call
        // requestAd separately.
        requestAd(params);
    }
    /**
     * Returns null when tempid is null or empty, and loadSplashAd treats that as a view error.
     * Otherwise it inflates the layout without a parent, caches its child views in the fields, and
     * picks the logo drawable from restype.
     */
    public final View createSplashView(String tempid, int restype) {
        if (TextUtils.isEmpty(tempid)) {
            return null;
        }

        View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_splash, null, false);
        splashImage = view.findViewById(R.id.iv_nm_splash_content);
        videoLayout = view.findViewById(R.id.layout_nm_splash_video);
        videoView = view.findViewById(R.id.vv_nm_splash_video);
        countDownText = view.findViewById(R.id.tv_nm_splash_count_down);
        logoView = view.findViewById(R.id.iv_nm_logo);
        audioSwitch = view.findViewById(R.id.iv_nm_splash_audio_switch);

        // Restypes covered by neither check keep whatever logo the layout defines.
        if (AdTypeChecks.isTypeZeroToTwo(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeChecks.isTypeThreeOrFour(restype)) {
            logoView.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return view;

    }

    /**
     * Runs only once adData9 is set. It validates the material, builds the view and holder, wires
     * touch, attach, click and skip handling, and then branches on tempid to load an image or a
     * video.
     */
    public final void loadSplashAd(AdRequestParams params) {
        SdkLog.logDebug(this, "load nm splash ad, params: " + params
                + "; third pos id: " + sdkInfo.getNtagid());

        // A missing request or container is reported through onAllAdError, not through the bidding
        // handler.
        if (params == null || adContainer == null) {
            onAllAdError(-1, "nm splash ad params or container is null");
            return;
        }

        // With no chosen entry, only a serial bidding handler is told about the failure and no
        // error callback fires.
        if (adData9 == null) {
            if (biddingHandler != null && params.isParallel==false) {
                biddingHandler.onSourceFailed();
            }
            return;
        }

        int restype = adData9.getRestype();

        final Material material = adData9.getMaterial();
        if (material == null) {
            onAllAdError(-1, "素材数据为空");
            return;
        }

        String tempid = material.getTempid();

        // There is no return here. An empty or null tempid reaches createSplashView, which returns
        // null, so the load then ends with the view-null error.
        if (tempid == null || tempid.isEmpty()) {
            if (biddingHandler != null && params.isParallel==false) {
                biddingHandler.onSourceFailed();
            }
        }

        View splashAdView = createSplashView(tempid, restype);

        if (splashAdView == null) {
            onAllAdError(-1, "nm splash ad view is null");
            return;
        }

        // Only tempids "1" to "4" are accepted. This check runs after inflation, so an unknown id
        // still inflates the layout before failing.
        if (!(tempid.equals("4") || tempid.equals("2") || tempid.equals("1") || tempid.equals("3"))) {
            onAllAdError(-1, "nm splash ad tempid is wrong");
            return;
        }

        // adm must be non-empty for both templates, even though the video branch plays videourl
        // and ignores adm.
        if (material.getAdm() == null || material.getAdm().equals("")) {
            onAllAdError(-1, "nm splash ad adm is null");
            return;
        }

        splashView = new ViewHolder(splashAdView);
        // The holder is handed over and the loaded event is reported before the image or video has
        // actually loaded.
        onAdLoaded2(splashView);
        AdReporter.getInstance().reportEvent(7,0,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,"",params,"1");

        // Every touch is fed to the gesture detector. The listener returns false so the touch
        // still reaches the click listener set below.
        GestureDetector gestureDetector = new GestureDetector(new GestureHelper());
        View.OnTouchListener myGestureListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);

                return false;

            }
        };

        splashAdView.setOnTouchListener(myGestureListener);

        // Exposure is reported each time the view is attached to a window, and filledOnce is reset
        // at that point.
        splashAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                strategy.filledOnce = false;
                reportPaMonitorWithPrice("","",adData9,"");
                AdReporter.getInstance().reportAction(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                reportExposure(splashView, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        splashAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clicking mutes the video, shows the muted icon and drops the field reference, so
                // later clicks skip this block.
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                    audioOn = false;
                    mediaPlayer = null;
                }

                if (splashView != null && splashView.getAdListener() != null ) {
                    splashView.getAdListener().onAdClick();
                }
                // A click also clears requestDone, just as time-over and skip do.
                strategy.requestDone = false;
                /*
                點擊上報
                 */
                long currentTimeMillis = System.currentTimeMillis();
                AdRequestParams.clickTimestamp = currentTimeMillis+"";
                // Duration is whole seconds since the start time set when the material appeared.
                // For example, a start of 10000 ms and a click at 13700 ms give "3".
                AdRequestParams.clickDuration =(int) ((currentTimeMillis-AdRequestParams.startTime)/1000)+"";
                onAdClick2(material, adData9);

                reportLedpMonitor(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData9);

                AdReporter.getInstance().reportEvent(8,1,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),params,"1");
            }

        });

        AdReporter.getInstance().reportSlot(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);

        // tempid 1、2 为图片，3、4 为视频
        String finalTempid = tempid;
        // Image templates load adm as the image address. On success the view replaces the
        // container's content and the countdown starts.
        if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid)) {
            ImageLoader.getInstance().load(material.getAdm(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    splashImage.setImageBitmap(bitmap);
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(splashAdView);

                        int[] location = new int[2];
                        splashAdView.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标，可以理解为该view相对于float窗口的坐标

                        int x = location[0];
                        int y = location[1];

                        // Width and height come from the bitmap's intrinsic size, not the
                        // on-screen view size. Together with the window position and start time,
                        // they are stored in the static request parameters that the click handler
                        // reads later.
                        AdRequestParams.viewWidth = splashImage.getDrawable().getIntrinsicWidth() + "";
                        AdRequestParams.viewHeight = splashImage.getDrawable().getIntrinsicHeight() + "";
                        AdRequestParams.viewX = x + "";
                        AdRequestParams.viewY = y + "";
                        AdRequestParams.startTime = System.currentTimeMillis();

                        Log.e("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                        Log.e("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);

                    }

                    // Visibility is switched to the image layout before the countdown message is
                    // posted.
                    applyTemplateVisibility(finalTempid);
                    countDownHandler.sendEmptyMessageAtTime(0, 1000);
                    reportAdEnd(1, "");
                    long currentTimeMillis = System.currentTimeMillis();
                    long elapsedTime = currentTimeMillis - loadStartTime;
                    // Only serial bidding is told about success here; in parallel mode the success
                    // path reports but does not touch parallelDone.
                    if (biddingHandler != null && params.isParallel==false) {
                        biddingHandler.onSourceLoaded();
                    }
                    AdReporter.getInstance().reportLoadTime(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), String.valueOf(elapsedTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
                    AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");

                }

                @Override
                public void onFailure(String url, Exception e) {
                    // Image failure is reported through onAllAdError, the end report, the bidding
                    // handler and the ad listener with code 100005.
                    onAllAdError(-1, "nm splash ad image failed ...");

                    reportAdEnd(2, "");

                    if (biddingHandler != null && params.isParallel==false) {
                        biddingHandler.onSourceFailed();
                    }
                    if (splashView != null && splashView.getAdListener() != null) {
                        splashView.getAdListener().onAdError(100005);
                    }
                    // In parallel mode each finished source bumps parallelDone; onSourceFailed fires
                    // once all parallelTotal sources have reported, e.g. on the third of three.
                    if (params.isParallel==true) {
                        strategy.parallelDone++;
                        if (strategy.parallelDone>=strategy.parallelTotal)
                            biddingHandler.onSourceFailed();
                    }
                }
            });
        } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid)) {
            // Video templates play videourl. The view is added to the container immediately, while
            // the countdown waits for the prepare callback.
            videoView.setVideoURI(Uri.parse(material.getVideourl()));
            // -1 is MATCH_PARENT for both sides. Rules 12 and 10 align the view to the parent's
            // bottom and top, and 9 and 11 align it to the left and right.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(12);
            layoutParams.addRule(10);
            layoutParams.addRule(9);//左对齐
            layoutParams.addRule(11);//右对齐
            videoView.setLayoutParams(layoutParams);
            // A zero color makes the video view's background transparent, and clearing the media
            // controller hides playback controls.
            videoView.setBackgroundColor(0);
            videoView.setMediaController(null);
            videoView.requestFocus();
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(splashAdView);
            }
            applyTemplateVisibility(finalTempid);
            long currentTimeMillis = System.currentTimeMillis();
            long elapsedTime = currentTimeMillis - loadStartTime;
            // First load report for video, sent as soon as the view is in the container and before
            // playback is ready.
            AdReporter.getInstance().reportLoadTime(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), String.valueOf(elapsedTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
            AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");

            // Load success is reported once the view is added and again when the player is
            // prepared; the bidding handler is told only when the player is prepared.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Stores the prepared player in the field so the ad click can mute it.
                    SplashAd2.this.mediaPlayer = mediaPlayer;
                    // Mode 2 is scale-to-fit with cropping, so the video fills the view and any
                    // overflow is cut off.
                    mediaPlayer.setVideoScalingMode(2);
                    // Fades the video layout to full opacity over one millisecond.
                    videoLayout.animate().setDuration(1);
                    videoLayout.animate().alpha(1);

                    int[] location = new int[2];
                    splashAdView.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标，可以理解为该view相对于float窗口的坐标

                    int x = location[0];
                    int y = location[1];

                    // Unlike the image path, the stored size is the video view's measured width
                    // and height.
                    AdRequestParams.viewWidth = videoView.getWidth() + "";
                    AdRequestParams.viewHeight = videoView.getHeight() + "";
                    AdRequestParams.viewX = x + "";
                    AdRequestParams.viewY = y + "";
                    AdRequestParams.startTime = System.currentTimeMillis();

                    Log.e("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                    Log.e("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);

                    videoView.start();
                    // Read and set the flag together, so a later prepare of the same view restarts
                    // playback without starting a second countdown.
                    boolean firstPrepare = !videoPrepared;
                    videoPrepared = true;
                    if (firstPrepare) {
                        countDownHandler.sendEmptyMessageAtTime(0, 1000);
                    }

                    // Playback always starts muted, and the audio switch toggles between volume 0
                    // and 1 on this prepared player.
                    mediaPlayer.setVolume(0, 0);
                    audioOn = false;

                    audioSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (audioOn) {
                                mediaPlayer.setVolume(0, 0);
                                audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                                audioOn = false;
                            } else {
                                mediaPlayer.setVolume(1, 1);
                                audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                audioOn = true;
                            }
                        }
                    });

                    // Re-prepares end here, so the end, bidding and load reports below are sent
                    // only once.
                    if (!firstPrepare) {
                        return;
                    }
                    reportAdEnd(1, "");
                    long currentTimeMillis = System.currentTimeMillis();
                    long elapsedTime = currentTimeMillis - loadStartTime;
                    if (biddingHandler != null && params.isParallel==false) {
                        biddingHandler.onSourceLoaded();
                    }
                    AdReporter.getInstance().reportLoadTime(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), String.valueOf(elapsedTime), "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
                    AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");

                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Video errors follow the same failure steps as image errors and also send a
                    // load-status report with code 100005.
                    onAllAdError(-1, "nm splash ad video failed, "
                            + "what: " + what + "; extra: " + extra);

                    reportAdEnd(2, "");

                    if (biddingHandler != null && params.isParallel==false) {
                        biddingHandler.onSourceFailed();
                    }
                    if (splashView != null && splashView.getAdListener() != null) {
                        splashView.getAdListener().onAdError(100005);
                    }
                    // In parallel mode each failed source adds one to parallelDone; when it
                    // reaches parallelTotal the bidding handler is told the sources failed.
                    if (params.isParallel==true) {
                        strategy.parallelDone++;
                        if (strategy.parallelDone>=strategy.parallelTotal)
                            biddingHandler.onSourceFailed();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), params,"1");
                    // Returning false tells VideoView that this listener did not fully handle the
                    // error.
                    return false;
                }
            });
        }

        // Skip removes all pending countdown messages, so onAdTimeOver cannot fire after the user
        // has skipped.
        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countDownHandler.removeCallbacksAndMessages(null);
                strategy.requestDone = false;
                if (splashView != null && splashView.getAdListener() != null ) {
                    splashView.getAdListener().onAdSkip();
                }
                    AdReporter.getInstance().reportAction(8, 1, 1, String.valueOf(System.currentTimeMillis()), adData);
                    AdReporter.getInstance().reportEvent(8,1,1,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),params,"1");
            }
        });
    }

    /**
     * loadStartTime set here is the base for the elapsed times in the later load-time reports.
     */
    public final void requestAd(AdRequestParams params){
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadStatus(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
        // The callback receives either the parsed engine data or an error code with a message.
        new AdDataRequest(params, 1, 0,sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData saAllianceEngineData) {
                // showAd and loadSplashAd run inside this try, so any exception thrown while
                // rendering is also reported as a failed load by the catch below.
                try {
                    List<SAAllianceAdData> data = saAllianceEngineData.getData();
                    // An empty list falls to the else branch, which marks filledOnce and reports
                    // failure with code 100005.
                    if (data.size() > 0 && !saAllianceEngineData.getData().isEmpty() && saAllianceEngineData.getData() != null) {
                        boolean matched = false;
                        for (SAAllianceAdData adData : data) {
                            int spostype = adData.getSpostype();
                            // Only entries with loadtype 0 and spostype 1 are used; each match
                            // overwrites adData9 and calls showAd. Without one it fails like a request.
                            if (adData.getLoadtype() == 0 && spostype == 1) {
                                matched = true;
                                adData9 = adData;
                                showAd(params);
                            }
                        }
                        if (!matched) {
                            onError(100005, "ADX广告加载失败");
                        }
                    } else {
                        // filledOnce is set when no ad came back; showAd later reads it to decide
                        // whether to render at once.
                        strategy.filledOnce = true;
                        if (biddingHandler != null && params.isParallel==false) {
                            biddingHandler.onSourceFailed();
                        }
                        if (params.isParallel==true) {
                            strategy.parallelDone++;
                            if (strategy.parallelDone>=strategy.parallelTotal)
                                biddingHandler.onSourceFailed();
                        }

                        long currentTimeMillis = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTimeMillis), "ADX广告加载失败", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), params,"1");

                    }
                } catch (Exception e) {
                    // An exception is counted as a failure for both serial and parallel bidding,
                    // but unlike an empty list it leaves filledOnce unchanged.
                    if (biddingHandler != null && params.isParallel==false) {
                        biddingHandler.onSourceFailed();
                    }
                    if (params.isParallel==true) {
                        strategy.parallelDone++;
                        if (strategy.parallelDone>=strategy.parallelTotal)
                            biddingHandler.onSourceFailed();
                    }
                    AdReporter.getInstance().reportLoadStatus(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "ADX广告加载失败", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), params,"1");
                }

            }

            @Override
            public void onError(int code, String message) {
                AdLog.logError("广告请求失败: " + message + " " + code);
                // A request error marks filledOnce and counts toward parallel completion.
                strategy.filledOnce = true;
                // Serial bidding learns of the failure directly, and in parallel mode this source
                // counts toward parallelTotal.
                if (biddingHandler != null && params.isParallel==false) {
                    biddingHandler.onSourceFailed();
                }
                if (params.isParallel==true) {
                    strategy.parallelDone++;
                    if (strategy.parallelDone>=strategy.parallelTotal)
                        biddingHandler.onSourceFailed();
                }

            }
        }).execute();
    }

    //讓不同類型的廣告View顯示特定布局，由tempid確定
    public final void applyTemplateVisibility(String tempid){
        // Exceptions, for example from view fields still null because no layout was inflated, are
        // printed and swallowed. An id outside "1" to "4" leaves the media views as inflated but
        // still shows the countdown and logo.
        try{
            if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid)){
                audioSwitch.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                splashImage.setVisibility(View.VISIBLE);

            } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid)){
                splashImage.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                audioSwitch.setVisibility(View.VISIBLE);

            }

            countDownText.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Decides whether to render now or defer. Deferred paths set bannerLoading and report status
     * 2, and retryLoad later renders the ad.
     */
    public final void showAd(AdRequestParams params) {
        // Preload requests only go into the cache and are never rendered here.
        if (adRequest.preload) {
            AdDispatcher.bannerLoading = true;
            addToCache(sdkInfo);
        }else if (biddingHandler != null && params.isParallel==false) {
            loadSplashAd(params);
        } else if (strategy.requestDone){
            AdDispatcher.bannerLoading = true;
            AdReporter.getInstance().reportLoadStatus(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
            KLog.logInfo("ADallianceLog","并行策略：优推广告加入缓存");
        } else if (!(sdkInfo.getRandom()>0)&&strategy.filledOnce==false ||sdkInfo.getRandom()==1){
            strategy.requestDone = true;
            loadSplashAd(params);
            KLog.logInfo("ADallianceLog","并行策略：首先展示优推广告");
        } else if (sdkInfo.getRandom()>=0.5&&(sdkInfo.getRandom()>strategy.splashTimestamp||sdkInfo.getRandom()<strategy.splashTimestamp)){
            strategy.requestDone = true;
            loadSplashAd(params);
            KLog.logInfo("ADallianceLog","并行策略：首先展示优推广告");
        } else {
            // The remaining cases render only after an earlier empty fill; otherwise requestDone
            // is cleared and the ad is deferred.
            if (strategy.filledOnce){
                strategy.requestDone = true;
                loadSplashAd(params);
                KLog.logInfo("ADallianceLog","并行策略：首先展示优推广告");
            } else {
                strategy.requestDone = false;
                AdDispatcher.bannerLoading = true;
                AdReporter.getInstance().reportLoadStatus(2, sdkInfo, sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"1");
                KLog.logInfo("ADallianceLog","并行策略：优推广告加入缓存");
            }
        }
    }

    /**
     * Clears the pending-retry flag and reports the retry before rendering.
     */
    public void retryLoad(AdRequestParams params) {

        adRequest.retryPending = false;

        AdReporter.getInstance().reportEvent(7,7,0,sdkInfo,sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId,"",adData,adSlot,sdkInfo.getOriginid(),params,"1");

        // When the ad was deferred, requestDone is cleared before loading and bannerLoading is
        // reset afterwards, so a second retry takes the plain path.
        if (AdDispatcher.bannerLoading){
            strategy.requestDone = false;
            loadSplashAd(params);
            AdDispatcher.bannerLoading = false;
        } else {
            loadSplashAd(params);
        }
    }
}
