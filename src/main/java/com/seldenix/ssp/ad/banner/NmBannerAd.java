/*
 * Requests banner ad data as soon as it is constructed, keeps response entries with loadtype 0 and
 * spostype 4, and turns each into a banner view whose layout comes from the material's template
 * id. On a match, loadBanner builds the view and wires its touch, attach, close and click
 * handlers. It then downloads the material image, and only after that succeeds is the view placed
 * in the container. State is shared through public fields that later callbacks read: the three
 * ImageViews set by createBannerView, the selected adData4 and the wrapping adView. In parallel
 * mode, failures are counted on the dispatcher and the bidding handler is told once that count
 * reaches the total.
 */
package com.seldenix.ssp.ad.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.GestureHelper;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.config.AdSlotIds;
import com.seldenix.ssp.ad.config.AdTypeChecks;
import com.seldenix.ssp.ad.convert.AdDataConverter;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.image.ImageLoader;
import com.seldenix.ssp.ad.load.AdDataRequest;

import java.lang.ref.WeakReference;
import java.util.List;

public class NmBannerAd extends BannerAdBase {
    /**
     * Set by createBannerView from the inflated layout; loadBanner checks contentImage and
     * closeImage for null before using them.
     */
    public  ImageView contentImage = null;
    public  ImageView  closeImage= null;
    public  ImageView logoImage = null;
    public NmBannerView adView=null;
    /**
     * The entry chosen from the latest response; loadBanner reads its material and restype, so it
     * must be assigned before loadBanner runs.
     */
    public SAAllianceAdData adData4;

    public NmBannerAd(WeakReference<Activity> activityRef, Sdkinfo sdkinfo, ViewGroup container, AdRequestParams adRequest, SAAllianceAdData adData, BidInfo adSlot, AdSettings2 adSettings2, AdLifecycleListener biddingHandler, String posId, AdDispatcher cache) {
        super(activityRef, sdkinfo, "", container, adRequest, adData, adSlot, adSettings2, biddingHandler, posId, cache);

        // The request starts right after the base constructor returns, so a caller gets results
        // through the listeners without a separate load call.
        requestAd(adRequest);
    }

