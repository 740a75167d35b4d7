/*
 * Carries one ad request. Its size, slot and playback settings sit in private fields behind
 * accessors, and its per-request flags and counters are public fields that callers read and write
 * directly, with no locking. Static fields hold the tracking macro values and their placeholder
 * tokens. Because they are static, every request shares them, so a value written for one ad is
 * what any later substitution sees. Some getters are aliases: getHeight and getWidth return the
 * image size, and getCacheKey returns posId.
 */
package com.seldenix.ssp.ad.api;

import android.os.Build;

/**
 * One ad request: what the app asks for, and the per-request state the dispatcher and the ad
 * sources keep on it.
 */
public class AdRequestParams {
    /**
     * Defaults to one ad and is read back through getCount. No check here rejects zero or negative
     * counts.
     */
    private int adCount = 1;
    private int autoPlayPolicy;
    private int expressHeight;
    private int expressWidth;
    private int imageHeight;
    private int imageWidth;
    private String posId;
    private boolean autoPlayMuted;
    private int adType;
    /**
     * Starts as an empty string rather than null, but setADRequestType stores whatever it is
     * given, null included.
     */
    private String adRequestType = "";
    /**
     * maxDuration, sid, sectionId, live and autoHeight have getters but no setter, and nothing in
     * this class writes them after initialization. Their getters therefore return 0, an empty
     * string or false.
     */
    private int maxDuration;
    private String sid = "";
    private String sectionId = "";
    private boolean live;
    private boolean autoHeight;

    /**
     * Set by AdDispatcher on a parallel request: the sources then count toward the parallel
     * total instead of calling their lifecycle listener.
     */
    public boolean isParallel;
    /** Set by AdDispatcher.preloadLoad: sources cache the ad instead of showing it. */
    public boolean preload;
    /**
     * Every new instance starts these at false or 0. prepare leaves them unchanged, so an instance
     * reused for a second load still holds the values from its first load.
     */
    public boolean splashFinished;
    public boolean complementRequested;
    public boolean complementSucceeded;
    public boolean complementFailReported;
    /**
     * Both counters start at 0, and nothing in this class bounds them.
     */
    public int complementFailCount;
    public int complementRemaining;
    public boolean loadReportDisabled;
    public boolean posTypeFiveReported;
    public boolean posTypeSixReported;
    public boolean shouldRequestAd;

    // Per-source show and report state, each kept by the one source that uses it.
    public boolean isShowing;
    public boolean exposed;
    public boolean showPending;
    /**
     * showPending, pendingShow and isShowPending are separate fields, as are awaitingShow,
     * waitingShow and waitingForShow below. Setting one does not change the others, so a source
     * must read back the same field it writes.
     */
    public boolean pendingShow;
    public boolean isShowPending;
    public boolean awaitingShow;
    public boolean waitingShow;
    public boolean waitingForShow;
    public boolean waitingForLoad;
    public boolean shown;
    public boolean autoShow;
    public boolean showStarted;
    public boolean adNotShown;
    public boolean isFirstShow;
    public boolean retryPending;
    public boolean preloading;
    public boolean isLoading;
    public boolean cacheUsed;
    public boolean biddingPending;
    public boolean pendingBid;
    public boolean directShow;
    public boolean parallelCall;
    public boolean skipShowReport;
    public boolean skipExposureReport;
    public boolean skipReport;
    public boolean skipPriorityReport;
    public boolean skipResponseReport;
    public boolean showReported;
    public boolean showRecorded;
    public boolean exposureReported;
    public boolean reported;
    public boolean reportedOnce;
    public boolean reportPending;
    public boolean playReported;
    public boolean playReportSuppressed;
    public boolean pendingPlayReport;
    public boolean paReported;
    public boolean cacheReported;

    // Values of the tracking url macros (AdLoadManager.replaceMacros), shared by all requests.
    public static String timestamp = "0";
    /**
     * The only numeric macro field, starting at 0. The timestamp text above starts as "0", while
     * the other text values start empty.
     */
    public static long startTime;
    public static String downX = "";
    public static String downY = "";
    public static String upX = "";
    public static String upY = "";
    public static String downTime = "";
    public static String viewX = "";
    public static String viewY = "";
    public static String viewWidth = "";
    public static String viewHeight = "";
    public static String relativeDownX = "";
    public static String relativeDownY = "";
    public static String relativeUpX = "";
    public static String relativeUpY = "";
    public static String clickTime = "";
    public static String clickTimestamp = "";
    /**
     * clickTimestamp and clickTimeStamp are two distinct fields whose names differ only in case.
     * Writing one leaves the other untouched.
     */
    public static String clickTimeStamp = "";
    public static String clickDuration = "";
    public static String clickDelaySeconds = "";
    public static String clickDownX = "";
    public static String clickDownY = "";
    public static String clickUpX = "";
    public static String clickUpY = "";
    public static String monitorDownX = "";
    public static String monitorDownY = "";
    public static String monitorUpX = "";
    public static String monitorUpY = "";
    public static String videoDuration = "";
    public static String osType = "android";
    /**
     * The three Build values are read once, when the class initializes. A null is mapped to an
     * empty string, so none of these macro values starts as null.
     */
    public static String osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    public static String deviceModel = Build.MODEL == null ? "" : Build.MODEL;
    public static String deviceBrand = Build.BRAND == null ? "" : Build.BRAND;
    public static String appVersion = "";
    public static String packageName = "";
    public static String packageNameHash = "";
    public static String installId = "";
    public static String installIdHash = "";
    public static String networkType = "";
    public static String screenWidth = "";
    public static String screenHeight = "";
    public static String startTimeText = "";
    public static String startSecondsText = "";
    public static String eventTimeText = "";
    public static String eventSecondsText = "";
    public static String elapsedSecondsText = "";
    public static String loadSecondsText = "";
    public static String videoLoadDurationText = "";
    public static String playProgressText = "";
    public static String sceneText = "";
    public static String priceText = "";
    public static String reservedText = "";
    public static String spareText = "";
    public static String extraText = "";

