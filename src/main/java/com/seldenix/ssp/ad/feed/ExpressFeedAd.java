/*
 * Loads one feed ad for a bidding round and then renders it as a template view with either a
 * static image or a muted, looping-from-start video. The constructor calls loadAd right away.
 * loadAd keeps the first response item with loadtype 0 and spostype 3 as adData2 and publishes its
 * price, or -1, to the shared dispatcher counters. renderFeedAd must run after that item exists.
 * It calls createAdView, which picks a layout by template id and fills the view fields. It then
 * wires touch, attach, click, image loading and SurfaceView callbacks. The MediaPlayer lifecycle
 * is coordinated through surfaceReady and videoPrepared: prepareVideo, resumePlayback and
 * stopVideo read and reset these flags as the surface and view attach or detach.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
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
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 模板信息流内部实现类
 */
public class ExpressFeedAd extends FeedAdBase {

    /**
     * View references filled by createAdView and inflateLayout; any of them stays null when the
     * chosen layout lacks that id.
     */
    public ImageView adImage = null;
    public SurfaceView videoSurface = null;
    public ImageView logoView = null;
    public TextView descView = null;
    public TextView nameView = null;
    public ImageView moreView = null;
    public CheckBox audioSwitch = null;

    /**
     * Wraps the rendered view; its ad style and callback decide which render and failure events
     * are sent.
     */
    public ViewAdHolder adWrapper = null;
    /**
     * The response item chosen in loadAd; renderFeedAd ends with an error while it is still null.
     */
    public SAAllianceAdData adData2;
    /**
     * Created lazily by prepareVideo and released and cleared by stopVideo, so a null value means
     * playback must be prepared again.
     */
    public MediaPlayer mediaPlayer = null;
    public SurfaceHolder surfaceHolder = null;
    /**
     * Set only by the SurfaceHolder callback; prepareVideo attaches the display only while it is
     * true.
     */
    public AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * True only between onPrepared and the next stop, reset or error; resumePlayback starts the
     * player only when it is set.
     */
    public AtomicBoolean videoPrepared = new AtomicBoolean(false);
    /**
     * Raw price string of the chosen item, kept only when the price passes the bid floor in
     * loadAd.
     */
    public String price = "";

    public ExpressFeedAd(WeakReference<Activity> activityRef
            , Sdkinfo sdkInfo
            , ViewGroup container
            , AdRequestParams adParams
            , SAAllianceAdData adData
            , BidInfo bidInfo
            , AdCallbackWrapper callbackWrapper
            , AdLifecycleListener lifecycleListener
            , String sdkPosId
            , com.seldenix.ssp.ad.dispatch2.AdDispatcher cacheState) {
        // Passes AdSlotIds.slotVideo as the slot; loading starts at once with the inherited
        // adRequest, so the bid result comes back asynchronously.
        super(activityRef, sdkInfo, container, AdSlotIds.slotVideo, adParams, adData,
                bidInfo, callbackWrapper, lifecycleListener, sdkPosId, cacheState);
        this.cacheState = cacheState;
        isBidding = true;
        loadAd(adRequest);
    }