    /**
     * Returns null when the id is empty or is not one of 10 through 15. Otherwise it also
     * overwrites the three ImageView fields with the views of the new layout.
     */
    public final View createBannerView(String materialTempId, int adtype2) {
        if (TextUtils.isEmpty(materialTempId)) {

            return null;
        }
        // the template id selects the banner layout
        View bannerView = null;
        if ("10".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_300, null, false);

        } else if ("11".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_1280_720, null, false);

        } else if ("12".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_400, null, false);
        } else if ("13".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_640_100, null, false);
        } else if ("14".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_690_388, null, false);
        } else if ("15".equalsIgnoreCase(materialTempId)) {
            bannerView = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_nmssp_banner_600_90, null, false);
        }
        if (bannerView == null) {
            return null;
        }
        contentImage = bannerView.findViewById(R.id.iv_nm_banner_content);
        closeImage=bannerView.findViewById(R.id.iv_nm_banner_close);
        logoImage = bannerView.findViewById(R.id.iv_nm_logo);

        // Types accepted by isTypeZeroToTwo get the text badge and types accepted by
        // isTypeThreeOrFour get the logo badge; any other type keeps whatever the layout itself
        // shows.
        if(AdTypeChecks.isTypeZeroToTwo(adtype2)){
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if(AdTypeChecks.isTypeThreeOrFour(adtype2)){
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return bannerView;
    }

    /**
     * Tags the base ad data with spostype 4, reports the start event and sends an asynchronous
     * request of type 3, using the third-party tag id as the position.
     */
    public final void requestAd(AdRequestParams adRequest) {
       adData.setSpostype(4);
        // Durations in later reports are measured from here; for example, a start at 1000 ms and a
        // response at 1350 ms give a loadDuration of 350.
        loadStartTime = System.currentTimeMillis();
         AdReporter.getInstance().reportEvent(0, sdkInfo, sdkPosId, "",
                 String.valueOf(loadStartTime), "", "", adData, adSlot, 0,
                 sdkInfo.getOriginid(),adRequest,"4");
        final String thirdPosId = sdkInfo.getNtagid();
        final int adtype2 =3;
        AdDataRequest adDataRequest  =new AdDataRequest(adRequest, adtype2, 0, thirdPosId, sdkInfo.getPlatformAppId(), "0", new RequestCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData saAllianceEngineData) {
                try {
                    // Only the parallel case is counted here. Because the list below is also
                    // empty, the block at the next check reports the event but leaves the handler
                    // alone in parallel mode, so each empty response is counted just once.
                    if(saAllianceEngineData.getData()==null||saAllianceEngineData.getData().isEmpty()){
                        // count finished parallel requests; notify once all of them are done
                        if (biddingHandler != null && adRequest.isParallel) {
                            cache.parallelDone = cache.parallelDone + 1;
                            // With parallelTotal 3, the first two failures only raise parallelDone
                            // to 1 and 2; the third makes it 3 and is the one that calls
                            // onSourceFailed.
                            if (cache.parallelDone >= cache.parallelTotal) {
                                biddingHandler.onSourceFailed();
                            }
                        }
                    }
                    List<SAAllianceAdData> list = saAllianceEngineData.getData();

                if (list == null || list.size() <= 0) {
                    if (biddingHandler != null && !adRequest.isParallel) {

                        biddingHandler.onSourceFailed();
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    long loadDuration = currentTimeMillis - loadStartTime;
                    AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(currentTimeMillis), String.valueOf(loadDuration), String.valueOf(100005), adData, adSlot, 2,
                            sdkInfo.getOriginid(),adRequest,"4");

                } else {
                    // Every entry with loadtype 0 and spostype 4 is loaded. When several match,
                    // each one replaces adData4 and builds a new view, so the last match is the
                    // one left in the container. A list without a match fails like a request.
                    boolean matched = false;
                    for (int i = 0; i < list.size(); i++) {
                        SAAllianceAdData adData1 = list.get(i);
                        int postype = adData1.getSpostype();
                        int type = adData1.getLoadtype();
                        if(type==0 && postype == 4){
                            matched = true;
                            adData4=adData1;
                            // Each call builds a fresh view and replaces adView and the ImageView
                            // fields, which is why adData4 has to be assigned first.
                            loadBanner(adRequest);
                        }
                    }
                    if (!matched) {
                        onError(100005, "ADX广告加载失败");
                    }

                }
                } catch (Exception e) {
                    // Any exception raised while handling the response, including one thrown
                    // inside loadBanner, ends up here and is counted the same way as a failed
                    // request.
                    Log.e("ADallianceLog", "广告数据处理失败", e);
                    if (biddingHandler != null&& !adRequest.isParallel) {
                        biddingHandler.onSourceFailed();
                    }
                    if (biddingHandler != null && adRequest.isParallel) {
                        cache.parallelDone = cache.parallelDone + 1;
                        if (cache.parallelDone >= cache.parallelTotal) {
                            biddingHandler.onSourceFailed();
                        }
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // Network or parse failures reported by the request land here. The no-match case
                // inside onSuccess calls this same method, so it shares this failure accounting.
                Log.e("ADallianceLog","广告请求失败: "+s+" "+i);
                if (biddingHandler != null&& !adRequest.isParallel) {
                    biddingHandler.onSourceFailed();
                }
                if (biddingHandler != null&& adRequest.isParallel) {

                    cache.parallelDone=cache.parallelDone+1;

                    if ( cache.parallelDone >= cache.parallelTotal) {
                        biddingHandler.onSourceFailed();
                    }
                }
            }
        });
        adDataRequest.execute();


    }
    /**
     * Builds and wires the banner for adData4. Failures before the image download go to
     * onAllAdError and return early, leaving adView as it was.
     */
    public final void loadBanner(AdRequestParams adRequest) {
        SdkLog.logDebug(this, "load nm banner ad, params: " + adRequest + "; third pos id: " + sdkInfo.getNtagid());
        if (adRequest == null || container == null) {
            onAllAdError(-1, "nm banner ad params or container is null");
            return;
        }

        int adtype = adData4.getRestype();
        Material mt = adData4.getMaterial();

        // The material's template id picks the layout, and the restype picks the logo badge.
        View view = createBannerView(mt.getTempid(),adtype);
        if (view == null) {
            onAllAdError(-1, "nm banner ad view is null");
            return;
        }
        // The adm value is used below as the image URL passed to ImageLoader, so an empty one
        // stops the load.
        if(mt.getAdm()==null|| mt.getAdm().equals("")){
            onAllAdError(-1, "nm splash ad adm is null");
            return;
        }
        final GestureDetector gestureDetector  =new GestureDetector(new GestureHelper());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Touches are fed to the gesture helper, and returning false leaves the event
              // unconsumed so the view's click listener still fires.
              gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Runs on every attach, so removing the view and adding it back repeats onAdLoaded, the
        // monitor report and the play count.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                SdkLog.logDebug(NmBannerAd.this, "nm banner ad attach window, v: " + v + "; ad: " + adView + "; listener: " + (adView == null ? null : adView.getPrimaryListener()));
                if (adView != null && adView.getPrimaryListener() != null) {
                    adView.getPrimaryListener().onAdLoaded(AdDataConverter.convert(sdkInfo));
                }
                reportPaMonitorWithPrice("", "", adData4, "");

                AdReporter.getInstance().reportTimestamp(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
                AdDispatcher.recordPlayCount(sdkInfo.getOriginid(), "优推", sdkInfo.getNtagid(), sdkInfo.getGroupId());
                AdReporter.getInstance().reportAction(7, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()),thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"4");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // Created after the listeners are registered; they read the adView field when they fire,
        // so they see this instance. onAdLoaded2 hands it to the base class.
        adView = new NmBannerView(view);
        onAdLoaded2(adView);

        // Without a content view no image is loaded, so the banner is never added to the container
        // and neither the success nor the failure path runs.
        if (contentImage != null) {
            AdReporter.getInstance().reportLoad(0, sdkInfo.getNtagid(), sdkPosId, thirdPosId, String.valueOf(System.currentTimeMillis()), "", "", adData);

            ImageLoader.getInstance().loadImage(mt.getAdm(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    contentImage.setImageBitmap(bitmap);
                    if(container!=null){
                        // Clearing the container first means a banner shown earlier in it is
                        // replaced rather than stacked.
                        container.removeAllViews();
                        container.addView(view);
                        int[] location = new int[2];
                        view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                        int viewX = location[0];
                        int viewY = location[1];
                        // These are static fields on AdRequestParams, shared by every ad in the
                        // process. They hold the bitmap's intrinsic size and the view's window
                        // position, and startTime is later used by the click handler to compute
                        // clickDuration.
                        AdRequestParams.viewWidth=""+contentImage.getDrawable().getIntrinsicWidth();
                        AdRequestParams.viewHeight=""+contentImage.getDrawable().getIntrinsicHeight();
                        AdRequestParams.viewX=""+viewX;
                        AdRequestParams.viewY=""+viewY;
                        AdRequestParams.startTime= System.currentTimeMillis();
                        Log.e("myGestureListenerAdPara",AdRequestParams.viewWidth+"   "+AdRequestParams.viewHeight);
                        Log.e("myGestureListenerAdPara",AdRequestParams.viewX+"   "+AdRequestParams.viewY);
                    }


                    // This is the only place the load counts as a success. Only the non-parallel
                    // bidding handler is notified here.
                    reportAdEnd(1, "");
                    long currentTimeMillis = System.currentTimeMillis();
                    long loadDuration = currentTimeMillis - loadStartTime;
                    if (biddingHandler != null &&!adRequest.isParallel) {
                        biddingHandler.onSourceLoaded();
                    }

                    AdReporter.getInstance().reportExposure(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(currentTimeMillis), String.valueOf(loadDuration),"",
                            adData, adSlot, 0,
                            sdkInfo.getOriginid(),adRequest,"4");
                    AdReporter.getInstance().reportEvent(1, sdkInfo, sdkPosId, thirdPosId,
                            String.valueOf(currentTimeMillis), String.valueOf(loadDuration), "",
                            adData, adSlot, 0,
                            sdkInfo.getOriginid(),adRequest,"4");
                    AdReporter.getInstance().reportAction(7, 0, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, "",adRequest,"4");

                }

                @Override
                public void onFailure(String url, Exception e) {

                    // The primary listener gets two error calls, first with 200000 and then with
                    // 100005. Only the non-parallel handler is told, and the parallel counter is
                    // left unchanged on this path.
                    if (adView != null && adView.getPrimaryListener() != null) {
                        adView.getPrimaryListener().onAdError(200000, "Banner素材加载失败");
                    }
                    reportAdEnd(2, "");
                    if (biddingHandler != null &&! adRequest.isParallel) {

                        biddingHandler.onSourceFailed();
                    }
                    if (adView != null && adView.getPrimaryListener() != null) {
                        adView.getPrimaryListener().onAdError(100005,"");
                    }
                }
            });
        }
        // 设置点击事件
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only this banner's view, leaving anything else in the container in
                    // place.
                    if (container != null) {
                        // 将广告布局从容器中移除
                        container.removeView(view);
                    }
                    if (adView != null && adView.getPrimaryListener() != null) {
                        adView.getPrimaryListener().onAdClose();
                    }
                    AdReporter.getInstance().reportTimestamp(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                    AdReporter.getInstance().reportAction(8, 1, 2, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"4");
                }
            });
        }
        // Clicks on the whole banner notify the listener and store click timing in the static
        // AdRequestParams fields before the base click handling runs.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adView != null && adView.getPrimaryListener() != null) {
                    adView.getPrimaryListener().onAdClick();
                }

                long clickTime= System.currentTimeMillis();
                AdRequestParams.clickTime=""+clickTime;
                // Integer division truncates; for example, startTime 10000 and a click at 14700
                // give 4700 / 1000 = 4 seconds.
                AdRequestParams.clickDuration=""+(int)((clickTime-AdRequestParams.startTime)/1000L);

                onAdClick2(mt, adData4);
                reportCaMonitorForData(AdSlotIds.slotVideo, sdkInfo.getNtagid(), adData4);
                AdReporter.getInstance().reportAction(8, 1, 0, sdkInfo, sdkPosId, String.valueOf(System.currentTimeMillis()), thirdPosId, "", adData, adSlot, sdkInfo.getOriginid(),adRequest,"4");

            }
        });
    }


}
