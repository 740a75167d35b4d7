/*
 * Requests one express feed ad, builds a template-specific view with an image or a muted video,
 * and wires up exposure, click, dislike and playback reporting. The constructor calls requestAd,
 * whose success callback picks the ad item, stores it in adData3 and calls renderAd. renderAd then
 * calls createFeedView, which fills the view fields and returns the view, wraps it in a
 * ViewAdHolder and attaches listeners. Playback state (mediaPlayer, surfaceHolder, surfaceReady,
 * videoPrepared) is shared by the surface callbacks, the attach/detach listener, playVideo,
 * resumeVideo and releasePlayer. On failure the bidding handler is told directly for a
 * non-parallel request, or only once the shared parallel counter reaches its total.
 */
package com.seldenix.ssp.ad.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.AdDataRequest;
import com.seldenix.ssp.ad.image.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One instance handles one request: the view fields below are overwritten by each createFeedView
 * call and read by the listeners that renderAd installs.
 */
public class ExpressFeedAd2 extends FeedAdBase {

    /**
     * Set by requestAd's success callback before it calls renderAd, which reads it with no null
     * check, so renderAd must not run before a matching item is stored.
     */
    public SAAllianceAdData adData3;
    /**
     * These view references are assigned from findViewById and may be null when a layout lacks the
     * id; videoSurface and audioSwitch are assigned only in inflateVideoLayout.
     */
    public ImageView adImage = null;
    public SurfaceView videoSurface = null;
    public ImageView logoImage = null;
    public TextView descText = null;
    public TextView nameText = null;
    public ImageView moreImage = null;
    public CheckBox audioSwitch = null;

    /**
     * Created in renderAd; listeners null-check it because the dislike popup and the player
     * callbacks can run outside the render path.
     */
    public ViewAdHolder feedWrapper = null;
    /**
     * Created lazily by playVideo and set back to null by releasePlayer; null means resumeVideo
     * must build and prepare a new player.
     */
    public MediaPlayer mediaPlayer = null;
    public SurfaceHolder surfaceHolder = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; playVideo binds the display only while it
     * is true, otherwise surfaceCreated binds it later.
     */
    public AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * True only after onPrepared; resumeVideo starts playback only when it is set, and playVideo,
     * the error listener and releasePlayer clear it.
     */
    public AtomicBoolean videoPrepared = new AtomicBoolean(false);

    public ExpressFeedAd2(WeakReference<Activity> activityRef, Sdkinfo sdkInfo, ViewGroup container, AdRequestParams adRequestParams, SAAllianceAdData adData2, BidInfo adSlot2, final AdCallbackWrapper adCallbackWrapper, AdLifecycleListener callbackInner, String sdkPosId2, AdDispatcher adCache) {
        super(activityRef, sdkInfo, container, AdSlotIds.slotVideo, adRequestParams, adData2, adSlot2, adCallbackWrapper, callbackInner, sdkPosId2, adCache);
        // Loading starts straight from the constructor and uses the inherited adRequest field
        // rather than the adRequestParams argument.
        requestAd(adRequest);
    }