    /**
     * These tokens are public, static and non-final. Reassigning one changes the placeholder that
     * every later substitution looks for, in all requests.
     */
    public static String timestampMacro = "__TS__";
    public static String osTypeMacro = "__OS__";
    public static String osVersionMacro = "__OSV__";
    public static String deviceModelMacro = "__MODEL__";
    public static String deviceBrandMacro = "__BRAND__";
    public static String appVersionMacro = "__APPVER__";
    public static String packageNameMacro = "__PKG__";
    public static String packageNameHashMacro = "__PKG_MD5__";
    public static String networkTypeMacro = "__NET__";
    public static String screenWidthMacro = "__SCREEN_W__";
    public static String screenHeightMacro = "__SCREEN_H__";
    public static String adWidthMacro = "__WIDTH__";
    public static String adHeightMacro = "__HEIGHT__";
    public static String downXMacro = "__DOWN_X__";
    public static String downYMacro = "__DOWN_Y__";
    public static String upXMacro = "__UP_X__";
    public static String upYMacro = "__UP_Y__";
    public static String downXAltMacro = "__DX__";
    public static String downYAltMacro = "__DY__";
    public static String upXAltMacro = "__UX__";
    public static String upYAltMacro = "__UY__";
    public static String relativeDownXMacro = "__RE_DOWN_X__";
    public static String relativeDownYMacro = "__RE_DOWN_Y__";
    public static String relativeUpXMacro = "__RE_UP_X__";
    public static String relativeUpYMacro = "__RE_UP_Y__";
    public static String startTimeMacro = "__START_TS__";
    public static String startSecondsMacro = "__START_SEC__";
    public static String eventTimeMacro = "__EVENT_TS__";
    public static String eventSecondsMacro = "__EVENT_SEC__";
    public static String elapsedSecondsMacro = "__ELAPSED_SEC__";
    public static String loadSecondsMacro = "__LOAD_SEC__";
    public static String videoLoadDurationMacro = "__VIDEO_LOAD_TIME__";
    public static String playProgressMacro = "__PLAY_PROGRESS__";
    public static String sceneMacro = "__SCENE__";
    public static String priceMacro = "__PRICE__";
    public static String reservedMacro = "__RESERVED__";
    public static String spareMacro = "__SPARE__";
    public static String extraMacro = "__EXT__";

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Returns adCount, which is 1 when setAdCount was never called.
     */
    public int getCount() {
        return adCount;
    }

    public void setAutoPlayPolicy(int autoPlayPolicy) {
        this.autoPlayPolicy = autoPlayPolicy;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public void setExpressHeight(int expressHeight) {
        this.expressHeight = expressHeight;
    }

    public int getExpressHeight() {
        return expressHeight;
    }

    public void setExpressWidth(int expressWidth) {
        this.expressWidth = expressWidth;
    }

    public int getExpressWidth() {
        return expressWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Returns the image height, not expressHeight. getWidth likewise returns the image width.
     */
    public int getHeight() {
        return getImageHeight();
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getWidth() {
        return getImageWidth();
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * The key depends only on posId. Two requests with the same posId but different sizes or ad
     * types therefore get the same key, and the key is null while posId is unset.
     */
    public String getCacheKey() {
        return getPosId();
    }

    public void setAutoPlayMuted(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdType() {
        return adType;
    }

    public void setADRequestType(String adRequestType) {
        this.adRequestType = adRequestType;
    }

    public String getADRequestType() {
        return adRequestType;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public String getSid() {
        return sid;
    }

    public String getSectionId() {
        return sectionId;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isAutoHeight() {
        return autoHeight;
    }

    /**
     * Called by the feed sources before each load. The request keeps nothing that a new load
     * has to reset: isParallel and preload are set by the dispatcher before the sources run.
     */
    public void prepare() {
    }
}
