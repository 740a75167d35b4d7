/*
 * Tracks one ad placement load across its SDK callbacks and handles the follow-up work for the
 * loaded ad: counting results, delivering them to the caller's listener, opening click targets and
 * firing tracking URLs. Load and error callbacks share counters that decide when the listener
 * hears back: results pile up in adResults until loadCount reaches expectedAdCount, while errors
 * and timeouts are compared against sdkAdCount. Clicks run through onAdClick2, which fires click
 * monitors and then opens a landing page, a download dialog or a deeplink. Every monitor URL
 * passes through replaceMacros, which reads and rewrites static fields of AdRequestParams, so
 * callers that want a fresh event time set AdRequestParams.timestamp first.
 */
package com.seldenix.ssp.ad.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.View;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.AdBase;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdResult;
import com.seldenix.ssp.ad.callback.AdInteractionListener;
import com.seldenix.ssp.ad.api.stream.StreamAdListener;
import com.seldenix.ssp.ad.api.reward.AdEventListener;
import com.seldenix.ssp.ad.api.listener.InterstitialAd2;
import com.seldenix.ssp.ad.api.splash.AdCallback;
import com.seldenix.ssp.ad.api.listener.AdListenerHolder;
import com.seldenix.ssp.ad.base.listener.ListenerHolder;
import com.seldenix.ssp.ad.api.unified.UnifiedFeedAdListener;
import com.seldenix.ssp.ad.api.banner.AdSettings2;
import com.seldenix.ssp.ad.api.feed.AdCallbackWrapper;
import com.seldenix.ssp.ad.bean.Ca;
import com.seldenix.ssp.ad.bean.Ledp;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.Pa;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.Sdkinfo;
import com.seldenix.ssp.ad.bidding.AdLifecycleListener;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.bidding.BidDispatcher;
import com.seldenix.ssp.ad.bidding.BidInfo;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.common.SdkLog;
import com.seldenix.ssp.ad.common.DeviceUtils;
import com.seldenix.ssp.ad.common.UrlSigner;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dialog.ConfirmDialog;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.download.ApkDownloader;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.StringRequest;
import com.seldenix.ssp.ad.utils.ApkInstaller;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdLoadManager<T extends AdBase> {
    /**
     * Static, so it is shared by every manager; only the most recent request id is kept, so
     * request ids A, B, A give three click reports, while A, A gives one.
     */
    public static String lastReportedRequestId = "";
    /**
     * Number of load callbacks to wait for before results are delivered; seeded from
     * bidInfo.getPrice() in the constructor.
     */
    public AtomicInteger expectedAdCount = null;
    /**
     * Threshold for error and timeout callbacks; once errorCount reaches it, the listener is told
     * the load failed.
     */
    public AtomicInteger sdkAdCount = null;
    /**
     * Counts both errors and timeouts together, so two errors and one timeout reach a threshold of
     * 3.
     */
    public AtomicInteger errorCount = null;
    /**
     * Incremented by both onAdLoaded2 and onAdResult, even when the result passed in is null.
     */
    public AtomicInteger loadCount = null;
    /**
     * Raw list holding only the non-null results; single-ad listeners receive just element 0.
     */
    public ArrayList adResults = null;
    public WeakReference<Activity> activityRef = null;
    public AdRequestParams adRequest = null;
    public SAAllianceAdData adData = null;
    public BidInfo adSlot = null;
    public long loadStartTime = 0;
    public String thirdPosId = "";
    /**
     * Caller's listener; its runtime type picks which callback is used when results are delivered.
     */
    public T adListener = null;
    public Sdkinfo sdkInfo;
    /**
     * Told through onComplementLoaded when a non-bidding load of request type "2" finishes.
     */
    public AdLifecycleListener biddingHandler = null;
    public String sdkPosId = "";
    public long loadTimestamp = 0;
    /**
     * Its interstitialShown flag limits the load report in onAdLoaded2 to the first callback that
     * reaches it.
     */
    public AdDispatcher loadState;
    /**
     * Random per instance and copied onto sdkInfo when an ad loads, so reports can be matched to
     * this manager.
     */
    public String uuid = UUID.randomUUID().toString();

    /**
     * Sets up one load run; the activity is held weakly, so every UI path below checks or re-reads
     * it before use.
     */
    public AdLoadManager(WeakReference<Activity> weakReference, Sdkinfo sdkInfo, String posId, AdRequestParams adRequestParams, SAAllianceAdData sourceAdData, BidInfo bidInfo, T listener, AdLifecycleListener adLifecycleListener, String requestId, AdDispatcher adLoader) {
        // These writes go to static BidDispatcher fields, so the values from the most recently
        // built manager apply to all readers.
        BidDispatcher.templateWidth = bidInfo.templateWidth;
        BidDispatcher.templateHeight = bidInfo.templateHeight;
        BidDispatcher.videoMute = bidInfo.videoMute;
        BidDispatcher.slotOption = bidInfo.slotOption;

        this.activityRef = weakReference;
        this.adRequest = adRequestParams;
        // Uses the object returned by cloneData and stamps this run's request id onto it, leaving
        // the caller's sourceAdData unchanged by that call.
        this.adData = sourceAdData.cloneData();
        this.adData.setCrequestid(requestId);
        this.adSlot = bidInfo;
        this.sdkPosId = posId;
        this.sdkInfo = sdkInfo.cloneSdkinfo();
        this.biddingHandler = adLifecycleListener;
        this.loadState = adLoader;
        // Both thresholds are fresh counters built from the bid's numbers, unlike the next two
        // fields.
        this.expectedAdCount = new AtomicInteger(bidInfo.getPrice());
        this.sdkAdCount = new AtomicInteger(bidInfo.getWinPrice());
        // Uses the counter objects returned by bidInfo instead of new ones, so increments made
        // here land in whatever counters those getters return.
        this.errorCount = bidInfo.getRetryCount();
        this.loadCount = bidInfo.getFailCount();
        this.adListener = listener;
        this.adResults = new ArrayList();
    }
    /**
     * Replaces every match of the regex dest in source with target, printing the string before and
     * after to standard output.
     */
    public String regexReplace(String source, String dest, String target) {

        // dest is compiled as a regular expression, so any metacharacters in a macro constant act
        // as regex syntax.
        Pattern pt = Pattern.compile(dest);
        System.out.println("initial String: "+source);
        Matcher match = pt.matcher(source);
        // quoteReplacement makes "$" and "\" in the value literal; without it, a value such as
        // "$1" would be read as a group reference.
        String s = match.replaceAll(target == null ? null : Matcher.quoteReplacement(target));
        System.out.println("String after replacing 1st Match: "+s);
        return s;

    }
    // Fills the tracking macros of a monitor url with the current values
    public final String replaceMacros(String url) {
        // Runs in three passes: raw request values first, then derived values computed from them,
        // then a final timestamp pass; AdRequestParams.timestamp must hold a whole number in
        // milliseconds, or Long.parseLong throws.
        String s = url;
        s = regexReplace(s, AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.osTypeMacro, AdRequestParams.osType);
        s = regexReplace(s,AdRequestParams.downXMacro, AdRequestParams.downX);
        s = regexReplace(s,AdRequestParams.downYMacro, AdRequestParams.downY);
        s = regexReplace(s,AdRequestParams.upXMacro, AdRequestParams.upX);
        s = regexReplace(s,AdRequestParams.upYMacro, AdRequestParams.upY);
        s = regexReplace(s,AdRequestParams.adWidthMacro, AdRequestParams.viewWidth);
        s = regexReplace(s,AdRequestParams.adHeightMacro, AdRequestParams.viewHeight);
        s = regexReplace(s,AdRequestParams.screenWidthMacro, AdRequestParams.screenWidth);
        s = regexReplace(s,AdRequestParams.screenHeightMacro, AdRequestParams.screenHeight);
        s = regexReplace(s,AdRequestParams.networkTypeMacro, AdRequestParams.networkType);
        s = regexReplace(s,AdRequestParams.deviceModelMacro, AdRequestParams.deviceModel);
        s = regexReplace(s,AdRequestParams.deviceBrandMacro, AdRequestParams.deviceBrand);
        s = regexReplace(s,AdRequestParams.osVersionMacro, AdRequestParams.osVersion);
        s = regexReplace(s,AdRequestParams.appVersionMacro, AdRequestParams.appVersion);
        s = regexReplace(s,AdRequestParams.downXAltMacro, AdRequestParams.downX);
        s = regexReplace(s,AdRequestParams.downYAltMacro, AdRequestParams.downY);
        s = regexReplace(s,AdRequestParams.upXAltMacro, AdRequestParams.upX);
        s = regexReplace(s,AdRequestParams.upYAltMacro, AdRequestParams.upY);
        // The derived texts below are written back into static AdRequestParams fields, so any
        // other reader sees the values from the latest call.
        AdRequestParams.startTimeText = "" + AdRequestParams.startTime;
        AdRequestParams.startSecondsText = "" + (int) (AdRequestParams.startTime / 1000);
        AdRequestParams.eventTimeText = "" + AdRequestParams.timestamp;
        // Each side is truncated to whole seconds before subtracting: timestamp "12500" and
        // startTime 3900 give 12 - 3 = 9, whereas (12500 - 3900) / 1000 would give 8.
        AdRequestParams.elapsedSecondsText = "" + (int) ((Long.parseLong(AdRequestParams.timestamp) / 1000) - (AdRequestParams.startTime / 1000));
        AdRequestParams.relativeDownX = AdRequestParams.downX;
        AdRequestParams.relativeDownY = AdRequestParams.downY;
        AdRequestParams.relativeUpX = AdRequestParams.upX;
        AdRequestParams.relativeUpY = AdRequestParams.upY;
        AdRequestParams.reservedText = "";
        AdRequestParams.spareText = "";
        AdRequestParams.eventSecondsText = "" + (int) (Long.parseLong(AdRequestParams.timestamp) / 1000);
        AdRequestParams.loadSecondsText = AdRequestParams.elapsedSecondsText;
        AdRequestParams.videoLoadDurationText = AdReporter.videoLoadDuration;
        // Hashes are recomputed on every call from the current package name and install id.
        AdRequestParams.packageNameHash = DeviceUtils.md5(AdRequestParams.packageName);
        AdRequestParams.installIdHash = DeviceUtils.md5(AdRequestParams.installId);

        // This pass must follow the derived assignments above, or stale texts from an earlier call
        // would be substituted.
        s = regexReplace(s,AdRequestParams.startTimeMacro, AdRequestParams.startTimeText);
        s = regexReplace(s,AdRequestParams.startSecondsMacro, AdRequestParams.startSecondsText);
        s = regexReplace(s,AdRequestParams.eventTimeMacro, AdRequestParams.eventTimeText);
        s = regexReplace(s,AdRequestParams.elapsedSecondsMacro, AdRequestParams.elapsedSecondsText);

        s = regexReplace(s,AdRequestParams.relativeDownXMacro, AdRequestParams.relativeDownX);
        s = regexReplace(s,AdRequestParams.relativeDownYMacro, AdRequestParams.relativeDownY);
        s = regexReplace(s,AdRequestParams.relativeUpXMacro, AdRequestParams.relativeUpX);
        s = regexReplace(s,AdRequestParams.relativeUpYMacro, AdRequestParams.relativeUpY);

        s = regexReplace(s,AdRequestParams.reservedMacro, AdRequestParams.reservedText);
        s = regexReplace(s,AdRequestParams.spareMacro, AdRequestParams.spareText);
        s = regexReplace(s,AdRequestParams.eventSecondsMacro, AdRequestParams.eventSecondsText);
        s = regexReplace(s,AdRequestParams.loadSecondsMacro, AdRequestParams.loadSecondsText);
        s = regexReplace(s,AdRequestParams.playProgressMacro, AdRequestParams.playProgressText);
        s = regexReplace(s,AdRequestParams.videoLoadDurationMacro, AdRequestParams.videoLoadDurationText);
        s = regexReplace(s,AdRequestParams.sceneMacro, AdRequestParams.sceneText);
        s = regexReplace(s,AdRequestParams.priceMacro, AdRequestParams.priceText);


        s = regexReplace(s,AdRequestParams.packageNameMacro, AdRequestParams.packageName);
        s = regexReplace(s,AdRequestParams.packageNameHashMacro, AdRequestParams.packageNameHash);
        s = regexReplace(s,AdRequestParams.extraMacro, AdRequestParams.extraText);

        // The timestamp macro is filled again after all other values, so an occurrence brought in
        // by a substituted value, such as the extra text, is also replaced.
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);
        s = regexReplace(s,AdRequestParams.timestampMacro, AdRequestParams.timestamp);

        return s;
    }

    /**
     * Timeouts count toward the same errorCount as errors, and only AdCallback listeners get a
     * timeout callback.
     */
    public void onAllAdTimeout() {
        if (errorCount == null) {
            errorCount = new AtomicInteger(0);
        }
        errorCount.incrementAndGet();
        SdkLog.logDebug(this, "###### on all ad time out, callback error count: " + (errorCount == null ? 0 : errorCount.get())
                + "; call load count: " + (loadCount == null ? 0 : loadCount.get())
                + "; sdk ad count: " + (sdkAdCount == null ? 0 : sdkAdCount.get()));
        // Uses >=, so once the threshold is reached, every later timeout fires onTimeout again;
        // with sdkAdCount 2, the second and third timeouts both fire it.
        if (errorCount.get() >= sdkAdCount.get()) {
            if (adListener != null) {
                if (adListener instanceof AdCallback) {
                    ((AdCallback) adListener).onTimeout();
                }
            }
        }
    }

    /**
     * The code and message from the SDK are not passed on; the listener always gets code 100005
     * with a fixed message.
     */
    public void onAllAdError(int i, String s) {
        if (errorCount == null) {
            errorCount = new AtomicInteger(0);
        }
        errorCount.incrementAndGet();
        SdkLog.logDebug(this, "###### on all ad error, callback error count: " + (errorCount == null ? 0 : errorCount.get())
                + "; call load count: " + (loadCount == null ? 0 : loadCount.get())
                + "; sdk ad count: " + (sdkAdCount == null ? 0 : sdkAdCount.get()));
        // With sdkAdCount 3, the first two errors are only counted, and the third notifies the
        // listener.
        if (errorCount.get() >= sdkAdCount.get()) {
            if (adListener != null) {
                adListener.onError(100005, "广告加载失败");

            }
        }
    }

    /**
     * Reports the load, counts it, and once loadCount reaches expectedAdCount delivers every
     * collected result to the listener in the form its type expects.
     */
    public void onAdLoaded2(final AdResult adResult) {
        sdkInfo.setUUID(this.uuid);
        sdkInfo.setmAdDataUUid(adData.uuid);
        sdkInfo.setmAdDatagetCrequestid(adData.getCrequestid());
        AdReporter.getInstance().reportEvent(12, 2, 1, sdkInfo, sdkPosId, thirdPosId, adData, adRequest, "", "3");

        // The shared loadState flag means only the first manager to load under that dispatcher
        // sends the load report, and only if the request has not disabled it.
        if (!loadState.interstitialShown && !adRequest.loadReportDisabled) {
            loadState.interstitialShown = true;
            long timestamp = System.currentTimeMillis();
            AdReporter.getInstance().reportLoad(1, sdkInfo, sdkPosId, thirdPosId, String.valueOf(timestamp), String.valueOf(timestamp), "", adData, adSlot, 0, sdkInfo.getOriginid(), adRequest, "" + adData.getSpostype());
            // Records which position type, 5 or 6, has had its load reported; other types set
            // neither flag.
            if (adData.getSpostype() == 5) {
                adRequest.posTypeFiveReported = true;
            } else if (adData.getSpostype() == 6) {
                adRequest.posTypeSixReported = true;
            }
            AdReporter.getInstance().reportPosTypeLoad(1, "" + adData.getSpostype());
        }

        // Created on demand in case bidInfo supplied no counter.
        if (loadCount == null) {
            loadCount = new AtomicInteger(0);
        }
        loadCount.incrementAndGet();
        SdkLog.logDebug(this, "###### on all ad load, callback load count: " + (loadCount == null ? 0 : loadCount.get())
                + "; callback error count: " + (errorCount == null ? 0 : errorCount.get())
                + "; sdk ad count: " + (sdkAdCount == null ? 0 : sdkAdCount.get())
                + "; ad result count: " + (expectedAdCount == null ? 0 : expectedAdCount.get()));


        // A null result still counts toward loadCount but adds nothing, so when every callback
        // brings null, the else branch reports empty data.
        if (adResult != null) {
            adResults.add(adResult);
        }
        // With expectedAdCount 2, the first call only stores its result and the second delivers
        // both.
        if (loadCount.get() >= expectedAdCount.get()) {
            if (adResults != null && !adResults.isEmpty()) {
                if (adListener == null) {
                    return;
                }
                // Signals the complement path for request type "2" when the SDK is not head
                // bidding, or when its platform id is "10006" whatever its bidding status.
                if ((!sdkInfo.getheadBiddingStatus().equals("1") || sdkInfo.getPlatformId().equals("10006"))
                        && adRequest.getADRequestType().equals("2")) {
                    if (biddingHandler != null) {
                        biddingHandler.onComplementLoaded();
                    }
                }

                // Checked in order, so a listener implementing several of these interfaces gets
                // only the first matching callback; list listeners receive all of adResults, the
                // rest only element 0.
                if (adListener instanceof AdCallback) {
                    ((AdCallback) adListener).onAdLoaded((AdListenerHolder) adResults.get(0));
                } else if (adListener instanceof AdSettings2) {
                    ((AdSettings2) adListener).onAdsLoaded(adResults);
                } else if (adListener instanceof AdCallbackWrapper) {
                    ((AdCallbackWrapper) adListener).onAdsLoaded(adResults);
                } else if (adListener instanceof UnifiedFeedAdListener) {
                    ((UnifiedFeedAdListener) adListener).onAdsLoaded(adResults);
                } else if (adListener instanceof AdEventListener) {
                    ((AdEventListener) adListener).onAdLoaded((InterstitialAd2) adResults.get(0));
                } else if (adListener instanceof com.seldenix.ssp.ad.api.interstitial.AdLoadListener) {
                    ((com.seldenix.ssp.ad.api.interstitial.AdLoadListener) adListener).onAdLoaded((ListenerHolder) adResults.get(0));
                } else if (adListener instanceof StreamAdListener) {
                    ((StreamAdListener) adListener).bindAd((AdInteractionListener) adResults.get(0));
                }

            } else {
                if (adListener != null) {
                    adListener.onError(100006, "广告加载数据为空");
                }
            }
        }
    }

    /**
     * Asks the user to confirm before downloading the APK named in material; does nothing if
     * material is null or the activity is gone.
     */
    public final void showDownloadDialog(Material material) {
        if (material == null) {
            return;
        }

        // The dialog needs a live activity to attach to.
        if (this.activityRef == null || this.activityRef.get() == null) {
            return;
        }

        ConfirmDialog actionDialog = new ConfirmDialog(this.activityRef.get());
        actionDialog.setTitle(material.getApkname());
        actionDialog.setNegativeButton(R.string.nm_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // On confirm, downloads into a per-package folder of the external cache and installs once
        // the download completes.
        actionDialog.setPositiveButton(R.string.nm_download, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Files land in <external cache>/nmssp_download/<package name>/<apk name>.apk.
                String path = activityRef.get().getExternalCacheDir() + "/nmssp_download/" + material.getPackagename();
                String fileName = material.getApkname() + ".apk";
                ApkDownloader.download(material.getLdp(), path, fileName, new ApkDownloader.DownloadCallback() {
                    @Override
                    public void onComplete(String content) {
                        // Re-reads the activity, since it may have been destroyed while the
                        // download ran; if it is gone, the file is kept but not installed.
                        Activity act = activityRef.get();
                        if (act != null) {
                            ApkInstaller.install(act, path, fileName);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });
                // The download action is reported when the user confirms, before the download
                // finishes, and whether or not it succeeds.
                AdReporter.getInstance().reportAction(8, 3, 0, String.valueOf(System.currentTimeMillis()), adData);
            }
        });
        actionDialog.show();
    }

    /**
     * The click report uses the adData field, while navigation uses the adData passed in, which
     * may be a different object.
     */
    public void onAdClick2(final Material material, final SAAllianceAdData adData) {
        // Empty ids mean any __SDKID__ and __NTAGID__ placeholders in click URLs without their own
        // sdkid are replaced with empty strings.
        this.reportCaMonitor("", "");


        // Sent before the material check, so a click is reported even when there is nothing to
        // open.
        AdReporter.getInstance().reportAction(8, 1, 0, String.valueOf(System.currentTimeMillis()), this.adData);

        if (material == null) {
            return;
        }

        // ldptype 0 opens a landing page, 1 asks to download an APK, 2 tries a deeplink; any other
        // value opens nothing.
        int adType = material.getLdptype();
        if (adType == 0) {
            // 打开落地页
            openLandingPage(adData);
        } else if (adType == 1) {
            // 下载APK
            showDownloadDialog(material);
        } else if (adType == 2) {
            // deeplink
            openDeeplink(material.getDeeplink(), adData);
        }
    }

    /**
     * Starts the in-SDK web view activity, passing the ad data as an extra; does nothing if the
     * activity is gone.
     */
    public final void openLandingPage(SAAllianceAdData adData) {
        if (this.activityRef == null || this.activityRef.get() == null) {
            return;
        }

        Intent intent = new Intent(this.activityRef.get(), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", adData);
        this.activityRef.get().startActivity(intent);
    }

    /**
     * Only the exact strings "0.0" and "0" are raised to "0.011"; "0.00" or "0.000" are left as
     * they are.
     */
    public void fixSortPrice(Sdkinfo sdkInfoTemp){
        if (sdkInfoTemp.getSortPrice().equals("0.0") || sdkInfoTemp.getSortPrice().equals("0")) {
            sdkInfoTemp.setSortPrice("0.011");
        }
    }

    /**
     * Falls back to the landing page when the deeplink is empty, cannot be parsed, or no installed
     * activity can handle it.
     */
    public final void openDeeplink(String deeplink, SAAllianceAdData adData) {
        if (TextUtils.isEmpty(deeplink)) {
            openLandingPage(adData);
            return;
        }

        Intent intent = null;
        try {
            // URI_INTENT_SCHEME accepts both plain scheme URIs and "intent:" URIs; a parse failure
            // leaves intent null, which later leads to the landing page.
            intent = Intent.parseUri(deeplink, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the parsed URI unable to name an exact
            // target, so it resolves like a browsable link through its action and data.
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Activity curAct = this.activityRef.get();
        if (intent != null && curAct != null) {
            // Checking resolution first avoids starting an intent that nothing can handle.
            ResolveInfo resolveInfo = curAct.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
                // The landing-page monitors fire only when a handler was found, just before
                // launch.
                reportLedpMonitor("", "", adData);
                curAct.startActivityIfNeeded(intent, -1);
            } else {
                // 没有找到相应的activity处理
                openLandingPage(adData);
            }
        } else {
            openLandingPage(adData);
        }
    }

    /**
     * Fires every click (ca) monitor URL of adData; each request is fire-and-forget, and its
     * outcome is only logged.
     */
    public void reportCaMonitor(String sdkId, String posId) {
        SdkLog.logDebug(this, "report ca monitor, sdk id: " + sdkId + "; third pos id: " + posId + "; data: " + adData);
        if (adData == null) {
            return;
        }

        com.seldenix.ssp.ad.bean.Monitor monitor = adData.getMonitor();
        SdkLog.logDebug(this, "report ca monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        List<Ca> list = monitor.getCa();

        // Unlike the pa reports, AdRequestParams.timestamp is not refreshed here, so the event
        // time is whatever the last writer left.
        for (Ca caMonitor : list) {
            String url = caMonitor.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // The SDK and tag placeholders are filled only for entries without their own sdkid,
            // and only when both placeholders are present; a URL with just one is sent with it
            // unfilled.
            String replaceUrl = replaceMacros(url);
            if (TextUtils.isEmpty(caMonitor.getSdkid()) && replaceUrl.contains("__SDKID__") && replaceUrl.contains("__NTAGID__")) {
                replaceUrl = replaceUrl.replace("__SDKID__", sdkId).replace("__NTAGID__", posId);
            }

            final String reportUrl = replaceUrl;

            // One request per monitor URL; failures are not retried.
            new StringRequest(replaceUrl, new RequestCallback<String>() {
                @Override
                public void onError(int i, String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report ca monitor, failed, url: " + reportUrl + "; code: " + i + "; message: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report ca monitor, success, url: " + reportUrl);
                }
            }).execute();
        }
    }



    /**
     * Same as reportCaMonitor but for a given ad data, and skipped when that data's request id
     * matches the last one reported from any manager.
     */
    public void reportCaMonitorForData(String sdkId, String posId, SAAllianceAdData adData_r) {
        SdkLog.logDebug(this, "report ca monitor, sdk id: " + sdkId + "; third pos id: " + posId + "; data: " + adData_r);
        if (adData_r == null) {
            return;
        }

        // Comparing against the static field suppresses a repeat click report for the same request
        // id.
        if(lastReportedRequestId.equals(adData_r.getCrequestid())){
            return;
        }
        // Recorded before the monitor check, so data with no monitor still counts as reported for
        // its request id.
        lastReportedRequestId = adData_r.getCrequestid();
        KLog.logInfo("ADallianceLog","dsp点击上报" + lastReportedRequestId);

        com.seldenix.ssp.ad.bean.Monitor monitor = adData_r.getMonitor();
        SdkLog.logDebug(this, "report ca monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        List<Ca> list = monitor.getCa();

        for (Ca caMonitor : list) {
            String url = caMonitor.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            String replaceUrl = replaceMacros(url);
            if (TextUtils.isEmpty(caMonitor.getSdkid()) && replaceUrl.contains("__SDKID__") && replaceUrl.contains("__NTAGID__")) {
                replaceUrl = replaceUrl.replace("__SDKID__", sdkId).replace("__NTAGID__", posId);
            }

            final String reportUrl = replaceUrl;

            new StringRequest(replaceUrl, new RequestCallback<String>() {
                @Override
                public void onError(int i, String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report ca monitor, failed, url: " + reportUrl + "; code: " + i + "; message: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report ca monitor, success, url: " + reportUrl);
                }
            }).execute();
        }
    }


    /**
     * Sends the final result with the time since the event timestamp that ConfigHolder holds for
     * this request id.
     */
    public void reportAdEnd(int result, String desc) {
        if (this.adData == null) {
            return;
        }
        String crequestId = this.adData.getCrequestid();
        long nowTimestamp = System.currentTimeMillis();
        // loadCost is in milliseconds: a stored time of 4000 and a current time of 6500 give 2500.
        long loadCost = nowTimestamp - ConfigHolder.getEventTimestamp(crequestId);
        AdReporter.getInstance().reportResult(result, this.sdkInfo.getOriginid(), this.sdkPosId, this.thirdPosId, String.valueOf(nowTimestamp), String.valueOf(loadCost), desc, this.adData);
        // The entry is removed after reporting, so a second call for the same request id no longer
        // finds that start time.
        ConfigHolder.removeEventTimestamp(crequestId);
    }

    /**
     * Counts a result like onAdLoaded2 but sends no reports, and its deliveries leave out some
     * listener types.
     */
    public void onAdResult(AdResult adResult) {
        if (loadCount == null) {
            loadCount = new AtomicInteger(0);
        }
        loadCount.incrementAndGet();

        if (adResult != null) {
            adResults.add(adResult);
        }
        // Shares loadCount, adResults and expectedAdCount with onAdLoaded2, so calls to either
        // method advance the same threshold.
        if (loadCount.get() >= expectedAdCount.get()) {
            if (adResults != null && !adResults.isEmpty()) {
                if (adListener == null) {
                    return;
                }
                // AdCallback listeners are never notified from this method.
                if (!(adListener instanceof AdCallback)) {
                    if (adListener instanceof AdSettings2) {
                        ((AdSettings2) adListener).onAdsLoaded(adResults);
                    } else if (adListener instanceof AdCallbackWrapper) {
                        // AdCallbackWrapper is not notified here
                    } else if (adListener instanceof UnifiedFeedAdListener) {
                        ((UnifiedFeedAdListener) adListener).onAdsLoaded(adResults);
                    } else if (adListener instanceof AdEventListener) {
                        ((AdEventListener) adListener).onAdLoaded((InterstitialAd2) adResults.get(0));
                    } else if (adListener instanceof com.seldenix.ssp.ad.api.interstitial.AdLoadListener) {
                        ((com.seldenix.ssp.ad.api.interstitial.AdLoadListener) adListener).onAdLoaded((ListenerHolder) adResults.get(0));
                    } else if (adListener instanceof StreamAdListener) {
                        ((StreamAdListener) adListener).bindAd((AdInteractionListener) adResults.get(0));
                    }
                }


            } else {
                if (adListener != null) {
                    adListener.onError(100006, "广告加载数据为空");
                }
            }
        }
    }

    /**
     * Fires every impression (pa) monitor URL of the adData field, refreshing the event timestamp
     * before each URL.
     */
    public void reportPaMonitor(String sdkId, String posId) {
        SdkLog.logDebug(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + posId + "; data: " + adData);
        if (adData == null) {
            return;
        }

        com.seldenix.ssp.ad.bean.Monitor monitor = adData.getMonitor();
        SdkLog.logDebug(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        List<Pa> list = monitor.getPa();

        for (Pa paMonitor : list) {
            String url = paMonitor.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            // Set per URL, so each monitor gets its own event time; it also meets replaceMacros'
            // need for a numeric timestamp.
            AdRequestParams.timestamp = "" + System.currentTimeMillis();

            String replaceUrl = replaceMacros(url);
            if (TextUtils.isEmpty(paMonitor.getSdkid()) && replaceUrl.contains("__SDKID__") && replaceUrl.contains("__NTAGID__")) {
                replaceUrl = replaceUrl.replace("__SDKID__", sdkId).replace("__NTAGID__", posId);
            }

            final String reportUrl = replaceUrl;

            new StringRequest(replaceUrl, new RequestCallback<String>() {
                @Override
                public void onError(int i, String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report pa monitor, failed, url: " + reportUrl + "; code: " + i + "; message: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report pa monitor, success, url: " + reportUrl);
                }
            }).execute();
        }
    }

    /**
     * Like reportPaMonitor, for a given ad data, and also fills the price placeholder with the
     * signed price in hundredths.
     */
    public void reportPaMonitorWithPrice(String sdkId, String posId, SAAllianceAdData adData_t, String price) {
        SdkLog.logDebug(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + posId + "; data: " + adData_t);
        if (adData_t == null) {
            return;
        }
        com.seldenix.ssp.ad.bean.Monitor monitor = adData_t.getMonitor();
        SdkLog.logDebug(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        List<Pa> list = monitor.getPa();
        for (Pa paMonitor : list) {
            String url = paMonitor.getUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            AdRequestParams.timestamp = "" + System.currentTimeMillis();

            String replaceUrl = replaceMacros(url);

            String Sdkid = paMonitor.getSdkid();

            if (TextUtils.isEmpty(Sdkid) && replaceUrl.contains("__SDKID__") && replaceUrl.contains("__NTAGID__")) {
                replaceUrl = replaceUrl.replace("__SDKID__", sdkId).replace("__NTAGID__", posId);
            }

            // Only entries without their own sdkid get the price; if price is null, cannot be
            // parsed, or signing returns null, the placeholder is sent unchanged.
            if (TextUtils.isEmpty(Sdkid) && replaceUrl.contains("__LEMON__PRICE__")) {
                if (price != null) {
                    try {
                        // The price is turned into a whole number of hundredths before signing:
                        // "1.5" gives 150.0, which rounds to 150 and is signed as "150".
                        String encodedPrice = UrlSigner.sign(Integer.toString((int) Math.round(Double.parseDouble(price) * 100)));
                        if (encodedPrice != null) {
                            replaceUrl = replaceUrl.replace("__LEMON__PRICE__", encodedPrice);
                        }
                    } catch (Exception localException) {
                    }
                }
            }

            final String reportUrl = replaceUrl;
            new StringRequest(replaceUrl, new RequestCallback<String>() {
                @Override
                public void onError(int i, String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report pa monitor, failed, url: " + reportUrl + "; code: " + i + "; message: " + s);
                }

                @Override
                public void onSuccess(String s) {
                    SdkLog.logDebug(AdLoadManager.this, "report pa monitor, success, url: " + reportUrl);
                }
            }).execute();
        }
    }


    /**
     * Fires the landing-page (ledp) monitor URLs under the monitor's advml block; it is called
     * just before a resolved deeplink is launched.
     */
    public void reportLedpMonitor(String sdkId, String posId, SAAllianceAdData adData) {
        SdkLog.logDebug(this, "report pa monitor, sdk id: " + sdkId + "; third pos id: " + posId + "; data: " + adData);
        if (adData == null) {
            return;
        }

        com.seldenix.ssp.ad.bean.Monitor monitor = adData.getMonitor();
        SdkLog.logDebug(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }

        // A null ledp list is skipped, so nothing is sent for ads without landing monitors.
        List<Ledp> list = monitor.getAdvml().getLedp();
        if (list != null) {
            for (Ledp paMonitor : list) {
                String url = paMonitor.getUrl();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }


                String replaceUrl = replaceMacros(url);
                if (TextUtils.isEmpty(paMonitor.getSdkid()) && replaceUrl.contains("__SDKID__") && replaceUrl.contains("__NTAGID__")) {
                    replaceUrl = replaceUrl.replace("__SDKID__", sdkId).replace("__NTAGID__", posId);
                }

                final String reportUrl = replaceUrl;

                new StringRequest(replaceUrl, new RequestCallback<String>() {
                    @Override
                    public void onError(int i, String s) {
                        SdkLog.logDebug(AdLoadManager.this, "report pa monitor, failed, url: " + reportUrl + "; code: " + i + "; message: " + s);
                    }

                    @Override
                    public void onSuccess(String s) {
                        SdkLog.logDebug(AdLoadManager.this, "report pa monitor, success, url: " + reportUrl);
                    }
                }).execute();
            }

        }

    }
}