    /**
     * Builds the view for a template id, or returns null when the template id, material, or both
     * image list and video URL are missing, when the id has no branch, or for template 21 (image
     * only) with a video URL. The event report runs before these checks, so it is sent even when
     * null is returned.
     */
    public final View createFeedView(String tempId, int adType, Material material) {
        AdReporter.getInstance().reportEvent(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"3" );
        if (tempId == null || tempId.isEmpty() || material == null) return null;
        List<String> imgList = material.getImgurl();
        String url = material.getVideourl();
        // An ad with either an image list or a video URL passes; only when both are empty is there
        // nothing to show.
        if ((imgList == null || imgList.isEmpty()) && (url == null || url.length() == 0)) return null;

        View resultView = null;
        // Templates 6, 7 and 22 pick an image or a video layout depending on the video URL, 25
        // always uses the video layout, and 8 and 9 always use image layouts and set no nameText.
        // For example, tempId "6" with an empty video URL gives the top-image, bottom-text layout.
        if ("6".equalsIgnoreCase(tempId)) {
            if (TextUtils.isEmpty(url)) {
                resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_top_image_bottom_text, null, false);
            } else {
                resultView = inflateVideoLayout(R.layout.layout_nmssp_express_feed_top_video_bottom_text);
            }
            nameText = resultView.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("7".equalsIgnoreCase(tempId)) {
            if (TextUtils.isEmpty(url)) {
                resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_top_text_bottom_image, null, false);
            } else {
                resultView = inflateVideoLayout(R.layout.layout_nmssp_express_feed_top_text_bottom_video);
            }
            nameText = resultView.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("21".equalsIgnoreCase(tempId)) {
            if (TextUtils.isEmpty(url)) {
                resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_portrait_text, null, false);
                nameText = resultView.findViewById(R.id.tv_nm_express_feed_ad_name);
            }
        } else if ("25".equalsIgnoreCase(tempId)) {
            // With an empty URL the video layout is still inflated, but renderAd then gives it
            // style 20, so playVideo's empty-URL error is not sent to the callback.
            resultView = inflateVideoLayout(R.layout.layout_nmssp_express_feed_portrait_video_text);
            nameText = resultView.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("22".equals(tempId)) {
            if (TextUtils.isEmpty(url)) {
                resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_portrait_text, null, false);
            } else {
                resultView = inflateVideoLayout(R.layout.layout_nmssp_express_feed_portrait_video_text);
            }
            nameText = resultView.findViewById(R.id.tv_nm_express_feed_ad_name);
        } else if ("8".equalsIgnoreCase(tempId)) {
            resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_left_text_right_image, null, false);
        } else if ("9".equalsIgnoreCase(tempId)) {
            resultView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_express_feed_left_image_right_text, null, false);
        }

        if (resultView == null) {
            return null;
        }

        // nameText and descText are null-checked before use; logoImage is used below without a
        // check when there is no video URL.
        adImage = resultView.findViewById(R.id.iv_nm_express_feed_ad_img);
        logoImage = resultView.findViewById(R.id.iv_nm_logo);
        descText = resultView.findViewById(R.id.tv_nm_express_feed_ad_desc);
        moreImage = resultView.findViewById(R.id.iv_nm_express_feed_ad_more_selector);
        if (nameText != null) {
            nameText.setText(material.getApkname());
        }
        if (descText != null) {
            descText.setText(material.getDesc());
        }
        // Only image ads get a badge: adType picks one of two drawables depending on which
        // AdTypeChecks group it falls into, and an adType in neither group keeps the layout's own
        // image.
        if (TextUtils.isEmpty(url)) {
            if (AdTypeChecks.isTypeZeroToTwo(adType)) {
                logoImage.setImageResource(R.drawable.nmadssp_text_ad);
            } else if (AdTypeChecks.isTypeThreeOrFour(adType)) {
                logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
            }
        }
        if (moreImage != null) {
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDislikePopup(moreImage);
                }
            });
        }
        // A video starts muted, so checking the box sets full volume and unchecking mutes it
        // again; with no player yet, the click only changes the box.
        if (audioSwitch != null) {
            audioSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (audioSwitch.isChecked()) {
                            mediaPlayer.setVolume(1f, 1f);
                        } else {
                            mediaPlayer.setVolume(0f, 0f);
                        }
                    }
                }
            });
        }
        return resultView;
    }

    public final View inflateVideoLayout(int layoutId) {
        View resultView = LayoutInflater.from(activityRef.get()).inflate(layoutId, null, false);
        if (resultView == null) {
            return null;
        }
        videoSurface = resultView.findViewById(R.id.sv_nm_express_feed_ad_video);
        audioSwitch = resultView.findViewById(R.id.cb_nm_express_feed_ad_audio_switch);
        return resultView;
    }

    /**
     * The popup is focusable and anchored below the view; a transparent background plus
     * outside-touchable lets a tap outside dismiss it. Tapping the content closes it, sends
     * onAdClose to the wrapper's callback, and sends both an action report and an event report
     * with the codes 8, 1, 2.
     */
    public final void showDislikePopup(View anchorView) {
        if (anchorView == null) {
            return;
        }
        View contentView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_dislike, null, false);
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.showAsDropDown(anchorView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (feedWrapper != null && feedWrapper.getCallback() != null) {
                    feedWrapper.getCallback().onAdClose();
                }
                AdReporter.getInstance().reportAction(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                AdReporter.getInstance().reportEvent(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), adRequest,"3" );
            }
        });
    }

    public final void renderAd(final AdRequestParams params) {
        // For a non-parallel request the bidding handler is told the source loaded before the view
        // is built, so later steps can still fail after this signal.
        if (biddingHandler != null && !params.isParallel) {
            biddingHandler.onSourceLoaded();
        }
        SdkLog.logDebug(this, "load nm express feed ad, params: " + params + "; third pos id: " + sdkInfo.getNtagid());
        if (params == null) {
            onAllAdError(-1, "nm express feed ad params is null");
            return;
        }

        int adType = adData3.getRestype();
        final Material material = adData3.getMaterial();
        String templateId = material.getTempid();
        // An empty template id fails the source but does not return here; createFeedView then
        // returns null and onAllAdError also runs.
        if (templateId == null || templateId.isEmpty()) {
            if (biddingHandler != null && !params.isParallel) {
                biddingHandler.onSourceFailed();
            }
            // In parallel mode every failing source increments the shared parallelDone, and only
            // the one that brings it to parallelTotal calls onSourceFailed. For example, with a
            // total of 3, the third failure fires it.
            if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                biddingHandler.onSourceFailed();
            }
        }
        List<String> imgUrlList = material.getImgurl();
        final String videoUrl = material.getVideourl();
        final View feedView = createFeedView(templateId, adType, material);
        if (feedView == null) {
            onAllAdError(-1, "nm express feed ad view is null");
            return;
        }
        if ((imgUrlList == null || imgUrlList.isEmpty()) && (videoUrl == null || videoUrl.length() == 0)) {
            onAllAdError(-1, "nm express feed ad url is null");
            return;
        }

        // Every touch is passed to the gesture detector, but returning false leaves the event
        // unconsumed so the click listener below still fires.
        final GestureDetector detector = new GestureDetector(new GestureHelper());
        feedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
        feedWrapper = new ViewAdHolder(feedView);
        // Templates 8 and 9 give style 10; 6, 7, 25 and 22 give 20 for an image or 40 for a video;
        // 21 and any other id keep -1. Elsewhere, 40 is the value that marks a video ad.
        int adStyle = -1;
        if ("8".equalsIgnoreCase(templateId) || "9".equalsIgnoreCase(templateId)) {
            adStyle = 10;
        } else if ("6".equalsIgnoreCase(templateId) || "7".equalsIgnoreCase(templateId) || "25".equalsIgnoreCase(templateId) || "22".equals(templateId)) {
            if (TextUtils.isEmpty(videoUrl)) {
                adStyle = 20;
            } else {
                adStyle = 40;
            }
        }
        feedWrapper.setAdStyle(adStyle);
        // ldptype 0 maps to 3 and 1 maps to 4; any other value leaves -1.
        int sequence = -1;
        if (material.getLdptype() == 0) {
            sequence = 3;
        } else if (material.getLdptype() == 1) {
            sequence = 4;
        }
        feedWrapper.setSequence(sequence);
        // Each attach restarts a video ad and reports monitor and exposure again, so re-attaching
        // the same view reports again. Each detach frees the player and hides the surface, and the
        // next attach rebuilds the player.
        final View.OnAttachStateChangeListener finalFeedViewAttachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                SdkLog.logDebug(ExpressFeedAd2.this, "nm express feed ad attach window, v: " + view + "; ad: " + feedWrapper + "; listener: " + (feedWrapper == null ? null : feedWrapper.getCallback()));
                if (feedWrapper != null && feedWrapper.getAdStyle() == 40) {
                    resumeVideo(videoUrl);
                }
                reportPaMonitorWithPrice("", "", adData3, "");
                reportExposure(feedWrapper, sdkPosId, thirdPosId, sdkInfo, adData, adSlot, adRequest);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                releasePlayer();
                if (feedWrapper != null && feedWrapper.getAdStyle() == 40) {
                    videoSurface.setVisibility(View.GONE);
                    audioSwitch.setChecked(false);
                }
            }
        };
        feedView.addOnAttachStateChangeListener(finalFeedViewAttachStateChangeListener);

        // The load callback fires before the image or video is ready; onAdRendered follows
        // separately.
        onAdLoaded2(feedWrapper);

        AdReporter.getInstance().reportSlot(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId,
                String.valueOf(System.currentTimeMillis()),"", "", adData);
        // Only image ads load a picture, and only the first URL is used. The list is non-empty
        // here because createFeedView returned a view with an empty video URL.
        if (adImage != null && TextUtils.isEmpty(videoUrl)) {
            ImageLoader.getInstance().load(imgUrlList.get(0), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    SdkLog.logDebug(ExpressFeedAd2.this, "nm express feed ad, get image success ... img url: " + url + "; bitmap: " + bitmap);
                    adImage.setImageBitmap(bitmap);
                    if (feedWrapper != null && feedWrapper.getCallback() != null) {
                        feedWrapper.getCallback().onAdRendered(feedView);
                    }
                    // An image ad ends its report here, while a video ad reports from onPrepared
                    // instead.
                    if (feedWrapper.getAdStyle() != 40) {
                        reportAdEnd(1, "");
                    }
                    int[] location = new int[2];
                    feedView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标,含虚拟按键的偏移位置
                    int viewX = location[0];
                    int viewY = location[1];
                    // The bitmap's intrinsic size and the view's window position go into static
                    // AdRequestParams fields, shared by all instances, so the last render wins.
                    // startTime is the base for the click duration.
                    AdRequestParams.viewWidth = "" + adImage.getDrawable().getIntrinsicWidth();
                    AdRequestParams.viewHeight = "" + adImage.getDrawable().getIntrinsicHeight();
                    AdRequestParams.viewX = "" + viewX;
                    AdRequestParams.viewY = "" + viewY;
                    AdRequestParams.startTime = System.currentTimeMillis();
                    Log.i("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                    Log.i("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);
                }

                @Override
                public void onFailure(String url, Exception ex) {
                    SdkLog.logDebug(ExpressFeedAd2.this, "nm express feed ad, get image failed ..., url: " + url + "; ex: " + ex);
                    // Error 200002 reaches the callback only for a non-video ad; the bidding
                    // failure path below runs in every case.
                    if (feedWrapper != null && feedWrapper.getAdStyle() != 40 && feedWrapper.getCallback() != null) {
                        feedWrapper.getCallback().onAdError(200002, "模板信息流图片素材加载失败");
                    }
                    if (feedWrapper.getAdStyle() != 40) {
                        reportAdEnd(2, "");
                    }
                    if (biddingHandler != null && !params.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
            });
        }
        // Only video layouts have a surface. surfaceCreated either binds the existing player or
        // starts one, and onAdRendered is sent as soon as the callback is added, not after the
        // video is prepared.
        if (videoSurface != null) {
            surfaceHolder = videoSurface.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        surfaceReady.set(true);
                        if (mediaPlayer != null) {
                            mediaPlayer.setDisplay(holder);
                        } else {
                            playVideo(videoUrl);
                        }
                        int[] location = new int[2];
                        feedView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标,含虚拟按键的偏移位置
                        int viewX = location[0];
                        int viewY = location[1];
                        // Uses the surface's pixel size, not the video's size, unlike the image
                        // path, which uses the bitmap's intrinsic size.
                        AdRequestParams.viewWidth = "" + videoSurface.getWidth();
                        AdRequestParams.viewHeight = "" + videoSurface.getHeight();
                        AdRequestParams.viewX = "" + viewX;
                        AdRequestParams.viewY = "" + viewY;
                        AdRequestParams.startTime = System.currentTimeMillis();
                        Log.i("myGestureListenerAdPara", AdRequestParams.viewWidth + "   " + AdRequestParams.viewHeight);
                        Log.i("myGestureListenerAdPara", AdRequestParams.viewX + "   " + AdRequestParams.viewY);
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // Cleared first so a later playVideo does not bind a destroyed surface;
                        // the player is freed and the audio box reset.
                        surfaceReady.set(false);
                        releasePlayer();
                        videoSurface.setVisibility(View.GONE);
                        audioSwitch.setChecked(false);
                    }
                });
            }
            if (feedWrapper != null && feedWrapper.getCallback() != null) {
                feedWrapper.getCallback().onAdRendered(feedView);
            }
        }
        // The click duration is whole seconds since the last startTime; for example, startTime
        // 10000 and a click at 12500 gives 2.
        feedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedWrapper != null && feedWrapper.getCallback() != null) {
                    feedWrapper.getCallback().onAdClick();
                }
                long clickTimeStamp = System.currentTimeMillis();
                AdRequestParams.clickTimeStamp = "" + clickTimeStamp;
                int clickDuration = (int) ((clickTimeStamp - AdRequestParams.startTime) / 1000);
                AdRequestParams.clickDuration = "" + clickDuration;
                onAdClick2(material, adData3);
                reportCaMonitorForData(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData3);
                AdReporter.getInstance().reportEvent(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(), params,"3" );
            }
        });
    }

    public final void requestAd(final AdRequestParams params) {
        // loadStartTime is kept on the instance; the request report is sent with status 0 before
        // the async request starts.
        loadStartTime = System.currentTimeMillis();
        AdReporter.getInstance().reportRequest(0, sdkInfo, sdkPosId, "", String.valueOf(loadStartTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"3" );

        new AdDataRequest(params, 3, 0, sdkInfo.getNtagid(), sdkInfo.getPlatformAppId(), "0", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData t) {
                try {
                    List<SAAllianceAdData> advs = t.getData();
                    if (advs != null && !advs.isEmpty()) {
                        long requestTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), "", "", adData, adSlot, 0, sdkInfo.getOriginid(), params,"3" );
                        int adType = -1;
                        boolean matched = false;
                        // The loop does not stop at the first match: each item with load type 0
                        // and spostype 3 overwrites adData3 and calls renderAd again, so the last
                        // match remains.
                        for (SAAllianceAdData item : advs) {
                            adType = item.getSpostype();
                            if (item.getLoadtype() == 0 && adType == 3) {
                                matched = true;
                                adData3 = item;
                                renderAd(params);
                            }
                        }
                        if (!matched) {
                            // Inside the anonymous callback this resolves to the callback's own
                            // onError, so no match is handled like a request error, with no
                            // failed-request report.
                            onError(100005, "ADX广告加载失败");
                        }
                    } else {
                        // An empty or null item list fails the source and reports the request with
                        // status 2 and code 100005.
                        if (biddingHandler != null && !params.isParallel) {
                            biddingHandler.onSourceFailed();
                        }
                        if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                        long requestTime = System.currentTimeMillis();
                        AdReporter.getInstance().reportRequest(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(requestTime), "ADX广告加载失败", String.valueOf(100005), adData, adSlot, 2, sdkInfo.getOriginid(), params,"3" );
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from renderAd lands here and fails the source,
                    // with no request report.
                    if (biddingHandler != null && !params.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                AdLog.logError("广告请求失败: " + msg + " " + code);
                if (biddingHandler != null && !params.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (adRequest.isParallel && biddingHandler != null && ++cacheState.parallelDone >= cacheState.parallelTotal) {
                    biddingHandler.onSourceFailed();
                }
            }
        }).execute();
    }

    /**
     * An empty URL reports 200003 only for a video-style ad. An existing player is reset and
     * reused; otherwise a new one is made. Playback starts muted and preparation is asynchronous.
     */
    public final void playVideo(final String url) {
        if (TextUtils.isEmpty(url)) {
            if (feedWrapper != null && feedWrapper.getAdStyle() == 40 && feedWrapper.getCallback() != null) {
                feedWrapper.getCallback().onAdError(200003, "模板信息流视频链接为空");
            }
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        try {
            videoPrepared.set(false);
            // If the surface does not exist yet, surfaceCreated attaches the display when it
            // appears.
            if (surfaceReady.get()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (feedWrapper != null && feedWrapper.getAdStyle() == 40 && feedWrapper.getCallback() != null) {
                feedWrapper.getCallback().onAdError(200004, "模板信息流视频初始化失败");
            }
        }
        if (mediaPlayer != null) {
            // The listeners are set even if setup threw above, so an exception leaves a player
            // that never prepares.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoPrepared.set(true);
                    // Once prepared, resumeVideo restarts from 0, muted, and shows the surface;
                    // the ad-end report then records success.
                    resumeVideo(url);
                    reportAdEnd(1, "");
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The audio box is reset at the end so its state matches the muted start of
                    // the next playback.
                    audioSwitch.setChecked(false);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoPrepared.set(false);
                    reportAdEnd(2, "");
                    // Returning false makes MediaPlayer also call the completion listener, which
                    // unchecks the audio box.
                    return false;
                }
            });
        }
    }

    /**
     * Sets mediaPlayer to null so the next resumeVideo builds and prepares a fresh player.
     */
    public final void releasePlayer() {
        videoPrepared.set(false);
        if (mediaPlayer != null) {
            // stop is called only while playing; release runs in every case.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * With no player, this starts preparation, and playback begins from onPrepared. With a
     * prepared player, it restarts from the beginning, muted, and shows the surface. With a player
     * that is not yet prepared, it does nothing, because onPrepared will start it. Exceptions are
     * only printed.
     */
    public final void resumeVideo(String url) {
        try {
            if (mediaPlayer == null) {
                playVideo(url);
            } else if (videoPrepared.get()) {
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                videoSurface.setVisibility(View.VISIBLE);
                audioSwitch.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
