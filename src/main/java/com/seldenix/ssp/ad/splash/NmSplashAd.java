/*
 * Loads one splash creative and shows it as an image or a muted video with a five-second skip
 * countdown, reporting load, exposure, click and skip events along the way. The constructor starts
 * the network request at once, and its callback stores the matching item in adData10 and posts its
 * price, or -1, to the dispatcher's splash bidding tally. showSplashAd must run after that
 * callback has set adData10; otherwise it ends in the params error. It inflates the layout, wires
 * touch, attach, click and skip listeners, then either loads the image or prepares the video
 * before starting the countdown handler. Display geometry and start time go into static
 * AdRequestParams fields, which the click handler later reads to work out how long the ad was on
 * screen.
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
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.AdLog;
import com.seldenix.ssp.ad.common.GestureHelper;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Always uses the video slot id and always has bidding enabled; the class holds the view
 * references and playback state that showSplashAd and its listeners share.
 */
public class NmSplashAd extends SplashAdBase {

    /**
     * These view references stay null until inflateSplashView runs, so applyViewVisibility and the
     * listeners depend on showSplashAd having inflated the layout first.
     */
    public ImageView contentImage = null;
    public RelativeLayout videoLayout = null;
    public VideoView videoView = null;
    public TextView countDownText = null;
    public ImageView audioSwitch = null;
    public ImageView logoImage = null;
    public ViewHolder splashHolder = null;
    /**
     * Tracks whether the video is at full volume. It starts false, is reset to false on every
     * onPrepared and on a click, and is flipped by the audio switch.
     */
    public boolean audioOn = false;
    /**
     * Set in onPrepared. A click on the splash mutes it and then nulls it, so later clicks skip
     * the mute step.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * Marks the first onPrepared, so the countdown and the loaded report happen only once. Any
     * later onPrepared only restarts playback and rebinds the audio switch.
     */
    private boolean videoPrepared = false;
    /**
     * Seconds shown on the skip button. The handler shows the value, then decrements it, so the
     * labels go 5, 4, 3, 2, 1, 0. onAdTimeOver fires on the tick that shows 0, about five seconds
     * after the first tick.
     */
    public volatile AtomicInteger countDown = new AtomicInteger(5);
    /**
     * Keeps the raw price string only when the parsed price passes the threshold in the load
     * callback; otherwise it stays empty.
     */
    public String price = "";


    /**
     * The item picked by the load callback. It is null until a match arrives, and showSplashAd
     * refuses to run without it.
     */
    public SAAllianceAdData adData10;

    /**
     * The request is sent from the constructor, so its callbacks may arrive before or after the
     * caller gets this object back.
     */
    public NmSplashAd(WeakReference<Activity> activity, Sdkinfo sdkInfo, ViewGroup container, int ntagid, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo bidding, AdCallback adCallback, AdLifecycleListener lifecycleListener, String thirdPosId, AdDispatcher strategy) {
        super(activity, sdkInfo, AdSlotIds.slotVideo, container, ntagid, adRequest, adData, bidding, adCallback, lifecycleListener, thirdPosId, strategy);
        biddingEnabled = true;
        loadSplashAd(adRequest);
    }

    /**
     * Returns null for an empty tempid, and showSplashAd treats that as a failure. Inflating needs
     * activityRef.get() to still return the activity. If neither type check matches ntagid, the
     * logo keeps whatever drawable the layout gives it.
     */
    public final View inflateSplashView(String tempid, int ntagid) {
        View splash_view = null;
        if (TextUtils.isEmpty(tempid))
            return null;
        splash_view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_splash, null, false);
        contentImage = splash_view.findViewById(R.id.iv_nm_splash_content);
        videoLayout = splash_view.findViewById(R.id.layout_nm_splash_video);
        videoView = splash_view.findViewById(R.id.vv_nm_splash_video);
        countDownText = splash_view.findViewById(R.id.tv_nm_splash_count_down);
        logoImage = splash_view.findViewById(R.id.iv_nm_logo);
        audioSwitch = splash_view.findViewById(R.id.iv_nm_splash_audio_switch);
        if (AdTypeChecks.isTypeZeroToTwo(ntagid)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeChecks.isTypeThreeOrFour(ntagid)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return splash_view;
    }