    public void renderFeedAd(AdLifecycleListener listener) {
        long entryTime = System.currentTimeMillis();
        // Non-parallel requests notify the listener directly; parallel requests report failure
        // only through the shared parallelDone count.
        if (listener != null && !adRequest.isParallel) {
            listener.onSourceLoaded();
        }
        // Any missing request, ad item or material ends rendering with onAllAdError code -1.
        if (adRequest == null || adData2 == null || null == adData2.getMaterial()) {
            onAllAdError(-1, "nm express feed ad params is null");
            return;
        }

        int adType = adData2.getRestype();
        Material material = adData2.getMaterial();
        String tempid = material.getTempid();
        if (null == tempid || tempid.isEmpty()) {
            if (listener != null && !adRequest.isParallel) {
                listener.onSourceFailed();
            }
            if (adRequest.isParallel) {
                if (null != listener) {
                    // parallelDone is shared through the dispatcher by all parallel loads.
                    // onSourceFailed fires once the count reaches parallelTotal. With a total of 3, it
                    // fires on the third completion and on any later one.
                    cacheState.parallelDone++;
                    if (cacheState.parallelDone >= cacheState.parallelTotal) {
                        listener.onSourceFailed();
                    }
                }
            }
        }

        final List<String> imgurl = material.getImgurl();
        final String videourl = material.getVideourl();
        // Must run before the image and video steps below, because it assigns adImage,
        // videoSurface, audioSwitch and the other view fields they use.
        final View view = createAdView(tempid, adType, material);
        if (view == null) {
            onAllAdError(-1, "nm express feed ad view is null");
            return;
        }
        if ((null == imgurl || imgurl.isEmpty()) && (null == videourl || videourl.length() == 0)) {
            onAllAdError(-1, "nm express feed ad url is null");
            return;
        }
        //手势上报
        final GestureDetector gestureDetector = new GestureDetector(new GestureHelper());
        // Returning false lets the touch continue to the click listener; the GestureDetector only
        // observes the stream.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        //模板id处理
        adWrapper = new ViewAdHolder(view);
        int adStyle = -1;
        // Example: tempid "8" or "9" gives style 10; "6", "7", "25" or "22" give 20 without a
        // video URL and 40 with one; "21" and unknown ids keep -1.
        if ("8".equalsIgnoreCase(tempid) || "9".equalsIgnoreCase(tempid)) {
            adStyle = 10;
        } else if ("6".equalsIgnoreCase(tempid)
                || "7".equalsIgnoreCase(tempid)
                || "25".equalsIgnoreCase(tempid)
                || "22".equals(tempid)) {
            if (TextUtils.isEmpty(videourl)) {
                adStyle = 20;
            } else {
                //视频流
                adStyle = 40;
            }
        }
        adWrapper.setAdStyle(adStyle);
        // ldptype 0 maps to sequence 3 and ldptype 1 to sequence 4; any other value gives -1.
        int ldpType = material.getLdptype();
        int seq = -1;
        if (ldpType == 0) {
            seq = 3;
        } else if (ldpType == 1) {
            seq = 4;
        }
        adWrapper.setSequence(seq);

        //播放器
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on every attach, so a view scrolled out and back in restarts video and
                // sends the monitor and exposure reports again.
                if (null != adWrapper && adWrapper.getAdStyle() == 40) {
                    resumePlayback(videourl);
                }
                reportPaMonitorWithPrice("", "", adData2, sdkInfo.getSortPrice());
                reportExposure(adWrapper, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching releases the player, so the next attach finds mediaPlayer null and
                // prepares the stream from scratch.
                stopVideo();
                if (null != adWrapper && adWrapper.getAdStyle() == 40) {
                    videoSurface.setVisibility(View.GONE);
                    audioSwitch.setChecked(false);
                }
            }
        });
        // Announces the ad before the image loads or the video is prepared; render success is
        // signalled later by the image callback or the surface setup.
        onAdLoaded2(adWrapper);

        // Impression is reported once per render call, separately from the attach-time exposure
        // report.
        AdReporter.getInstance().reportImpression(0, sdkInfo.getNtagid(), sdkPosId
                , thirdPosId, String.valueOf(System.currentTimeMillis())
                , "", "", adData);

        // Image loading runs only for ads without a video URL and uses only the first image URL.
        if (adImage != null && TextUtils.isEmpty(videourl)) {
            ImageLoader.getInstance().load(imgurl.get(0), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    adImage.setImageBitmap(bitmap);
                    if (null != adWrapper && null != adWrapper.getCallback()) {
                        adWrapper.getCallback().onRenderSuccess(view);
                    }
                    //完成加载图片
                    if (adWrapper.getAdStyle() != 40) {
                        reportAdEnd(1, "");
                    }

                    //曝光上报
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    long startTimeTem = location[0];
                    long endTimeTem = location[1];
                    AdRequestParams.viewWidth = "" + adImage.getDrawable().getIntrinsicWidth();
                    AdRequestParams.viewHeight = "" + adImage.getDrawable().getIntrinsicHeight();
                    AdRequestParams.viewX = "" + startTimeTem;
                    AdRequestParams.viewY = "" + endTimeTem;
                    AdRequestParams.startTime = System.currentTimeMillis();
                    Log.i("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                    Log.i("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);
                }

                @Override
                public void onFailure(String url, Exception e) {
                    //上报素材加载失败
                    if (null != adWrapper && adWrapper.getAdStyle() != 40) {
                        if (null != adWrapper.getCallback()) {
                            adWrapper.getCallback().onRenderFail(200002, "模板信息流图片素材加载失败");
                        }
                    }
                    if (adWrapper.getAdStyle() != 40) {
                        reportAdEnd(2, "");
                    }
                    // Failure counting here follows the same rule as the empty-tempid case: direct
                    // onSourceFailed when not parallel, shared counter when parallel.
                    if (listener != null && !adRequest.isParallel) {
                        listener.onSourceFailed();
                    }
                    if (adRequest.isParallel) {
                        if (null != listener) {
                            cacheState.parallelDone++;
                            if (cacheState.parallelDone >= cacheState.parallelTotal) {
                                listener.onSourceFailed();
                            }
                        }
                    }
                }
            });
        }
        // videoSurface is non-null only when inflateLayout was used, that is, for the video
        // template layouts.
        if (null != videoSurface) {
            surfaceHolder = videoSurface.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // A surface that appears after the player exists only gets attached as
                        // display; otherwise this is where preparation starts for the first time.
                        surfaceReady.set(true);
                        if (mediaPlayer != null) {
                            mediaPlayer.setDisplay(holder);
                        } else {
                            prepareVideo(videourl);
                        }

                        //曝光上报
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        long startTimeTem = location[0];
                        long endTimeTem = location[1];
                        AdRequestParams.viewWidth = "" + videoSurface.getWidth();
                        AdRequestParams.viewHeight = "" + videoSurface.getHeight();
                        AdRequestParams.viewX = "" + startTimeTem;
                        AdRequestParams.viewY = "" + endTimeTem;
                        AdRequestParams.startTime = System.currentTimeMillis();
                        Log.i("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                        Log.i("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // Clearing the flag first keeps a later prepareVideo from attaching the
                        // destroyed surface; stopping also releases the player.
                        surfaceReady.set(false);
                        stopVideo();
                        videoSurface.setVisibility(View.GONE);
                        audioSwitch.setChecked(false);
                    }
                });
            }
            // Video layouts report render success as soon as the surface callback is registered,
            // without waiting for the stream to prepare.
            if (null != adWrapper && null != adWrapper.getCallback()) {
                adWrapper.getCallback().onRenderSuccess(view);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adWrapper && null != adWrapper.getCallback()) {
                    adWrapper.getCallback().onAdClick();
                }
                long entryTime = System.currentTimeMillis();
                AdRequestParams.clickTime = "" + entryTime;
                // Duration is whole seconds since the last startTime; for example, a start at
                // 10000 ms and a click at 12900 ms give 2.
                AdRequestParams.clickDuration = "" + (int) ((entryTime - AdRequestParams.startTime) / 1000);
                //上报
                onAdClick2(material, adData2);
                reportCaMonitorForData(AdSlotIds.slotVideo,sdkInfo.getNtagid(),adData2);
                AdReporter.getInstance().reportAction(8, 1, 0
                        , sdkInfo, sdkPosId
                        , String.valueOf(System.currentTimeMillis())
                        , thirdPosId, "", adData, adSlot
                        , sdkInfo.getOriginid(), adRequest, "3");
            }
        });
    }

    /**
     * 流播放
     *
     * @param videourl
     */
    public final void prepareVideo(final String videourl) {
        // An empty URL creates no player; only style-40 ads get render failure 200003.
        if (TextUtils.isEmpty(videourl)) {
            if (null != adWrapper && adWrapper.getAdStyle() == 40) {
                if (null != adWrapper.getCallback()) {
                    adWrapper.getCallback().onRenderFail(200003, "模板信息流视频链接为空");
                }
            }
            return;
        }
        // reset returns an existing player to its idle state so setDataSource can be called again.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            videoPrepared.set(false);
            // Without a ready surface, the display is attached later in surfaceCreated.
            if (surfaceReady.get()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            // Playback always starts muted; the audio checkbox is the only thing that raises the
            // volume.
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(videourl);
            // prepareAsync returns at once; playback begins in onPrepared. A failure anywhere in
            // this block reports 200004 for video styles.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != adWrapper && adWrapper.getAdStyle() == 40) {
                if (null != adWrapper.getCallback()) {
                    adWrapper.getCallback().onRenderFail(200004, "模板信息流视频初始化失败");
                }
            }
        }
        // Listeners are registered even when setup threw, and after prepareAsync has been called.
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPrepared.set(true);
                    // resumePlayback finds the player prepared, seeks to 0 and starts it; the load
                    // end is reported with 1 for each successful preparation.
                    resumePlayback(videourl);
                    //完成加载视频
                    reportAdEnd(1, "");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion leaves the audio box unchecked; the volume is not changed here.
                    audioSwitch.setChecked(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoPrepared.set(false);
                    //加载视频异常
                    reportAdEnd(2, "");
                    // Returning false makes MediaPlayer also call onCompletion, which unchecks the
                    // audio box.
                    return false;
                }
            });
        }
    }

    /**
     * 停止播放
     */
    public final void stopVideo() {
        // The flag is cleared before release so resumePlayback cannot call start on a released
        // player.
        videoPrepared.set(false);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 恢复播放
     *
     * @param videourl
     */
    public final void resumePlayback(String videourl) {
        try {
            // Three cases: no player starts preparation, which plays on onPrepared; a prepared
            // player restarts muted from 0; a player still preparing is left alone.
            if (mediaPlayer == null) {
                prepareVideo(videourl);
            } else if (videoPrepared.get()) {
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                // Shows the surface and resets the audio box each time playback restarts, because
                // detach and surface destruction hide the surface and uncheck the box.
                videoSurface.setVisibility(View.VISIBLE);
                audioSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充视频布局
     *
     * @param layoutId
     * @return
     */
    public final View inflateLayout(int layoutId) {
        // This is the only place videoSurface and audioSwitch are assigned, so for image-only
        // layouts they keep their previous values, null on first use.
        View view = LayoutInflater.from(activityRef.get()).inflate(layoutId, null, false);
        if (view == null) {
            return null;
        }
        videoSurface = view.findViewById(R.id.sv_nm_express_feed_ad_video);
        audioSwitch = view.findViewById(R.id.cb_nm_express_feed_ad_audio_switch);
        return view;
    }

    /**
     * 填充视图控件
     *
     * @param tempid
     * @param adType
     * @param material
     * @return
     */
    public final View createAdView(String tempid, int adType, Material material) {
        // Action 7 is reported before validation, so it is sent even when no view is built.
        AdReporter.getInstance().reportAction(7, 0, 0
                , sdkInfo, sdkPosId
                , String.valueOf(System.currentTimeMillis())
                , thirdPosId, "", adData, adSlot
                , sdkInfo.getOriginid(), adRequest, "3");

        if (TextUtils.isEmpty(tempid) || material == null) {
            return null;
        }
        List<String> imgurl = material.getImgurl();
        String videoUrl = material.getVideourl();
        // Both media sources empty means nothing can be shown, so no layout is inflated.
        if ((null == imgurl || imgurl.isEmpty()) && (null == videoUrl || videoUrl.length() == 0)) {
            return null;
        }
        View view = null;
        // Example: tempid "6" with a video URL inflates the top-video layout through
        // inflateLayout; without one, the plain top-image layout is used.
        if ("6".equalsIgnoreCase(tempid)) {//上面图片下面文字
            if (TextUtils.isEmpty(videoUrl)) {
                view = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.layout_nmssp_express_feed_top_image_bottom_text, null, false);
            } else {
                view = inflateLayout(R.layout.layout_nmssp_express_feed_top_video_bottom_text);
            }

            nameView = view.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("7".equalsIgnoreCase(tempid)) {//上面文字下面图片
            if (TextUtils.isEmpty(videoUrl)) {
                view = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.layout_nmssp_express_feed_top_text_bottom_image, null, false);
            } else {
                view = inflateLayout(R.layout.layout_nmssp_express_feed_top_text_bottom_video);
            }

            nameView = view.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("21".equalsIgnoreCase(tempid)) {//竖版文字
            // Template "21" builds a view only without a video URL; with one, view stays null and
            // the method returns null.
            if (TextUtils.isEmpty(videoUrl)) {
                view = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.layout_nmssp_express_feed_portrait_text, null, false);
                nameView = view.findViewById(R.id.tv_nm_express_feed_ad_name);
            }
        } else if ("25".equalsIgnoreCase(tempid)) {//竖版文字视频
            // Template "25" always uses the video layout, even when only images are present.
            view = inflateLayout(R.layout.layout_nmssp_express_feed_portrait_video_text);
            nameView = view.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("22".equals(tempid)) {
            // For "22", nameView is looked up only in the video branch.
            if (TextUtils.isEmpty(videoUrl)) {
                view = LayoutInflater.from(activityRef.get())
                        .inflate(R.layout.layout_nmssp_express_feed_portrait_text, null, false);
            } else {
                view = inflateLayout(R.layout.layout_nmssp_express_feed_portrait_video_text);
                nameView = view.findViewById(R.id.tv_nm_express_feed_ad_name);
            }
        } else if ("8".equalsIgnoreCase(tempid)) { //左文右图
            view = LayoutInflater.from(activityRef.get())
                    .inflate(R.layout.layout_nmssp_express_feed_left_text_right_image, null, false);
        } else if ("9".equalsIgnoreCase(tempid)) { //左图右文
            view = LayoutInflater.from(activityRef.get())
                    .inflate(R.layout.layout_nmssp_express_feed_left_image_right_text, null, false);
        }
        if (view == null) {
            return null;
        }
        // These lookups run on whichever layout was chosen; ids missing from it yield null, which
        // the checks below guard against.
        adImage = view.findViewById(R.id.iv_nm_express_feed_ad_img);
        logoView = view.findViewById(R.id.iv_nm_logo);
        descView = view.findViewById(R.id.tv_nm_express_feed_ad_desc);
        moreView = view.findViewById(R.id.iv_nm_express_feed_ad_more_selector);

        if (nameView != null) {
            nameView.setText(material.getApkname());
        }
        if (descView != null) {
            descView.setText(material.getDesc());
        }
        // The ad badge is set only for image ads: types 0 to 2 get the text badge, 3 and 4 the
        // logo badge, and other types keep the layout default.
        if (TextUtils.isEmpty(videoUrl)) {
            if (AdTypeChecks.isTypeZeroToTwo(adType)) {
                logoView.setImageResource(R.drawable.nmadssp_text_ad);
            } else if (AdTypeChecks.isTypeThreeOrFour(adType)) {
                logoView.setImageResource(R.drawable.nmadssp_logo_ad);
            }
        }

        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDislikePopup(moreView);
                }
            });
        }
        if (audioSwitch != null) {
            // The click fires after the checkbox has toggled, so checked means full volume and
            // unchecked means mute.
            audioSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (audioSwitch.isChecked()) {
                            mediaPlayer.setVolume(1.0f, 1.0f);
                        } else {
                            mediaPlayer.setVolume(0, 0);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * 显示dislike弹窗.
     *
     * @param anchorView
     */
    public final void showDislikePopup(View anchorView) {
        if (anchorView == null) {
            return;
        }
        final View contentView = LayoutInflater.from(activityRef.get())
                .inflate(R.layout.layout_nmssp_dislike, null, false);
        // Focusable popup sized to its content; the transparent background drawable lets outside
        // touches dismiss it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchorView);

        // A tap anywhere on the dislike content closes the popup, tells the app to close the ad
        // and sends dislike and action reports with code 2.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (null != adWrapper && null != adWrapper.getCallback()) {
                    adWrapper.getCallback().onAdClose();
                }

                AdReporter.getInstance().reportDislike(8, 1, 2,
                        String.valueOf(System.currentTimeMillis()), adData);
                AdReporter.getInstance().reportAction(8, 1, 2
                        , sdkInfo, sdkPosId
                        , String.valueOf(System.currentTimeMillis())
                        , thirdPosId, "", adData, adSlot
                        , sdkInfo.getOriginid(), adRequest, "3");
            }
        });
    }

    public final void loadAd(AdRequestParams adParams) {
        // loadStartTime marks the start of the request; stage 0 is reported before the network
        // call.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportLoadStage(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adParams, "3");

        // Runs asynchronously. Each outcome path sets a sort price, raises feedBiddingCount and
        // calls updateBiddingPrice with channel 3, and -1 means no usable bid.
        new AdDataRequest(adParams, 3, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId()
                , "6", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData alliance) {
                try {
                    List<SAAllianceAdData> adDataList = alliance.getData();
                    if (adDataList != null && !adDataList.isEmpty()) {
                        long entryTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoadStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(entryTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), adParams, "3");

                        for (SAAllianceAdData adItem : adDataList) {
                            int sdkType = adItem.getSpostype();
                            int ldpType = adItem.getLoadtype();
                            // Only items with loadtype 0 and spostype 3 are used. Only the first
                            // match is taken as adData2, and it adds one to feedBiddingCount.
                            if (ldpType == 0 && sdkType == 3) {
                                // adData2 is assigned before the price is parsed, so it stays set
                                // even if parsing throws and the outer catch records -1.
                                adData2 = adItem;
                                // The price is divided by 100 with integer division; for example,
                                // "750" gives 7, which passes the floor of 6, while "599" gives 5
                                // and is rejected.
                                int sortPrice = Integer.parseInt(adItem.getPrice())/ 100;
                                KLog.logInfo("ADallianceLog", "优推ADX Feed Price：" + sortPrice);
                                //竞价比较
                                if (sortPrice >= 6) { //符合条件
                                    price = adItem.getPrice();
                                    try {
                                        sdkInfo.setSortPrice(sortPrice + "");
                                        // Errors while updating the dispatcher are caught and
                                        // ignored, so the bid price report below is still sent.
                                        cacheState.feedBiddingCount++;
                                        cacheState.updateBiddingPrice(3, sdkInfo, cacheState.feedBiddingCount,cacheState.feedReadyCount);
                                    } catch (Exception e) {
                                    }
                                    long entryBTime = System.currentTimeMillis();
                                    AdReporter.getInstance().reportBidPrice(4, sdkInfo, sdkPosId,
                                            ConfigHolder.getAppSecret(), String.valueOf(entryBTime),
                                            String.valueOf(entryBTime), "", 1, price,"3");

                                } else { //不符合条件
                                    sdkInfo.setSortPrice("-1");
                                    cacheState.feedBiddingCount++;
                                    cacheState.updateBiddingPrice(3,sdkInfo,cacheState.feedBiddingCount,cacheState.feedReadyCount);
                                }
                                break;
                            }
                        }
                        // No item matched the loadtype and spostype filter, so the bid is reported
                        // as -1.
                        if (adData2 == null) {
                            sdkInfo.setSortPrice("-1");
                            cacheState.feedBiddingCount++;
                            cacheState.updateBiddingPrice(3,sdkInfo,cacheState.feedBiddingCount,cacheState.feedReadyCount);
                        }
                    } else {
                        // An empty or missing data list is logged, reported as bid -1 and recorded
                        // as load stage 1 failure code 100005 with status 2.
                        AdLog.logError("信息流广告素材 adDataList null");
                        try {
                            sdkInfo.setSortPrice("-1");
                            cacheState.feedBiddingCount++;
                            cacheState.updateBiddingPrice(3,sdkInfo,cacheState.feedBiddingCount,cacheState.feedReadyCount);
                        } catch (Exception e) {
                        }
                        long entryTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportLoadStage(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(entryTime), "ADX广告加载失败", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), adParams, "3");
                    }
                } catch (Exception e) {
                    // A null response, an unparsable price or any other failure in the success
                    // path is recorded as bid -1.
                    sdkInfo.setSortPrice("-1");
                    cacheState.feedBiddingCount++;
                    cacheState.updateBiddingPrice(3,sdkInfo,cacheState.feedBiddingCount,cacheState.feedReadyCount);
                }

            }

            @Override
            public void onError(int code, String errorMsg) {
                AdLog.logError("广告请求失败: " + errorMsg + " " + code);
                // A network or request error is reported to the dispatcher the same way as an
                // empty response, so the bidding round can still count this source.
                sdkInfo.setSortPrice("-1");
                cacheState.feedBiddingCount++;
                cacheState.updateBiddingPrice(3,sdkInfo,cacheState.feedBiddingCount,cacheState.feedReadyCount);

            }
        }).execute();
    }

}