    /**
     * loadStartTime is the base for the durations reported later, both in the image success
     * callback and in the video branch.
     */
    public final void loadSplashAd(AdRequestParams adRequestParams) {
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportEvent(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequestParams, "1");

        // Whichever path the callback takes, it reports a sort price to
        // strategy.updateBiddingPrice, using -1 when there is no usable item or the request
        // failed. splashBiddingCount is pre-incremented, so the dispatcher gets the new count.
        new AdDataRequest(adRequestParams, 1, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "15", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData nAdDataGS) {

                try {
                    List<SAAllianceAdData> adDataList = nAdDataGS.getData();
                    // A null or empty list falls to the else branch, which counts as no fill.
                    if (adDataList != null && adDataList.size() > 0 && !nAdDataGS.getData().isEmpty()) {

                        // Only the first item with loadtype 0 and spostype 1 is taken as adData10,
                        // and it adds one to splashBiddingCount. If no item matches, one bid with
                        // price -1 is counted and adData10 stays null, so showSplashAd ends in the
                        // params error.
                        for (SAAllianceAdData tempadData : adDataList) {
                            int ntagid = tempadData.getSpostype();
                            if (tempadData.getLoadtype() == 0 && ntagid == 1) {
                                int priceInt = 0;
                                long currentTime = System.currentTimeMillis();
                                AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");

                                adData10 = tempadData;

                                // Integer division: a price of "1599" gives 15 and passes the
                                // threshold, while "1499" gives 14 and is sent as -1. A null or
                                // non-numeric price throws into the outer catch after adData10 is
                                // already set, so the ad can still be shown with a -1 bid.
                                priceInt = Integer.parseInt(tempadData.getPrice()) / 100;

                                KLog.logInfo("ADallianceLog", "优推ADX splash Price：" + priceInt);

                                // On a passing bid, the divided value becomes the sort price and
                                // the raw string is sent with the stage report.
                                if (priceInt >= 15) {
                                    price = tempadData.getPrice();


                                    try {
                                        sdkInfo.setSortPrice(priceInt + "");
                                        // The exception is swallowed, so a dispatcher failure does
                                        // not stop the stage report below.
                                        strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                                    } catch (Exception e) {
                                    }

                                    AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 1, price, "1");

                                } else {

                                    try {
                                        // A low price is still kept in adData10, so showSplashAd
                                        // can display it even though the bid posted is -1.
                                        sdkInfo.setSortPrice("-1");
                                        strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                                    } catch (Exception e) {
                                    }


                                }
                                // Only the first matching item is considered; later items are
                                // ignored.
                                break;
                            }
                        }
                        if (adData10 == null) {
                            try {
                                sdkInfo.setSortPrice("-1");
                                strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // filledOnce marks the no-fill case. It is cleared again only when a
                        // splash view is attached to the window.
                        AdLog.logError("开机广告素材 adDataList null");
                        strategy.filledOnce = true;
                        try {
                            sdkInfo.setSortPrice("-1");
                            strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                        } catch (Exception e) {
                        }

                        //素材数据为空

                        long currentTime = System.currentTimeMillis();
                        // Reported as a failed load with code 100005, and the stage report below
                        // uses result 2 with no price.
                        AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime), "ADX广告加载失败", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), adRequestParams, "1");

                        AdReporter.getInstance().reportStage(4, sdkInfo, sdkPosId, ConfigHolder.getAppSecret(), String.valueOf(loadStartTime), String.valueOf(loadStartTime), "", 2, "", "1");

                    }
                } catch (Exception e) {
                    // Any exception from parsing or reporting in the success path lands here. This
                    // call has no try of its own, so an exception from updateBiddingPrice here
                    // leaves onSuccess.
                    sdkInfo.setSortPrice("-1");
                    strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                }

            }

            @Override
            public void onError(int code, String message) {
                // A failed request is treated like an empty fill: filledOnce is set and a -1 price
                // is posted.
                AdLog.logError("广告请求失败: " + message + " " + code);
                strategy.filledOnce = true;
                try {
                    sdkInfo.setSortPrice("-1");
                    strategy.updateBiddingPrice(1, sdkInfo, ++strategy.splashBiddingCount, strategy.splashReadyCount);
                } catch (Exception e) {
                }
            }
        }).execute();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper, and the countdown ticks run there.
     */
    public Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownText != null) {
                // activityRef.get() must still be non-null here, or building the label throws.
                countDownText.setText(countDown.get() + " " + activityRef.get().getResources().getString(R.string.nm_skip_tip));
            }
            // At zero, requestDone is cleared and time over is signalled; no further message is
            // queued, so the countdown stops.
            if (countDown.get() == 0) {
                strategy.requestDone = false;
                if (splashHolder != null && splashHolder.getAdListener() != null) {
                    splashHolder.getAdListener().onAdTimeOver();
                }
                return;
            }
            // Decrement first and then queue the next tick, so each value stays on screen for
            // about one second.
            countDown.decrementAndGet();
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };


    /**
     * requestDone is set before validation. Each check that fails calls onAllAdError and returns,
     * and only the tick, click and skip paths clear requestDone again.
     */
    public void showSplashAd(AdLifecycleListener lifecycleListener) {

        strategy.requestDone = true;

        if (adRequest != null && adContainer != null && adData10 != null) {
            // The logo choice in inflateSplashView uses the item's restype here, not the spostype
            // that was used to pick the item.
            int ntagid = adData10.getRestype();

            final Material tempmaterial = adData10.getMaterial();

            if (tempmaterial == null) {
                onAllAdError(-1, "素材数据为空");
                return;
            }

            final String tempid = tempmaterial.getTempid();//素材类型

            if (tempid == null || tempid.isEmpty()) {
                onAllAdError(-1, "nm splash ad view is null");
                return;
            }

            final View splashView = inflateSplashView(tempid, ntagid);

            if (splashView == null) {
                onAllAdError(-1, "nm splash ad view is null");
                return;
            }

//            video：3、4；
//            img:：1、2
            if (!tempid.equals("4") && !tempid.equals("2") && !tempid.equals("1") && !tempid.equals("3")) {
                onAllAdError(-1, "nm splash ad tempid is wrong");
                return;
            }
            // adm is required for every type, even though the video branch plays getVideourl and
            // never reads adm.
            if (tempmaterial.getAdm() == null || tempmaterial.getAdm().equals("")) {
                onAllAdError(-1, "nm splash ad adm is null");
                return;
            }

            // The holder must exist before onAdLoaded2 and before the listeners, all of which read
            // splashHolder for the ad listener.
            splashHolder = new ViewHolder(splashView);

            onAdLoaded2(splashHolder);
            AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "", adRequest, "1");

            // Every touch goes to the gesture detector. Returning false leaves the event
            // unconsumed, so the view still handles it and the click listener below still fires.
            final GestureDetector gestureDetector = new GestureDetector(new GestureHelper());
            splashView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Attaching clears the no-fill flag. Exposure is reported on each attach, so
                    // re-attaching the same view reports it again.
                    strategy.filledOnce = false;
                    //广告曝光
                    reportPaMonitorWithPrice("", "", adData10, sdkInfo.getSortPrice());
                    AdReporter.getInstance().reportSimple(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                    reportExposure(splashHolder, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            // Because the view's own click listener is set later, a tap on the skip label or the
            // audio switch goes to those handlers instead of this one.
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0f, 0f);
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                        audioOn = false;
                        mediaPlayer = null;
                    }
                    if (splashHolder != null && splashHolder.getAdListener() != null) {
                        splashHolder.getAdListener().onAdClick();
                    }
                    strategy.requestDone = false;
                    long clickTime = System.currentTimeMillis();
                    AdRequestParams.clickTime = "" + clickTime;
                    // Whole seconds since the display time was recorded: with startTime at 10000
                    // ms and a click at 13500 ms, (13500 - 10000) / 1000 gives 3.
                    AdRequestParams.clickDuration = "" + (int) ((clickTime - AdRequestParams.startTime) / 1000);
                    onAdClick2(tempmaterial, adData10);
                    reportLedpMonitor(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData10);
                    AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                }
            });
            AdReporter.getInstance().reportSlot(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);

            // For images the view is added to the container only once the bitmap arrives; on
            // failure it is never attached.
            if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid)) {
                ImageLoader.getInstance().loadImage(tempmaterial.getAdm(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        contentImage.setImageBitmap(bitmap);
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(splashView);

                            int[] location = new int[2]; //记录控件位置
                            splashView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                            int x = location[0], y = location[1];

                            // Width and height here come from the drawable's intrinsic size,
                            // whereas the video branch uses the VideoView's laid-out size.
                            AdRequestParams.viewWidth = "" + contentImage.getDrawable().getIntrinsicWidth();
                            AdRequestParams.viewHeight = "" + contentImage.getDrawable().getIntrinsicHeight();
                            AdRequestParams.viewX = "" + x;
                            AdRequestParams.viewY = "" + y;
                            AdRequestParams.startTime = System.currentTimeMillis();
                            Log.e("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                            Log.e("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);
                        }
                        applyViewVisibility(tempid);
                        // The time argument is an absolute uptime of 1000 ms, which has already
                        // passed, so the first tick is handled as soon as the queue reaches it.
                        countDownHandler.sendEmptyMessageAtTime(0, 1000);
                        reportAdEnd(1, "");
                        long loadFinishTime = System.currentTimeMillis();
                        long duration = loadFinishTime - loadStartTime;
                        // In parallel mode the listener is not told about a load here.
                        if (lifecycleListener != null && !adRequest.isParallel) {
                            lifecycleListener.onSourceLoaded();
                        }
                        AdReporter.getInstance().reportDuration(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadFinishTime), String.valueOf(duration), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
                    }

                    @Override
                    public void onFailure(String url, Exception e) {
                        onAllAdError(-1, "nm splash ad image failed ...");
                        reportAdEnd(2, "");
                        if (lifecycleListener != null && !adRequest.isParallel) {
                            lifecycleListener.onSourceFailed();
                        }
                        if (splashHolder != null && splashHolder.getAdListener() != null) {
                            splashHolder.getAdListener().onError(100005);
                        }
                        if(adRequest.isParallel){
                            if(++strategy.parallelDone >= strategy.parallelTotal){
                                lifecycleListener.onSourceFailed();
                            }
                        }
                    }
                });
            } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid)) {
                // Unlike the image branch, the video view is attached and the duration is reported
                // before the video is prepared, so the countdown and the loaded report wait for
                // onPrepared.
                videoView.setVideoURI(Uri.parse(tempmaterial.getVideourl()));
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                videoView.setLayoutParams(layoutParams);
                videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                videoView.setMediaController(null);
                videoView.requestFocus();
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(splashView);
                }
                applyViewVisibility(tempid);
                long loadFinishTime = System.currentTimeMillis();
                long duration = loadFinishTime - loadStartTime;


                AdReporter.getInstance().reportDuration(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(loadFinishTime), String.valueOf(duration), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "1");
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer = mp;
                        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        // Both animate() calls act on the view's single property animator, so the
                        // alpha change to 1 runs over 1 ms.
                        videoLayout.animate().setDuration(1);
                        videoLayout.animate().alpha(1.0f);

                        int[] location = new int[2]; //记录控件位置
                        splashView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                        int x = location[0], y = location[1];
                        AdRequestParams.viewWidth = "" + videoView.getWidth();
                        AdRequestParams.viewHeight = "" + videoView.getHeight();
                        AdRequestParams.viewX = "" + x;
                        AdRequestParams.viewY = "" + y;
                        AdRequestParams.startTime = System.currentTimeMillis();
                        Log.e("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                        Log.e("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);

                        // Playback starts before muting, so the first moment of audio depends on
                        // the player's default volume.
                        videoView.start();
                        boolean firstPrepare = !videoPrepared;
                        videoPrepared = true;
                        if (firstPrepare) {
                            // As in the image branch, an uptime already in the past makes the
                            // first tick run right away, and only on the first prepare.
                            countDownHandler.sendEmptyMessageAtTime(0, 1000);
                        }
                        mp.setVolume(0, 0);
                        audioOn = false;
                        // The listener captures this prepare's player, so each prepare rebinds the
                        // switch to the current player.
                        audioSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (audioOn) {
                                    mp.setVolume(0, 0);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                                    audioOn = false;
                                } else {
                                    mp.setVolume(1, 1);
                                    audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                                    audioOn = true;
                                }
                            }
                        });
                        // Any later prepare stops here, so the loaded report and the lifecycle
                        // callback happen once.
                        if (!firstPrepare) {
                            return;
                        }
                        reportAdEnd(1, "");
                        System.currentTimeMillis();
                        if (lifecycleListener != null && !adRequest.isParallel) {
                            lifecycleListener.onSourceLoaded();
                        }
                    }
                });
                // This follows the image failure path, with one extra failed-load event carrying
                // code 100005.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        onAllAdError(-1, "nm splash ad video failed, what: " + what + "; extra: " + extra);
                        reportAdEnd(2, "");
                        if (lifecycleListener != null && !adRequest.isParallel) {
                            lifecycleListener.onSourceFailed();
                        }
                        if (splashHolder != null && splashHolder.getAdListener() != null) {
                            splashHolder.getAdListener().onError(100005);
                        }
                        if(adRequest.isParallel){
                            if(++strategy.parallelDone >= strategy.parallelTotal){
                                lifecycleListener.onSourceFailed();
                            }
                        }
                        long currentTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(currentTime), "", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), adRequest, "1");

                        return false;
                    }
                });
            }
            // Removing all pending messages stops the countdown, so onAdTimeOver cannot fire after
            // a skip.
            countDownText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countDownHandler.removeCallbacksAndMessages(null);
                    strategy.requestDone = false;
                    if (splashHolder != null && splashHolder.getAdListener() != null) {
                        splashHolder.getAdListener().onAdSkip();
                    }
                    AdReporter.getInstance().reportSimple(8, 1, 1, String.valueOf(System.currentTimeMillis()), adData);
                    AdReporter.getInstance().reportAction(8, 1, 1, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest, "1");
                }
            });
        } else {
            onAllAdError(-1, "nm splash ad params or container is null");
            return;
        }
    }

    /**
     * Only tempids 1 to 4 change the content views, yet the countdown and the logo are shown for
     * any tempid. The try makes a null view, for example when the layout was never inflated, print
     * a trace instead of throwing.
     */
    public final void applyViewVisibility(String tempid) {
        try {
            if ("1".equalsIgnoreCase(tempid) || "2".equalsIgnoreCase(tempid)) {
                //图片广告
                audioSwitch.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
            } else if ("3".equalsIgnoreCase(tempid) || "4".equalsIgnoreCase(tempid)) {
                //视频广告
                contentImage.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                audioSwitch.setVisibility(View.VISIBLE);
            }
            countDownText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
