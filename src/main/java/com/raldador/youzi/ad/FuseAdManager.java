/*
 * Sends each ad request in the app to one of two ad SDKs, chosen by the platform id in the AdId
 * config stored in MMKV: the AdSdk loaders when adPlate equals lemonPlateId (205), and TTAdSdk
 * mediation when it equals gromorePlateId (203). initAdSdk must run first, because it fills the
 * static adConfig and adPlate that the slot-based entry points read; those entry points return
 * without any callback while adConfig is null or their slot id is empty. TTAdSdk requests go
 * through GromoreHelper.post, while AdSdk requests start at once on the calling thread. Show
 * callbacks turn SDK events into the AdCallback interface and pass a JSON summary of the ecpm to
 * onAdShow. They also pass the raw ecpm object to calculateAdKeyValue, which keeps running totals
 * in MMKV and stores a one-time flag once thresholds sent from the server are met.
 */
package com.raldador.youzi.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.seldenix.ssp.ad.api.AdLoader;
import com.seldenix.ssp.ad.api.AdSdkConfig;
import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.api.AdSdk;
import com.seldenix.ssp.ad.bean.LMAdInfo;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.bytedance.applog.a_2;
import com.bytedance.applog.p;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.raldador.kqw.R;
import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.JsonObjectLog;
import com.raldador.youzi.bean.NormalConfig;
import com.raldador.youzi.util.AppUtils;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告管理类 双模式管理类 Lemon & Gromore
 */
public class FuseAdManager {
    /**
     * 优推平台id
     */
    public static int lemonPlateId = 205;
    /**
     * Gromore平台id
     */
    public static int gromorePlateId = 203;
    /**
     * 广告平台id
     */
    public static int adPlate;
    /**
     * 广告配置表
     */
    public static AdId adConfig;
    /**
     * 第一次开屏广告
     */
    public static String firstSplashAdSlot = "FirstSplashAd";
    /**
     * 开屏广告
     */
    public static String splashAdSlot = "SplashAd";
    /**
     * 热启动开屏广告
     */
    public static String hotSplashAdSlot = "HotSplashAd";
    /**
     * 激励视频广告
     */
    public static String rewardAdSlot = "RewardAd";
    /**
     * 横版激励视频广告
     */
    public static String landscapeRewardAdSlot = "LandscapeRewardAd";
    /**
     * 任务视频激励视频广告
     */
    public static String taskVideoTaskRewardAdSlot = "TaskVideoTaskRewardAd";
    /**
     * 任务奖励激励视频广告
     */
    public static String taskRewardRewardAdSlot = "TaskRewardRewardAd";
    /**
     * 宝箱奖励激励视频广告
     */
    public static String boxRewardAdSlot = "BoxRewardAd";
    /**
     * 新人礼包激励视频广告
     */
    public static String newGiftRewardAdSlot = "NewGiftRewardAd";
    /**
     * 签到激励视频广告
     */
    public static String signRewardAdSlot = "SignRewardAd";
    /**
     * 弹窗底部原生广告
     */
    public static String nativeAdDialogBottomSlot = "NativeAdDialogBottom";
    /**
     * 新人礼包列表流广告
     */
    public static String newGiftListFlowSlot = "NewGiftListFlow";
    /**
     * 新人礼包底部流广告
     */
    public static String newGiftBottomFlowSlot = "NewGiftBottomFlow";
    /**
     * 新人礼包中部奖励流广告
     */
    public static String newGiftMidRewardFlowSlot = "NewGiftMidRewardFlow";
    /**
     * 签到流广告
     */
    public static String signFlowSlot = "SignFlow";
    /**
     * 任务奖励流广告
     */
    public static String taskRewardedFlowSlot = "TaskRewardedFlow";
    /**
     * 发现游戏流广告
     */
    public static String findGameFlowSlot = "FindGameFlow";
    /**
     * 游戏退出流广告
     */
    public static String gameQuitFlowSlot = "GameQuitFlow";
    /**
     * 论坛广场原生广告
     */
    public static String nativeAdForumSquareSlot = "NativeAdForumSquare";
    /**
     * 聊天室原生广告
     */
    public static String nativeAdChatRoomSlot = "NativeAdChatRoom";
    /***
     *  游戏加载界面原生广告
     */
    public static String nativeAdGameLoadingSlot = "NativeAdGameLoading";
    /**
     * 发现页原生广告
     */
    public static String nativeAdFindPageSlot = "NativeAdFindPage";
    /**
     * 搜索页原生广告
     */
    public static String nativeAdSearchPageSlot = "NativeAdSearchPage";
    /**
     * 搜索结果页原生广告
     */
    public static String nativeAdSearchResultPageSlot = "NativeAdSearchResultPage";
    /**
     * 游戏退出弹窗原生广告
     */
    public static String nativeAdGameExitDialogSlot = "NativeAdGameExitDialog";
    /**
     * 左侧原生矩阵广告
     */
    public static String nativeAdLeftMatrixSlot = "NativeAdLeftMatrix";
    /**
     * 游戏运行中Banner广告
     */
    public static String bannerAdGameRunningSlot = "BannerAdGameRunning";
    /**
     * 游戏过程存档点广告
     */
    public static String insetAdGameCheckPointSlot = "InsetAdGameCheckPoint";
    /**
     * 加载完成广告
     */
    public static String insertAdGamaLoadSuccessSlot = "InsertAdGamaLoadSuccess";
    /**
     * 开屏后弹窗广告
     */
    public static String insetAdAfterSplashSlot = "InsetAdAfterSplash";
    /**
     * 游戏奖励广告弹窗
     */
    public static String insetAdAfterGameRewardSlot = "InsetAdAfterGameReward";
    /**
     * 点击退出广告
     */
    public static String insetAdAfterExitSlot = "InsetAdAfterExit";
    /**
     * Eager singleton. adPlate and adConfig are static rather than instance fields, so this object
     * holds no state of its own and only gives callers a receiver for the instance methods.
     */
    private static final FuseAdManager instance = new FuseAdManager();
    private FuseAdManager() {

    }

    /**
     * Returns the one instance created when the class loads. Because all configuration is static,
     * callers get the same behaviour whether or not initAdSdk has run, except that slot-based
     * methods do nothing until it has.
     */
    public static FuseAdManager getInstance() {
        return instance;
    }

    /**
     * 初始化广告SDK
     *
     * @param application 应用程序上下文，不能为null
     * @return boolean 初始化成功返回true，缺少必要条件返回false
     */
    public boolean initAdSdk(Application application) {
        // decodeParcelable returns the supplied null default when "adId" has never been encoded,
        // so the config must already be saved in MMKV. If this runs too early, adConfig stays null
        // and every slot-based show method returns silently.
        adConfig = MMKV.defaultMMKV().decodeParcelable("adId", AdId.class, null);

        if (adConfig == null) {
            AppUtils.logDebug(this, "initAdSDK：反序列化的广告配置表为空，无法初始化");
            return false;
        }

        // Both SDK init calls below are given getAdAppId(), so an empty id stops here with false.
        // adConfig stays assigned, however, so the show methods still see a non-null config.
        if (TextUtils.isEmpty(adConfig.getAdAppId())) {
            AppUtils.logDebug(this, "initAdSDK：广告配置表的AppId为空，无法初始化");
            return false;
        }

        // adPlate must be assigned before initRangersAppLog, because that method compares adPlate
        // with gromorePlateId. On first launch the static default is 0, so swapping these two
        // lines would make attribution setup skip itself.
        adPlate = adConfig.getAdPlate();
        // Runs for both platforms but returns early unless the plate is TTAdSdk mediation, so it
        // has no effect on the AdSdk path.
        initRangersAppLog(application);

        // In the AdSdk branch the package name only appears in the log line. The TTAdSdk branch
        // passes it into GromoreHelper.initGromore.
        String packageName = application.getPackageName();

        // Exactly one of the three branches runs. Only the two known plate ids lead to an SDK init
        // and a true result.
        if (adPlate == lemonPlateId) {
            AppUtils.logDebug(this, "initAdSDK：广告平台初始化：优推-" + packageName + "，AdAppId=" + adConfig.getAdAppId());
            // These static fields and the oaid are assigned before AdSdk.init is called, so they are
            // already in place when it runs.
            com.seldenix.ssp.ad.dispatch2.AdDispatcher.currentGroupId = JsonObjectLog.getSubChannel();
            com.seldenix.ssp.ad.dispatch2.AdDispatcher.cachedStrategyTag = JsonObjectLog.getChannel();
            com.seldenix.ssp.ad.utils.ApkInstaller.setOaid(JsonObjectLog.getOaid(application));
            // The AdSdk configuration is built with debug(true) and no other options, then handed
            // straight to AdSdk.init together with the app id.
            AdSdkConfig initListener = new AdSdkConfig.Builder().debug(true).build();
            AdSdk.init(adConfig.getAdAppId(), application, initListener);
        } else if (adPlate == gromorePlateId) {
            AppUtils.logDebug(this, "initAdSDK：广告平台初始化：Gromore-"+packageName+"，AdAppId="+adConfig.getAdAppId());
            // TTAdSdk startup is left to GromoreHelper. Later TTAdSdk requests in this class are
            // queued through GromoreHelper.post rather than called directly.
            GromoreHelper.initGromore(application, adConfig.getAdAppId(), packageName);
        } else {
            // An unknown plate returns false, but adConfig and adPlate keep their values. Every
            // show method then matches neither branch and does nothing, without invoking the
            // listener.
            AppUtils.logDebug(this, "initAdSDK：广告平台初始化：AdPlate=" + adPlate + "，未匹配此广告平台 无法初始化");
            return false;
        }

        // True means one of the two SDK init calls has been issued. The return value does not wait
        // for any callback from the SDK.
        return true;
    }

    /**
     * 初始化穿山甲归因服务
     * @param context
     */
    public void initRangersAppLog(Context context) {
        // Every step is inside one try block, so an exception from reading adConfig or from the
        // setup calls is printed and swallowed. initAdSdk then continues to the SDK init
        // regardless.
        try {
            // Attribution is set up only for the TTAdSdk mediation plate. calculateAdKeyValue
            // applies the same GrowthStaffId rule before counting TTAdSdk shows.
            if (adPlate != gromorePlateId) {
                AppUtils.logDebug(this, "initRangersAppLog：不是gromore广告聚合平台，不需要初始化穿山甲归因服务");
                return;
            }

            // Without a GrowthStaffId no config object is built, so none of the a_2 calls below
            // run.
            if (TextUtils.isEmpty(adConfig.getGrowthStaffId())) {
                AppUtils.logDebug(this, "initRangersAppLog：增长参谋id为空，无法初始化穿山甲归因服务");
                return;
            }

            AppUtils.logDebug(this, "initRangersAppLog：穿山甲归因服务初始化:" + context.getPackageName() + "，GrowthStaffId=" + adConfig.getGrowthStaffId());
            // The second constructor argument joins the sub-channel and the channel with an
            // underscore. For example, sub-channel "s1" and channel "c2" give "s1_c2".
            p config = new p(adConfig.getGrowthStaffId(),
                JsonObjectLog.getSubChannel() + "_" + JsonObjectLog.getChannel());
            config.z0(0);
            a_2.e(true);
            config.v0(true);
            config.t0(true);
            config.u0(true);
            // The setters on config run first and a_2.b is called after them, so the object is
            // fully set up before it is passed along with the context.
            a_2.b(context, config);
            a_2.f("csj_attribution", 1);
        } catch (Exception e) {
            // Failures are only printed to the stack trace, and the method returns normally to
            // initAdSdk.
            e.printStackTrace();
        }
    }

    /**
     * 累计广告ECPM，并判断广告关键行为是否达标
     */
    public void calculateAdKeyValue(Context context, Object adECPM, int adType) {
        // 只统计注册时间24小时内的新用户
        long timeRegister = MMKV.defaultMMKV().decodeLong("appsepfl", System.currentTimeMillis());
        // A missing "appsepfl" key defaults to the current time, so a user without a stored
        // timestamp counts as new. The cut-off is 86,400,000 ms. For example, a value stored 25
        // hours ago gives a difference of 90,000,000, which returns here.
        if (System.currentTimeMillis() - timeRegister > 24 * 3600 * 1000) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 不是注册时间24h内的新用户，不统计");
            return;
        }

        // 获取包名
        String packageName = context.getPackageName();

        // Mirrors the gate in initRangersAppLog: TTAdSdk shows are not counted when there is no
        // GrowthStaffId.
        if (adPlate == gromorePlateId && TextUtils.isEmpty(adConfig.getGrowthStaffId())) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: gromore广告，增长参谋id为空，不统计");
            return;
        }

        // Lemon shows are counted only inside the "com.raldador.youzi.oc" package. Every other
        // package returns here.
        if (adPlate == lemonPlateId && !packageName.equals("com.raldador.youzi.oc")) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 优推广告，不是柚子乐园母包，不统计");
            return;
        }

        // Any plate other than the two known ids stops here before any MMKV counter is touched.
        if (adPlate != gromorePlateId && adPlate != lemonPlateId) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 既不是gromore广告，也不是优推广告，不统计");
            return;
        }

        // The counting branch is chosen by the runtime type of adECPM, not by adPlate. A null or
        // differently typed object passes the flag checks, increments no counter and goes on to
        // the threshold read with zeros.
        boolean isGromoreAd = adECPM instanceof MediationAdEcpmInfo;
        // 如果已达到放量条件，不再计算
        if (isGromoreAd && MMKV.defaultMMKV().decodeBool("gromoreAdKeyValueOK", false)) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 已达标并上报-gromoreAdKeyValueOK，不统计");
            return;
        }

        boolean isLemonAd = adECPM instanceof LMAdInfo;
        if (isLemonAd && MMKV.defaultMMKV().decodeBool("lemonAdKeyValueOK", false)) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 已达标并上报-lemonAdKeyValueOK，不统计");
            return;
        }

        if (isGromoreAd) {
            MediationAdEcpmInfo mediationAdEcpmInfo = (MediationAdEcpmInfo) adECPM;

            // The show count goes up even when the ecpm string cannot be parsed. Such a show adds
            // 0 to the sum and so lowers the average.
            int currentAdCount = MMKV.defaultMMKV().decodeInt("gromoreAdCount", 0);
            currentAdCount += 1;
            // 广告数量
            MMKV.defaultMMKV().encode("gromoreAdCount", currentAdCount);
            // 累加广告ECPM
            double previousAdECPMSum = MMKV.defaultMMKV().decodeDouble("gromoreEcpmSum", 0.0d);
            // The mediation ecpm string is divided by 100 before it is summed, while the AdSdk
            // value below is summed exactly as parsed. For example, "1250" adds 12.5 here, whereas
            // an AdSdk "12.5" adds 12.5.
            double currentAdECPM = parseEcpm(mediationAdEcpmInfo.getEcpm()) / 100d;
            AppUtils.logInfo(this, "sumAndCalculateAdKeyValue: 本次ecpm= " + currentAdECPM);

            // 当前广告类型受限时，单次ECPM不超过上限，未下发上限时不限制
            if (adType == MMKV.defaultMMKV().decodeInt("limitEcpmAdType", 0)) {
                float limitEcpm = MMKV.defaultMMKV().decodeFloat("limitEcpm", Float.MAX_VALUE);
                if (currentAdECPM > limitEcpm) {
                    currentAdECPM = limitEcpm;
                }
            }

            // The running sum is written back at once, so it survives restarts and keeps growing
            // across calls until the flag is stored.
            previousAdECPMSum = previousAdECPMSum + currentAdECPM;
            MMKV.defaultMMKV().encode("gromoreEcpmSum", previousAdECPMSum);
        } else if (isLemonAd) {
            LMAdInfo lmAdInfo = (LMAdInfo) adECPM;

            // Same steps as the TTAdSdk branch, but kept under separate keys (lemonAdCount,
            // lemonEcpmSum), so the two platforms' totals never mix.
            int currentAdCount = MMKV.defaultMMKV().decodeInt("lemonAdCount", 0);
            currentAdCount += 1;
            // 广告数量
            MMKV.defaultMMKV().encode("lemonAdCount", currentAdCount);
            // 累加广告ECPM
            double previousAdECPMSum = MMKV.defaultMMKV().decodeDouble("lemonEcpmSum", 0.0d);
            // No division here: the AdSdk ecpm is summed on the scale that getEcpm returns it.
            double currentAdECPM = parseEcpm(lmAdInfo.getEcpm());
            AppUtils.logInfo(this, "sumAndCalculateAdKeyValue: 本次ecpm= " + currentAdECPM);

            // 当前广告类型受限时，单次ECPM不超过上限，未下发上限时不限制
            if (adType == MMKV.defaultMMKV().decodeInt("limitEcpmAdType", 0)) {
                float limitEcpm = MMKV.defaultMMKV().decodeFloat("limitEcpm", Float.MAX_VALUE);
                if (currentAdECPM > limitEcpm) {
                    currentAdECPM = limitEcpm;
                }
            }
            previousAdECPMSum = previousAdECPMSum + currentAdECPM;
            MMKV.defaultMMKV().encode("lemonEcpmSum", previousAdECPMSum);
        }

        // 读取后台下发的放量判断数量和ecpm
        int needAdCount = MMKV.defaultMMKV().decodeInt("countAd", -1);
        float needSumLtv = MMKV.defaultMMKV().decodeFloat("sumLtv", -1f);
        float needAvgEcpm = MMKV.defaultMMKV().decodeFloat("avgEcpm", -1f);

        String printLog = "sumAndCalculateAdKeyValue: " +
                "needAdCount= " + needAdCount +
                " ,needAvgEcpm= " + needAvgEcpm +
                " ,needSumLtv= " + needSumLtv +
                " ,limitEcpmAdType= " + MMKV.defaultMMKV().decodeInt("limitEcpmAdType", 0) +
                " ,limitEcpm= " + MMKV.defaultMMKV().decodeFloat("limitEcpm", Float.MAX_VALUE);
        AppUtils.logInfo(this, printLog);

        //判断为异常值时直接退出
        if (needAdCount < 0 && needSumLtv < 0 && needAvgEcpm < 0) {
            AppUtils.logDebug(this, "sumAndCalculateAdKeyValue: 未读取到广告关键行为策略数据，暂不计算，获取到策略数据后再计算");
            return;
        }

        // These zeros remain in the final log when adECPM matched neither type.
        double adECPMSum = 0;
        double sumLtv = 0;
        double avgEcpm = 0;
        int adCount = 0;

        if (isGromoreAd) {
            adCount = MMKV.defaultMMKV().decodeInt("gromoreAdCount", 0);
            adECPMSum = MMKV.defaultMMKV().decodeDouble("gromoreEcpmSum", 0.0d);
            // adCount is at least 1 here, because this branch runs only after the matching counter
            // was incremented earlier in the same call, so the division has a non-zero divisor.
            // For example, a sum of 36.0 over 3 shows gives an average of 12.0 and a sumLtv of
            // 0.036.
            avgEcpm = adECPMSum / adCount;
            sumLtv = adECPMSum / 1000d;
            // 满足数量和ecpm条件才上报
            if (adCount >= needAdCount && avgEcpm >= needAvgEcpm && sumLtv >= needSumLtv) {
                AppUtils.logInfo(this, "sumAndCalculateAdKeyValue: --> gromoreAdKeyValueOK");
                // The flag is written before a_2.d is called, so the early return on
                // gromoreAdKeyValueOK stops every later TTAdSdk show from reaching this report
                // again.
                MMKV.defaultMMKV().encode("gromoreAdKeyValueOK", true);
                a_2.d("gromoreAdKeyValueOK");
            }
        } else if (isLemonAd) {
            // Reads back the totals just written in the AdSdk branch. As in the TTAdSdk case, the
            // count is at least 1, so the average is defined.
            adCount = MMKV.defaultMMKV().decodeInt("lemonAdCount", 0);
            adECPMSum = MMKV.defaultMMKV().decodeDouble("lemonEcpmSum", 0.0d);
            avgEcpm = adECPMSum / adCount;
            sumLtv = adECPMSum / 1000d;
            // 满足数量和ecpm条件才上报
            if (adCount >= needAdCount && avgEcpm >= needAvgEcpm && sumLtv >= needSumLtv) {
                AppUtils.logInfo(this, "sumAndCalculateAdKeyValue: --> lemonAdKeyValueOK");
                // The flag is stored before LogDelegate.log is called. Later Lemon
                // shows then return early, so this call runs at most once while the MMKV data
                // lasts.
                MMKV.defaultMMKV().encode("lemonAdKeyValueOK", true);
                com.seldenix.ssp.ad.log.LogDelegate.log("lemonAdKeyValueOK");
            }
        }

        // Logged for every call that gets past the threshold check, including calls that did not
        // meet the thresholds.
        AppUtils.logInfo(this, "sumAndCalculateAdKeyValue: " +
                        "adCount= " + adCount +
                        " ,avgEcpm= " + avgEcpm +
                        " ,sumLtv= " + sumLtv +
                        "  ,ecpmSum=" + adECPMSum
        );
    }

    /**
     * 开屏广告
     *
     * @param activity  加载广告的Activity
     * @param listener  广告监听接口
     * @param container 填充广告的容器
     */
    public void showSplashAd(Activity activity,
        ViewGroup container,
        AdCallback listener) {
        // The slot id is read here only for the AdSdk path. The TTAdSdk path reads getSplashAd()
        // again when its posted task runs.
        String posId;
        // Returns without calling the listener, so a caller waiting for onError or onAdClose hears
        // nothing when the config or splash slot is missing.
        if (adConfig == null || TextUtils.isEmpty(adConfig.getSplashAd())) {
            return;
        }

        posId = adConfig.getSplashAd();
        if (adPlate == lemonPlateId) {
            loadSplashAdLemon(activity, posId, container, listener);
        } else if (adPlate == gromorePlateId) {
            // The request is queued through GromoreHelper.post rather than run inline. Activity
            // and container are captured by the lambda and used whenever the task runs.
            GromoreHelper.post(() -> showSplashAdGromore(activity, container, listener));
        }
    }

    /**
     * Reads the slot id from adConfig at the moment the posted task runs, not when showSplashAd
     * was called.
     */
    private void showSplashAdGromore(Activity activity, ViewGroup container, AdCallback listener) {
        loadSplashAdGromore(activity, adConfig.getSplashAd(), container, listener);
    }

    /**
     * 加载穿山甲开屏广告
     *
     * @param activity     活动
     * @param posId        广告位id
     * @param mSplashView  开屏广告容器
     * @param obj          广告接口
     */
    public void loadSplashAdGromore(Activity activity, String posId, ViewGroup mSplashView,
        AdCallback obj) {
        AppUtils.logDebug(this, "FuseAdManager splashAdGromore posId=" + posId);

        // The container must already have LayoutParams (for example because it sits in an inflated
        // layout), since their width and height are overwritten below.
        ViewGroup.LayoutParams layoutParams = mSplashView.getLayoutParams();
        // Locks the activity to sensor portrait before the screen size is read, so the display
        // metrics below are taken for the portrait layout.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        int statusId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = activity.getResources().getDimensionPixelSize(statusId);
        int navigationBarHeight = getNavigationBarHeight(activity);

        int mContainerWidthPx = activity.getResources().getDisplayMetrics().widthPixels;
        // The container height is the display height plus the status bar and navigation bar
        // heights. For example, with a display of 1080×2160, a status bar of 63 px and a
        // navigation bar of 126 px, the height is 2349 px.
        int mContainerHeightPx =
                activity.getResources().getDisplayMetrics().heightPixels + statusHeight + navigationBarHeight;
        layoutParams.width = mContainerWidthPx;
        layoutParams.height = mContainerHeightPx;
        // The accepted image size is the container size just computed, and the slot is set unmuted
        // at volume 0.7.
        AdSlot adSlot =
            new AdSlot.Builder().setCodeId(posId).setImageAcceptedSize(layoutParams.width, layoutParams.height)
                .setUserID("user123").setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).setVolume(0.7f).build()).build();
        //获取穿山甲TTAdNative
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Load failures from the SDK go to the three-argument onError with a JSON built by
        // buildGromoreErrorJson, so callers of this path receive JSON error strings.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (obj != null) {
                    String errorJson = buildGromoreErrorJson(errCode, errMsg);
                    obj.onError(errorJson, String.valueOf(errCode), errMsg);
                }
            }

            @Override
            public void onTimeout() {
                if (obj != null) {
                    // A timeout is reported through the same three-argument onError with code -1
                    // and a fixed message, in JSON form.
                    obj.onError(buildGromoreErrorJson(-1, "超时"), String.valueOf("-1"), "超时");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                // A null splashAd produces no callback at all, neither success nor error.
                if (splashAd != null) {
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int i) {
                            if (obj != null) {
                                obj.onAdClick();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (obj != null) {
                                // getShowEcpm is read once for the JSON sent to the listener and
                                // again for the key-value count. The count runs even when obj is
                                // null.
                                String mediationEcpmJson = buildMediationEcpmJson(splashAd.getMediationManager().getShowEcpm());
                                obj.onAdShow(mediationEcpmJson);
                            }
                            calculateAdKeyValue(activity, splashAd.getMediationManager().getShowEcpm(), NormalConfig.AD_Type_Splash);
                        }

                        @Override
                        public void onAdSkip() {
                            if (obj != null) {
                                obj.onAdSkip();
                            }
                        }

                        @Override
                        public void onAdTimeOver() {
                            if (obj != null) {
                                obj.onAdClose();
                            }
                        }
                    });
                    // The splash view is added to the caller's container before onLoadSuccess is
                    // sent, and onLoadSuccess carries null because the view is already in place.
                    mSplashView.addView(splashAd.getSplashView());
                    if (obj != null) {
                        obj.onLoadSuccess(null);
                    }
                }
            }
        });
    }

    /**
     * 获取NavigationBar的高度
     *
     * @param activity
     * @return 高度，单位px
     */
    public int getNavigationBarHeight(Activity activity) {

        // Reads the framework's navigation_bar_height dimension resource, so it returns that size
        // whether or not a bar is actually shown on screen.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(id);
    }

    /**
     * 显示优推开屏广告
     *
     * @param activity  Activity对象
     * @param posId     广告id
     * @param container 填充广告的容器
     * @param obj       接口数据
     */
    public void loadSplashAdLemon(Activity activity, String posId,
        ViewGroup container,
        AdCallback obj) {
        // The request parameters are fixed numbers, whatever the device size. A timeout in onTimeout()
        // goes to the two-argument onError with "-1". Every other error uses the JSON form.
        // onLoadSuccess is sent with null before the interaction listener is attached.
        AppUtils.logDebug(this, "FuseAdManager splashADLemon posId=" + posId);
        // A new request object is built for each call, so nothing carries over between splash
        // loads.
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.setAdCount(1);
        adRequestParams.setImageWidth(1440);
        adRequestParams.setImageHeight(3126);
        adRequestParams.setExpressWidth(1440);
        adRequestParams.setExpressHeight(3126);
        // 广告位id
        adRequestParams.setPosId(posId);

        AdSdk.getLoaderFactory().createLoader(activity).loadSplashAd(adRequestParams, container, 3000, new com.seldenix.ssp.ad.api.splash.AdCallback() {
            @Override
            public void onAdLoaded(com.seldenix.ssp.ad.api.listener.AdListenerHolder splashAd) {
                if (obj != null) {
                    obj.onLoadSuccess(null);
                }

                //设置广告交互监听
                splashAd.setAdListener(new com.seldenix.ssp.ad.api.listener.AdEventListener() {
                    @Override
                    public void onAdClick() {
                        if (obj != null) {
                            obj.onAdClick();
                        }
                    }

                    @Override
                    public void onAdShow(LMAdInfo lmAdInfo) {
                        if (obj != null) {
                            String lemonAdInfoJson = buildLemonAdInfoJson(lmAdInfo);
                            obj.onAdShow(lemonAdInfoJson);
                        }
                        calculateAdKeyValue(activity, lmAdInfo, NormalConfig.AD_Type_Splash);
                    }

                    @Override
                    public void onAdSkip() {
                        if (obj != null) {
                            obj.onAdSkip();
                        }
                    }

                    // As in the TTAdSdk splash, the end of the countdown maps to onAdClose and a
                    // skip maps to onAdSkip only.
                    @Override
                    public void onAdTimeOver() {
                        if (obj != null) {
                            obj.onAdClose();
                        }
                    }

                    @Override
                    public void onAdError(int errCode) {
                        if (obj != null) {
                            String errorJson = buildErrorJson(errCode, "SplashADLemon--onError");
                            obj.onError(errorJson, String.valueOf(errCode), "SplashADLemon--onError");
                        }
                    }
                });
            }

            @Override
            public void onTimeout() {
                if (obj != null) {
                    obj.onError("-1", "超时");
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (obj != null) {
                    String errorJson = buildErrorJson(errCode, message);
                    obj.onError(errorJson, String.valueOf(errCode), message);
                }

            }
        });

    }

    /**
     * 显示首次开屏广告
     *
     * @param activity 加载广告的Activity
     * @param listener 广告监听接口
     * @param container 容器
     */
    public void showFirstSplashAd(Activity activity, ViewGroup container, AdCallback listener) {
        // Same flow as showSplashAd but using the first-splash slot. An empty slot returns without
        // any callback.
        String posId;
        if (adConfig == null || TextUtils.isEmpty(adConfig.getFirstSplashAd())) {
            return;
        }
        posId = adConfig.getFirstSplashAd();
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadSplashAdLemon(activity, posId,container, listener);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            // As with the normal splash, the TTAdSdk task re-reads getFirstSplashAd() when it runs
            // instead of using posId.
            GromoreHelper.post(() -> showFirstSplashAdGromore(activity,container, listener));
        }
    }

    /**
     * 显示穿山甲首次开屏广告
     *
     * @param activity
     * @param listener
     */
    private void showFirstSplashAdGromore(Activity activity, ViewGroup container, AdCallback listener) {
        // Shares loadSplashAdGromore with the normal splash, so both splash kinds resize the
        // container and lock the activity to portrait the same way.
        loadSplashAdGromore(activity, adConfig.getFirstSplashAd(), container, listener);
    }

    /**
     * 预加载激励视频广告和插屏广告
     * @param activity
     */
    public void preloadRewardAds(Activity activity) {
        // Without a config nothing is preloaded and no error is raised.
        if (adConfig == null) return;
        // 把所有任务的广告id放在一起
        List<String> rewardIds = new ArrayList<>();
        // 添加全部广告id
        if (!TextUtils.isEmpty(adConfig.getRewardAd())) rewardIds.add(adConfig.getRewardAd());
        // The horizontal reward id is added only if it differs from the vertical one, so a slot
        // shared by both orientations is preloaded once. For example, both set to "r1" gives
        // ["r1"].
        if (!TextUtils.isEmpty(adConfig.getRewardAdHor())) {
            if (!rewardIds.contains(adConfig.getRewardAdHor())) {
                rewardIds.add(adConfig.getRewardAdHor());
            }
        }
        // 加载完成广告
        List<String> insertIds = new ArrayList<>();
        // Three insert slots are gathered in this order: load success, check point, after game
        // reward. Duplicates are dropped, and the horizontal variants of these slots are not
        // included.
        if (!TextUtils.isEmpty(adConfig.getInsertAdGamaLoadSuccess())) insertIds.add(adConfig.getInsertAdGamaLoadSuccess());
        if (!TextUtils.isEmpty(adConfig.getInsertAdGameCheckPoint())) {
            if (!insertIds.contains(adConfig.getInsertAdGameCheckPoint())) {
                insertIds.add(adConfig.getInsertAdGameCheckPoint());
            }
        }
        // 游戏奖励后插屏广告
        if (!TextUtils.isEmpty(adConfig.getInsertAdAfterGameReward())) {
            if (!insertIds.contains(adConfig.getInsertAdAfterGameReward())) {
                insertIds.add(adConfig.getInsertAdAfterGameReward());
            }
        }

        // TTAdSdk preloads the reward and insert lists in one posted batch. The AdSdk path
        // preloads only the reward ids, so insertIds is not used for it.
        if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> preloadAds(activity, rewardIds, insertIds));
        } else {
            // 优推逐个加载激励视频广告
            for (String rewardId : rewardIds) {
                // For a plate that is neither known id the loop runs but loads nothing.
                if (adPlate == FuseAdManager.lemonPlateId) {
                    // A null listener selects the preload-only branch of loadRewardAdLemon.
                    loadRewardAdLemon(activity, null, rewardId);
                }
            }
        }
    }

    /**
     * 显示奖励视频广告
     *
     * @param activity
     * @param listener
     */
    public void showRewardAd(Activity activity, AdCallback listener) {
        if (adConfig == null) return;
        String posId;
        // orientation value 1 is Configuration.ORIENTATION_PORTRAIT. Landscape and undefined both
        // take the horizontal reward slot.
        if (activity.getResources().getConfiguration().orientation == 1) {
            // 竖版广告
            posId = adConfig.getRewardAd();
        } else {
            // 横版广告
            posId = adConfig.getRewardAdHor();
        }
        // An empty id for the current orientation returns without calling the listener.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadRewardAdLemon(activity, listener, posId);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            // Unlike the splash path, the lambda captures posId, so the slot chosen now is the one
            // loaded later.
            GromoreHelper.post(() -> showRewardAdGromore(activity, listener, posId));
        }
    }

    /**
     * 奖励视频广告
     *
     * @param activity
     * @param listener
     * @param posID
     */
    public void showRewardAdGromore(Activity activity, AdCallback listener, String posID) {
        AppUtils.logDebug(this, "FuseAdManager rewardADGromore posId=" + posID);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        int orientation;
        // Only an exact SCREEN_ORIENTATION_LANDSCAPE request counts as landscape. Sensor or
        // reverse landscape requests and an unspecified orientation all send 1.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 横屏
            orientation = 2;
        } else {
            // 竖屏
            orientation = 1;
        }
        // Each call builds a fresh AdSlot for one ad with the "gromoreExtra" extra, unmuted at
        // volume 0.7, matching the slots built by preloadGromoreAds.
        mTTAdNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(posID).setAdCount(1).setUserID("user123").setOrientation(orientation)
            .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("gromoreExtra", "gromore").setMuted(false).setVolume(0.7f).build()).build(), new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        listener.onError(buildGromoreErrorJson(code, message), String.valueOf(code), message);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The ad is shown only if the mediation manager reports it ready. A null or
                    // unready ad produces no callback to the listener.
                    if (ad != null && ad.getMediationManager().isReady()) {
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                if (listener != null) {
                                    String mediationEcpmJson = buildMediationEcpmJson(ad.getMediationManager().getShowEcpm());
                                    listener.onAdShow(mediationEcpmJson);
                                }
                                // The show is counted as AD_Type_Reward, so a stored
                                // limitEcpmAdType equal to that type caps these shows.
                                calculateAdKeyValue(activity, ad.getMediationManager().getShowEcpm(), NormalConfig.AD_Type_Reward);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onVideoError() {
                                // Playback failure uses code -3 in the same JSON shape as load
                                // errors, so callers cannot tell a load error from a playback
                                // error by form alone.
                                if (listener != null) {
                                    listener.onError(buildGromoreErrorJson(-3, "视频错误"), String.valueOf("-3"), "视频错误");
                                }
                            }

                            @Override
                            public void onRewardVerify(boolean verify, int type, String rewardName, int rewardVerifyCode, String rewardVerifyMsg) {
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (listener != null) {
                                    listener.onAdSkip();
                                }
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            }
                        });
                        // The interaction listener is attached before showRewardVideoAd, so the
                        // onAdShow that follows reaches it.
                        ad.showRewardVideoAd(activity);
                    }
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                }
            });
    }

    /**
     * With a null listener, this only loads, and every load result is ignored; preloadRewardAds
     * calls it this way. With a listener, that branch uses the listener without null checks, and
     * playback errors go to the two-argument onError with nulls. After every show, the same
     * adRequestParams object is loaded again through loader.preloadRewardAd, the same call the null-listener
     * path makes.
     */
    public void loadRewardAdLemon(Activity activity, AdCallback listener, String posId) {

        AppUtils.logDebug(this, "FuseAdManager rewardADLemon posId=" + posId);

        // Sized to the full screen in pixels via DensityUtils, unlike the splash and full-screen
        // AdSdk requests, which use fixed sizes.
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.setAdCount(1);
        // 广告位id
        adRequestParams.setPosId(posId);
        // 期望宽度，单位px
        adRequestParams.setImageWidth(com.seldenix.ssp.ad.common.DensityUtils.getScreenWidth(activity.getApplicationContext()));
        // 期望高度，单位px
        adRequestParams.setImageHeight(com.seldenix.ssp.ad.common.DensityUtils.getScreenHeight(activity.getApplicationContext()));
        // One loader serves both the initial request and the preloads started after each show.
        AdLoader loader = AdSdk.getLoaderFactory().createLoader(activity);
        if (listener == null) {
            loader.preloadRewardAd(adRequestParams, new com.seldenix.ssp.ad.api.reward.AdEventListener() {
                @Override
                public void onError(int errorCode, String e) {
                }

                @Override
                public void onAdLoaded(com.seldenix.ssp.ad.api.listener.InterstitialAd2 rewardAd) {
                    AppUtils.logDebug("ADallianceLog", "onRewardVideoAdLoad__");
                }
            });
        } else {
            // The choice between the parallel load and loadAndShowRewardAd comes from AdSdkManager
            // on each call, so it can differ between calls.
            if(com.seldenix.ssp.ad.dispatch2.AdSdkManager.getInstance().isParallelReward()){
                loader.loadParallelRewardAd(adRequestParams, new com.seldenix.ssp.ad.api.reward.AdInteractionListener() {
                    @Override
                    public void onVideoError() {
                        // Both onVideoError and onAdFinish go to the two-argument onError with
                        // nulls, so a caller cannot tell a finished ad from a failed one by the
                        // arguments.
                        listener.onError(null, null);
                    }

                    @Override
                    public void onAdExposure(LMAdInfo adInfo) {
                        listener.onAdShow(buildLemonAdInfoJson(adInfo));
                        // The show is reported and counted before the next preload starts, so a
                        // failure in the preload cannot affect the count for this show.
                        calculateAdKeyValue(activity, adInfo, NormalConfig.AD_Type_Reward);
                        loader.preloadRewardAd(adRequestParams, new com.seldenix.ssp.ad.api.reward.AdEventListener() {
                            @Override
                            public void onError(int errorCode, String e) {
                            }

                            @Override
                            public void onAdLoaded(com.seldenix.ssp.ad.api.listener.InterstitialAd2 rewardAd) {
                                AppUtils.logDebug("ADallianceLog", "onRewardVideoAdLoad__");
                            }
                        });
                    }

                    @Override
                    public void onAdFinish() {
                        listener.onError(null, null);
                    }

                    @Override
                    public void onAdClose() {
                        // onVideoComplete and onRewardVerify are empty, so the listener only hears
                        // about closes, clicks, shows and the null-argument onError.
                        listener.onAdClose();
                    }

                    @Override
                    public void onAdClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify() {
                    }
                });
            } else {
                // Load errors on this path use the JSON form with the three-argument onError,
                // unlike the playback errors, which use nulls.
                loader.loadAndShowRewardAd(adRequestParams, new com.seldenix.ssp.ad.api.reward.AdEventListener() {
                    @Override
                    public void onError(int errorCode, String e) {
                        listener.onError(buildErrorJson(errorCode, e), String.valueOf(errorCode), e);
                    }

                    @Override
                    public void onAdLoaded(com.seldenix.ssp.ad.api.listener.InterstitialAd2 rewardAd) {
                        // A null ad returns without telling the listener, so the caller gets
                        // neither a show nor an error.
                        if(rewardAd == null){
                            return;
                        }

                        rewardAd.setInteractionListener(new com.seldenix.ssp.ad.api.reward.AdInteractionListener() {
                            @Override
                            public void onVideoError() {
                                listener.onError(null, null);
                            }

                            @Override
                            public void onAdExposure(LMAdInfo adInfo) {
                                // Same sequence as the parallel path: report the show, count it as
                                // a reward, then preload the same request again.
                                listener.onAdShow(buildLemonAdInfoJson(adInfo));
                                calculateAdKeyValue(activity, adInfo, NormalConfig.AD_Type_Reward);
                                loader.preloadRewardAd(adRequestParams, new com.seldenix.ssp.ad.api.reward.AdEventListener() {
                                    @Override
                                    public void onError(int errorCode, String e) {
                                    }

                                    @Override
                                    public void onAdLoaded(com.seldenix.ssp.ad.api.listener.InterstitialAd2 nextRewardAd) {
                                        AppUtils.logDebug("ADallianceLog", "onRewardVideoAdLoad__");
                                    }
                                });
                            }

                            @Override
                            public void onAdFinish() {
                                listener.onError(null, null);
                            }

                            @Override
                            public void onAdClose() {
                                listener.onAdClose();
                            }

                            @Override
                            public void onAdClick() {
                                listener.onAdClick();
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onRewardVerify() {
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 显示全屏视频广告
     *  @param activity 加载广告的Activity
     * @param listener 广告事件回调
     * @param portrait
     */
    public void showInsertLoadSuccessAd(Activity activity, AdCallback listener, boolean portrait) {
        // Returns without a callback when there is no config, as the other slot-based methods do.
        if(adConfig == null){
            return;
        }
        String posId;
        // The portrait flag from the caller picks the slot; the device orientation is not
        // consulted here, unlike showRewardAd.
        if(portrait){
            posId = adConfig.getInsertAdGamaLoadSuccess();
        }else{
            posId = adConfig.getInsertAdGamaLoadSuccessHor();
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadFullScreenAdLemon(activity, listener, posId);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            // posId is captured by the lambda and passed on to loadFullScreenAdGromore when the
            // posted task runs.
            GromoreHelper.post(() -> showInsertLoadSuccessGromore(activity, listener, posId));
        }
    }

    private void showInsertLoadSuccessGromore(Activity activity, AdCallback listener, String posID) {
        loadFullScreenAdGromore(activity, listener, posID);
    }

    public void loadFullScreenAdLemon(Activity activity,
        AdCallback listener, String posId) {

        AppUtils.logDebug(this, "FuseAdManager allScreenADLemon posId=" + posId);

        // A fresh request each time with a fixed 720×1080 image size, unlike the screen-sized
        // reward request.
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.setAdCount(1);
        // 广告位id
        adRequestParams.setPosId(posId);
        // 请求广告期望宽度，注意：单位为像素
        adRequestParams.setImageWidth(720);
        // 请求广告期望高度，注意：单位为像素
        adRequestParams.setImageHeight(1080);
        adRequestParams.setAutoPlayMuted(true);
        adRequestParams.setAutoPlayPolicy(1);
        adRequestParams.setAdType(1);
        // 加载全屏视频
        AdSdk.getLoaderFactory().createLoader(activity).loadAndShowInterstitialAd(adRequestParams, new com.seldenix.ssp.ad.api.interstitial.AdLoadListener() {
            @Override
            public void onError(int errorCode, String e) {
                if (listener != null) {
                    String errorJson = buildErrorJson(errorCode, e);
                    listener.onError(errorJson, String.valueOf(errorCode), e);
                }
            }

            @Override
            public void onAdLoaded(com.seldenix.ssp.ad.base.listener.ListenerHolder fullScreenAd) {
                // A null ad returns silently, with no error sent to the listener.
                if (fullScreenAd == null) {
                    return;
                }
                //设置广告交互监听器
                fullScreenAd.setListener(new com.seldenix.ssp.ad.api.listener.AdInteractionListener() {
                    // 广告展示
                    @Override
                    public void onAdShow(LMAdInfo adInfo) {
                        if (listener!= null) {
                            String lemonAdInfoJson = buildLemonAdInfoJson(adInfo);
                            listener.onAdShow(lemonAdInfoJson);
                        }
                        // Counted as AD_Type_Insert after the caller is told of the show; the
                        // count runs even with a null listener.
                        calculateAdKeyValue(activity, adInfo, NormalConfig.AD_Type_Insert);
                    }

                    // 广告点击
                    @Override
                    public void onAdClick() {
                        if (listener!= null) {
                            listener.onAdClick();
                        }
                    }

                    // 广告消失
                    @Override
                    public void onAdDismiss() {
                        if (listener != null) {
                            listener.onAdClose();
                        }
                    }

                    // 视频跳过
                    @Override
                    public void onSkippedVideo() {
                        if (listener!= null) {
                            listener.onAdSkip();
                        }
                    }

                    // 广告展示错误
                    @Override
                    public void onAdPlayError(int i, String s) {
                        // Display errors use the same JSON shape as load errors, via
                        // buildErrorJson.
                        if (listener!= null) {
                            String errorJson = buildErrorJson(i, s);
                            listener.onError(errorJson, String.valueOf(i), s);
                        }
                    }
                });
            }
        });
    }

    public void loadFullScreenAdGromore(Activity activity, AdCallback listener, String posId) {
        AppUtils.logDebug(this, "FuseAdManager allScreenADGromore posId=" + posId);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The TTAdSdk slot carries the same user id and extras as the reward request.
        String userId = "user123";
        // 竖屏
        int orientation = 1;
        // Same orientation rule as the reward path: only an exact SCREEN_ORIENTATION_LANDSCAPE
        // request sends 2.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 横屏
            orientation = 2;
        }
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(posId).setAdCount(1).setUserID(userId).setOrientation(orientation)
            .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("gromoreExtra", "gromore").setMuted(false).setVolume(0.7f).build()).build(), new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (listener != null) {
                        String errorJson = buildGromoreErrorJson(code, message);
                        listener.onError(errorJson, String.valueOf(code), message);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Shown only when ready; otherwise the listener gets no callback.
                    if (ad != null && ad.getMediationManager().isReady()) {
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                if (listener!= null) {
                                    String mediationEcpmJson = buildMediationEcpmJson(ad.getMediationManager().getShowEcpm());
                                    listener.onAdShow(mediationEcpmJson);
                                }
                                // The same ecpm object goes into the listener JSON and the
                                // key-value total, counted as AD_Type_Insert.
                                calculateAdKeyValue(activity, ad.getMediationManager().getShowEcpm(), NormalConfig.AD_Type_Insert);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                if (listener!= null) {
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (listener!= null) {
                                    listener.onAdSkip();
                                }
                            }
                        });
                        // The listener is attached first, so the show event that follows reaches
                        // it.
                        ad.showFullScreenVideoAd(activity);
                    }
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
    }

    /**
     * 显示Lemon原生广告
     *
     * @param activity
     * @param container
     * @param listener
     * @param posId
     * @param width
     * @param height
     */
    public void loadNativeAdLemon(Activity activity, final ViewGroup container,
        AdCallback listener, String posId, int width, int height) {

        AdRequestParams adRequestParams = new AdRequestParams();

        adRequestParams.setAdCount(1);
        // 广告位id
        adRequestParams.setPosId(posId);

        AppUtils.logDebug(this, "FuseAdManager nativeADLemon posId=" + posId);

        int expectedWidthPx;
        int expectedHeightPx;

        // A width of -1 means the screen width minus a 10 dp margin on each side. For example, a
        // 1080 px screen at density 3 has a 30 px margin, giving 1020 px.
        if (width == -1) {
            int horizontalMarginDp = 10;
            int margin = dpToPx(horizontalMarginDp, activity);

            int windowWidthPx = activity.getResources().getDisplayMetrics().widthPixels;
            expectedWidthPx = windowWidthPx - margin * 2;
        } else {
            // An explicit width is taken as dp and converted. For example, 320 at density 3 gives
            // 960 px.
            expectedWidthPx = dpToPx(width, activity);
        }

        if (height == -1) {
            // A height of -1 falls back to 240 dp, which is 720 px at density 3.
            expectedHeightPx = dpToPx(240, activity);
        } else {
            expectedHeightPx = dpToPx(height, activity);
        }
        adRequestParams.setImageWidth(expectedWidthPx);
        // 单位为px
        adRequestParams.setImageHeight(expectedHeightPx);

        // The container is handed to the loader, and the rendered view is also passed to the
        // caller through onLoadSuccess.
        AdSdk.getLoaderFactory().createLoader(activity).loadExpressFeedAd(adRequestParams, container, new com.seldenix.ssp.ad.api.feed.AdCallbackWrapper() {
            @Override
            public void onAdsLoaded(List<com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource> list) {
                // A null or empty result returns without any callback to the listener.
                if (list == null || list.isEmpty()) {
                    return;
                }
                // One ad is requested, but every returned entry gets its own callback, so several
                // entries would each report their show and render result.
                for (com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource expressAd : list) {
                    expressAd.setCallback(new com.seldenix.ssp.ad.base.callback.ExpressAdCallback() {
                        @Override
                        public void onAdShow(LMAdInfo adInfo) {
                            if (listener!= null) {
                                String lemonAdInfoJson = buildLemonAdInfoJson(adInfo);
                                listener.onAdShow(lemonAdInfoJson);
                            }
                            // Counted as AD_Type_Native; a native limitEcpmAdType caps these
                            // shows.
                            calculateAdKeyValue(activity, adInfo, NormalConfig.AD_Type_Native);
                        }

                        @Override
                        public void onRenderSuccess(View view) {
                            if (listener != null) {
                                listener.onLoadSuccess(view);
                            }
                        }

                        @Override
                        public void onRenderFail(int i, String s) {
                            if (listener!= null) {
                                String errorJson = buildErrorJson(i, s);
                                listener.onError(errorJson, String.valueOf(i), s);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (listener != null) {
                                listener.onAdClose();
                            }
                        }

                        @Override
                        public void onAdClick() {
                            if (listener!= null) {
                                listener.onAdClick();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (listener!= null) {
                    String errorJson = buildErrorJson(errorCode, msg);
                    listener.onError(errorJson, String.valueOf(errorCode), msg);
                }
            }
        });
    }

    public int dpToPx(float i, Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds non-negative results half up. For example, 110 dp
        // at density 2.75 gives 302.5 + 0.5 = 303 px.
        return (int) (i * density + 0.5f);
    }

    /**
     * An ecpm string that is null, empty or not numeric counts as 0.
     */
    private static double parseEcpm(String ecpm) {
        try {
            // Any other runtime exception from parsing is not caught here and reaches the caller.
            return Double.parseDouble(ecpm);
        } catch (NumberFormatException | NullPointerException e) {
            return 0d;
        }
    }



    public void loadPatchAdGromore(Activity activity,
        AdCallback listener, String posId, int width, int height,
        int layoutId) {

        // The defaults are 340 dp wide and 240 dp high, unlike the AdSdk native path, where -1
        // means screen width minus margins.
        if(width == -1){
            width = 340;
        }
        if(height == -1){
            height = 240;
        }

        AppUtils.logDebug(this, "FuseAdManager patchADGromore posId=" + posId);

        // Default-built parameter objects for the other mediated networks; they are passed through
        // the MediationAdSlot extras below under fixed keys.
        RequestParameters params = new RequestParameters.Builder().build();
        StyleParams styleParams = new StyleParams.Builder().build();
        final VideoOption option = new VideoOption.Builder().build();
        final DownAPPConfirmPolicy policy = DownAPPConfirmPolicy.NOConfirm;

        // The image size is given in pixels, while the express size below takes the raw dp
        // numbers. For example, 340 dp at density 3 gives 1020 px for the image and 340 for the
        // express view.
        int expectedWidthPx = dpToPx(width, activity);
        int expectedHeightPx = dpToPx(height, activity);

        TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mAdNative.loadFeedAd(new AdSlot.Builder().setCodeId(posId).setImageAcceptedSize(expectedWidthPx, expectedHeightPx).setAdCount(1)
            // 模板渲染使用的容器宽高
            .setExpressViewAcceptedSize(width, height).setMediationAdSlot(new MediationAdSlot.Builder()
                // 百度：仅在wi-fi网络下缓存视频
                .setExtraObject("key_baidu_cache_video_only_wifi", Boolean.TRUE)
                // 百度请求参数
                .setExtraObject("key_baidu_request_parameters", params)
                // 百度模板渲染样式参数
                .setExtraObject("key_baidu_native_smart_opt_style_params", styleParams)
                // 广点通最小视频时长
                .setExtraObject("key_gdt_min_video_duration", 1000)
                // 广点通最大视频时长
                .setExtraObject("key_gdt_max_video_duration", 2000)
                // 广点通视频参数
                .setExtraObject("key_gdt_video_option", option)
                // 广点通下载确认策略
                .setExtraObject("key_gdt_down_app_config_policy", policy).setMuted(false).setVolume(0.7f).build()).build(),
            new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errCode, String errMsg) {
                    if (listener != null) {
                        String errorJson = buildGromoreErrorJson(errCode, errMsg);
                        listener.onError(errorJson, String.valueOf(errCode), errMsg);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    // Only the first ad of the list is used. A null or empty list reports code -3
                    // through the JSON onError.
                    if (list != null && list.size() > 0) {
                        TTFeedAd ad = list.get(0);
                        // A null first ad ends the callback with no report to the listener.
                        if (ad != null) {
                            // Express ads render inside the SDK and return their own view. Other
                            // ads are built from a layout by NativeViewFactory.
                            if (ad.getMediationManager().isExpress()) {
                                AppUtils.logInfo(this, "patchADPangle onFeedAdLoad 模板渲染: " + posId);
                                ad.setExpressRenderListener(new MediationExpressRenderListener() {

                                    /**
                                     * 渲染成功回调
                                     * @param view 广告view
                                     * @param width 宽
                                     * @param height 高
                                     */
                                    @Override
                                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                        // The view handed to the caller comes from ad.getAdView(),
                                        // not from the view argument of this callback.
                                        if (listener != null) {
                                            listener.onLoadSuccess(ad.getAdView());
                                        }
                                        //设置广告的不喜欢回调
                                        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                                            @Override
                                            public void onShow() {
                                            }

                                            @Override
                                            public void onSelected(int position, String value, boolean enforce) {
                                                // Picking a dislike reason is reported as onAdClose.
                                                // Showing or cancelling the dislike menu sends
                                                // nothing.
                                                if (listener != null) {
                                                    listener.onAdClose();
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                            }

                                        });
                                    }

                                    @Override
                                    public void onAdShow() {
                                        if (listener != null) {
                                            String mediationEcpmJson = buildMediationEcpmJson(ad.getMediationManager().getShowEcpm());
                                            listener.onAdShow(mediationEcpmJson);
                                        }
                                        // Counted as AD_Type_Native, the same type used by the
                                        // AdSdk native path.
                                        calculateAdKeyValue(activity, ad.getMediationManager().getShowEcpm(), NormalConfig.AD_Type_Native);
                                    }

                                    @Override
                                    public void onAdClick() {
                                        if (listener != null) {
                                            listener.onAdClick();
                                        }
                                    }

                                    /**
                                     * 渲染失败回调
                                     * @param view  广告显示的View
                                     * @param msg 错误信息
                                     * @param code 错误码
                                     */
                                    @Override
                                    public void onRenderFail(View view, String msg, int code) {
                                        if (listener != null) {
                                            listener.onError(buildGromoreErrorJson(code, msg), String.valueOf(code), msg);
                                        }
                                    }

                                });
                                // render() is called after the listener is attached, so the render
                                // result reaches it.
                                ad.render();
                            } else {
                                AppUtils.logInfo(this, "patchADPangle onFeedAdLoad 自渲染: " + posId);
                                int resId = layoutId;
                                // -1 selects the exit-game layout as the default for self-rendered
                                // ads.
                                if (layoutId == -1) {
                                    resId = R.layout.layout_native_ad_item_exit_game_gromore;
                                }
                                // The same listener is given to NativeViewFactory, and the show
                                // and click events below are mapped to it.
                                View mAdView = NativeViewFactory.createFeedView(activity, resId, ad, listener, new TTNativeAd.AdInteractionListener() {
                                    @Override
                                    public void onAdShow(TTNativeAd nativeAd) {
                                        if (listener != null) {
                                            String mediationEcpmJson = buildMediationEcpmJson(ad.getMediationManager().getShowEcpm());
                                            listener.onAdShow(mediationEcpmJson);
                                        }
                                        calculateAdKeyValue(activity, ad.getMediationManager().getShowEcpm(), NormalConfig.AD_Type_Native);

                                    }

                                    @Override
                                    public void onAdClicked(View view, TTNativeAd nativeAd) {
                                        if (listener != null) {
                                            listener.onAdClick();
                                        }
                                    }

                                    @Override
                                    public void onAdCreativeClick(View view, TTNativeAd nativeAd) {
                                        if (listener != null) {
                                            listener.onAdClick();
                                        }
                                    }
                                });
                                // The dislike dialog is fetched twice, once for the null check and
                                // once to set the callback.
                                if (ad.getDislikeDialog(activity) != null) {
                                    ad.getDislikeDialog(activity).setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                                        @Override
                                        public void onShow() {
                                        }

                                        @Override
                                        public void onSelected(int position, String value, boolean enforce) {
                                            if (listener != null) {
                                                listener.onAdClose();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                        }


                                    });
                                }
                                // onLoadSuccess is sent after the view is built and the dislike
                                // callback is set, so the caller gets a view that is ready to add.
                                if (listener != null) {
                                    listener.onLoadSuccess(mAdView);
                                }
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(buildGromoreErrorJson(-3, "list is null"), "-3", "list is null");
                        }
                    }
                }

            });
    }


    /**
     * 游戏奖励后插屏广告
     *
     * @param activity 加载广告的Activity
     * @param listener 广告事件监听器
     */
    public void showInsertAfterGameRewardAd(Activity activity, AdCallback listener) {
        if (adConfig == null) {
            return;
        }
        String posId;
        // Orientation value 1 (portrait) picks the vertical slot; any other value picks the
        // horizontal one.
        if (activity.getResources().getConfiguration().orientation == 1) {
            posId = adConfig.getInsertAdAfterGameReward();
        } else {
            posId = adConfig.getInsertAdAfterGameRewardHor();
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            loadFullScreenAdLemon(activity, listener, posId);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            // Shares loadFullScreenAdGromore with the other insert entry points, so these ads go
            // through the same ready check and orientation rule.
            GromoreHelper.post(() -> showInsertAfterGameRewardGromore(activity, listener, posId));
        }
    }

    private void showInsertAfterGameRewardGromore(Activity activity, AdCallback listener, String posID) {
        loadFullScreenAdGromore(activity, listener, posID);
    }

    /**
     * 插屏广告
     *
     * @param position  0为开屏后弹窗广告，其余为游戏奖励后广告
     * @param activity  加载广告的Activity
     * @param listener  广告事件监听器
     */
    public void showInsetAdAds(int position, Activity activity, AdCallback listener) {
        if (adConfig == null) {
            return;
        }
        String posId;
        // 0 picks the after-splash slot; any other value picks the vertical after-game-reward
        // slot, whatever the screen orientation.
        if (position == 0) {
            posId = adConfig.getInsertAdAfterSplash();
        } else {
            posId = adConfig.getInsertAdAfterGameReward();
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            loadFullScreenAdLemon(activity, listener, posId);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showInsetAdGromore(activity, listener, posId));
        }
    }

    private void showInsetAdGromore(Activity activity, AdCallback listener, String posID) {
        loadFullScreenAdGromore(activity, listener, posID);
    }

    /**
     * 游戏存档点插屏广告
     *
     * @param activity 加载广告的Activity
     * @param listener 广告事件监听器
     */
    public void showGameCheckPointAd(Activity activity, AdCallback listener) {
        if (adConfig == null) {
            return;
        }
        String posId;
        // Same orientation rule as showInsertAfterGameRewardAd, applied to the check-point slots.
        if (activity.getResources().getConfiguration().orientation == 1) {
            posId = adConfig.getInsertAdGameCheckPoint();
        } else {
            posId = adConfig.getInsertAdGameCheckPointHor();
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            loadFullScreenAdLemon(activity, listener, posId);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showGameCheckPointGromore(activity, listener, posId));
        }
    }

    private void showGameCheckPointGromore(Activity activity, AdCallback listener, String posID) {
        loadFullScreenAdGromore(activity, listener, posID);
    }

    /**
     * 显示聊天室广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showChatRoomAd(Activity activity,@Nullable ViewGroup container, AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdChatRoom())) {
            return;
        }
        String posId;
        posId = adConfig.getNativeAdChatRoom();
        // On the AdSdk path the container receives the ad. On the TTAdSdk path the container is
        // not passed on, so the caller must add the view from onLoadSuccess itself.
        if (adPlate == FuseAdManager.lemonPlateId) {
            // -1, -1 means full width minus 10 dp margins and a height of 240 dp.
            loadNativeAdLemon(activity, container, listener, posId, -1, -1);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showChatRoomNativeAd(activity, listener));
        }
    }

    private void showChatRoomNativeAd(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdChatRoom();
        // -1 for all three values gives 340×240 dp and the default exit-game layout.
        loadPatchAdGromore(activity, listener, posId, -1, -1,-1);
    }

    /**
     * 显示底部原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showDialogBottomAdOne(Activity activity,ViewGroup container, AdCallback listener) {

        // Shares the dialog-bottom slot with the other showDialogBottomAd methods. On the TTAdSdk
        // path the container is not used.
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdDialogBottom())) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            // Full width minus margins, 110 dp high.
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdDialogBottom(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showDialogBottomNativeAdOne(activity, listener));
        }
    }

    private void showDialogBottomNativeAdOne(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdDialogBottom();
        // -1 width becomes 340 dp; the height stays 110 dp, with the default layout.
        loadPatchAdGromore(activity, listener, posId, -1, 110,-1);
    }


    /**
     * 显示底部原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showDialogBottomAdTwo(Activity activity,ViewGroup container, AdCallback listener) {

        // Same slot, sizes and paths as showDialogBottomAdOne.
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdDialogBottom())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdDialogBottom(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showDialogBottomNativeAdTwo(activity, listener));
        }
    }

    private void showDialogBottomNativeAdTwo(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdDialogBottom();
        // Loads the same 340×110 dp TTAdSdk request as the other dialog-bottom variants.
        loadPatchAdGromore(activity, listener, posId, -1, 110,-1);

    }

    /**
     * 显示发现页原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showFindPageAd(Activity activity,@Nullable ViewGroup container, AdCallback listener) {

        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdFindPage())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            // A fixed 164×260 dp on both paths.
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdFindPage(), 164, 260);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showFindPageNativeAd(activity, listener));
        }

    }

    private void showFindPageNativeAd(Activity activity,AdCallback listener) {
        String posId = adConfig.getNativeAdFindPage();
        // Same size as the AdSdk request, with the find-page layout for self-rendered ads.
        loadPatchAdGromore(activity, listener, posId, 164, 260,R.layout.layout_native_ad_item_find_gromore);
    }

    /**
     * 显示论坛广场原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showForumSquareAd(Activity activity, @Nullable ViewGroup container,AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdForumSquare())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            // -1, -1 gives the AdSdk default width and a height of 240 dp.
            loadNativeAdLemon(activity, container,listener, adConfig.getNativeAdForumSquare(), -1, -1);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showForumSquareNativeAd(activity, listener));
        }
    }

    private void showForumSquareNativeAd(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdForumSquare();
        // All defaults: 340×240 dp with the exit-game layout.
        loadPatchAdGromore(activity, listener, posId, -1, -1,-1);
    }

    /**
     * 显示游戏内底部栏广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showBannerAdGameRunning(Activity activity,ViewGroup container, AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getBannerAdGameRunning())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            // Full width minus margins by 110 dp, like the dialog-bottom slot.
            loadNativeAdLemon(activity, container,listener, adConfig.getBannerAdGameRunning(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showBannerAdGameRunningDirect(activity, listener));
        }
    }

    private void showBannerAdGameRunningDirect(Activity activity, AdCallback listener) {
        String posId = adConfig.getBannerAdGameRunning();
        // The in-game bottom layout is used for self-rendered ads.
        loadPatchAdGromore(activity, listener, posId, -1, 110,R.layout.layout_native_ad_game_bottom);
    }

    /**
     * 显示游戏加载界面原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showGameLoadingAd(Activity activity,@Nullable ViewGroup container, AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdGameLoading())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            // Uses AdSdk defaults for both width and height.
            loadNativeAdLemon(activity, container,listener, adConfig.getNativeAdGameLoading(), -1, -1);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showGameLoadingNativeAd(activity, listener));
        }
    }

    private void showGameLoadingNativeAd(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdGameLoading();
        // TTAdSdk defaults: 340×240 dp with the exit-game layout.
        loadPatchAdGromore(activity, listener, posId, -1, -1,-1);
    }

    /**
     * 显示底部原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showDialogBottomAdThree(Activity activity,ViewGroup container, AdCallback listener) {

        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdDialogBottom())) {
            return;
        }
        if (adPlate == FuseAdManager.lemonPlateId) {
            // Same slot and sizes as the other dialog-bottom variants.
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdDialogBottom(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showDialogBottomNativeAdThree(activity, listener));
        }
    }


    private void showDialogBottomNativeAdThree(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdDialogBottom();
        // Same TTAdSdk request as the other dialog-bottom variants.
        loadPatchAdGromore(activity, listener, posId, -1, 110,-1);
    }

    /**
     * 显示底部原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showDialogBottomAdFour(Activity activity,ViewGroup container, AdCallback listener) {

        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdDialogBottom())) {
            return;
        }

        // Same slot and sizes as the other dialog-bottom variants.
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdDialogBottom(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showDialogBottomNativeAdFour(activity, listener));
        }
    }

    private void showDialogBottomNativeAdFour(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdDialogBottom();
        // Same TTAdSdk request as the other dialog-bottom variants.
        loadPatchAdGromore(activity, listener, posId, -1, 110,-1);
    }

    /**
     * 显示底部原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showDialogBottomAdFive(Activity activity,ViewGroup container, AdCallback listener) {

        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdDialogBottom())) {
            return;
        }

        // Same slot and sizes as the other dialog-bottom variants.
        if (adPlate == FuseAdManager.lemonPlateId) {
            loadNativeAdLemon(activity,container, listener, adConfig.getNativeAdDialogBottom(), -1, 110);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showDialogBottomNativeAdFive(activity, listener));
        }

    }

    private void showDialogBottomNativeAdFive(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdDialogBottom();
        // Same TTAdSdk request as the other dialog-bottom variants.
        loadPatchAdGromore(activity, listener, posId, -1, 110,-1);
    }

    /**
     * 显示游戏退出弹窗大尺寸原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showGameExitLargeAd(Activity activity, ViewGroup container,AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdGameExitDialog())) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            // The large variant uses 320×230 dp on both paths; the small variant below uses
            // 270×200 dp with the same slot.
            loadNativeAdLemon(activity, container,listener, adConfig.getNativeAdGameExitDialog(), 320, 230);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showGameExitNativeAdLarge(activity, listener));
        }
    }

    private void showGameExitNativeAdLarge(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdGameExitDialog();
        // Both exit sizes share the exit-game layout.
        loadPatchAdGromore(activity, listener, posId, 320, 230,R.layout.layout_native_ad_item_exit_game_gromore);
    }

    /**
     * 显示游戏退出弹窗小尺寸原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showGameExitSmallAd(Activity activity, ViewGroup container,AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdGameExitDialog())) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            // Same exit-dialog slot as the large ad, at the smaller 270×200 dp.
            loadNativeAdLemon(activity, container,listener, adConfig.getNativeAdGameExitDialog(), 270, 200);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showGameExitNativeAdSmall(activity, listener));
        }
    }

    private void showGameExitNativeAdSmall(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdGameExitDialog();
        loadPatchAdGromore(activity, listener, posId, 270, 200,R.layout.layout_native_ad_item_exit_game_gromore);
    }

    /**
     * 显示搜索页原生广告
     *
     * @param activity
     * @param container
     * @param listener
     */
    public void showSearchPageAd(Activity activity, ViewGroup container,AdCallback listener) {
        if (adConfig == null || TextUtils.isEmpty(adConfig.getNativeAdSearchPage())) {
            return;
        }

        if (adPlate == FuseAdManager.lemonPlateId) {
            // Full width minus margins, 120 dp high.
            loadNativeAdLemon(activity, container,listener, adConfig.getNativeAdSearchPage(), -1, 120);
        } else if (adPlate == FuseAdManager.gromorePlateId) {
            GromoreHelper.post(() -> showSearchPageNativeAd(activity, listener));
        }
    }


    private void showSearchPageNativeAd(Activity activity, AdCallback listener) {
        String posId = adConfig.getNativeAdSearchPage();
        // The search layout is used for self-rendered ads.
        loadPatchAdGromore(activity, listener, posId, -1, 120,R.layout.layout_native_ad_item_search_gromore);
    }

    public String buildErrorJson(int errCode,String message){
        JSONObject object = new JSONObject();
        try {
            // Produces {"ErrorCode":code,"Message":message}. With org.json, a null message removes
            // the key, so code 3 with a null message gives {"ErrorCode":3}.
            object.put("ErrorCode",errCode);
            object.put("Message",message);
        }catch (Exception exception){

        }
        // Any exception while filling the object is swallowed, so whatever keys were set before it
        // are returned.
        return object.toString();
    }

    public String buildGromoreErrorJson(int errCode,String message){
        JSONObject object = new JSONObject();
        try {
            object.put("ErrorCode",errCode);
            object.put("Message",message);
            // The same two keys as buildErrorJson plus empty PlatformCode and PlatformMSG strings,
            // so TTAdSdk errors always carry four keys when the message is non-null.
            object.put("PlatformCode","");
            object.put("PlatformMSG","");
        }catch (Exception exception){

        }
        return object.toString();
    }

    public String buildLemonAdInfoJson(LMAdInfo lmAdInfo){
        JSONObject object = new JSONObject();
        try {
            // A null lmAdInfo throws in the first getter; the catch swallows it and "{}" is
            // returned.
            object.put("ecpm", lmAdInfo.getEcpm());
            object.put("originId", lmAdInfo.getOriginId());
            object.put("uuid", lmAdInfo.getUuid());
            object.put("reqAdType", lmAdInfo.getReqAdType());
            object.put("slotId", lmAdInfo.getSlotId());
        }catch (Exception exception){

        }
        return object.toString();
    }

    public String buildMediationEcpmJson(MediationAdEcpmInfo mediationAdEcpmInfo){
        JSONObject object = new JSONObject();
        try {
            // The slot id is written under AdNetworkPlatformId and the ecpm under PreEcpm. A null
            // info object yields "{}".
            object.put("AdNetworkPlatformId", mediationAdEcpmInfo.getSlotId());
            object.put("PreEcpm", mediationAdEcpmInfo.getEcpm());
            object.put("ReqBiddingType", mediationAdEcpmInfo.getReqBiddingType());
            object.put("RequestId", mediationAdEcpmInfo.getRequestId());
        }catch (Exception exception){

        }
        return object.toString();
    }


    private void preloadGromoreAds(Activity activity, List<String> reward, List<String> insert) {
        if (adConfig == null) return;
        // Uses the requested orientation, like the show paths, so the preloaded slots match what
        // showRewardAdGromore and loadFullScreenAdGromore will request.
        int screenOrientation = activity.getRequestedOrientation();
        int orientation;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 横屏
            orientation = 2;
        } else {
            // 竖屏
            orientation = 1;
        }
        List<MediationPreloadRequestInfo> preloadRequestInfos = new ArrayList<>();
        if(reward != null){
            for (String id : reward) {
                // Each id gets its own MediationAdSlot and AdSlot, built with the same fields as
                // the matching show request.
                MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setExtraObject("gromoreExtra", "gromore").setMuted(false) // 是否静音
                    .setVolume(0.7f) // 设置声音大小
                    .build();

                AdSlot adSlot = new AdSlot.Builder().setCodeId(id).setAdCount(1).setUserID("user123")
                    .setOrientation(orientation).setMediationAdSlot(mediationAdSlot).build();
                // Each preload entry lists only its own id.
                List<String> adNetworkSlotIds = new ArrayList<>();
                // 预请求的广告位id
                adNetworkSlotIds.add(id);

                // 7：激励视频
                preloadRequestInfos.add(new MediationPreloadRequestInfo(7, adSlot, adNetworkSlotIds));
            }
        }
        if(insert != null){
            for (String id : insert) {
                MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setExtraObject("gromoreExtra", "gromore").setMuted(false) // 是否静音
                    .setVolume(0.7f) // 设置声音大小
                    .build();

                AdSlot adSlot = new AdSlot.Builder().setCodeId(id).setAdCount(1).setUserID("user123")
                    .setOrientation(orientation).setMediationAdSlot(mediationAdSlot).build();
                List<String> adNetworkSlotIds = new ArrayList<>();
                // 预请求的广告位id
                adNetworkSlotIds.add(id);

                // 8：全屏视频
                preloadRequestInfos.add(new MediationPreloadRequestInfo(8, adSlot, adNetworkSlotIds));
            }
        }
        // All reward and insert entries are sent in one batch call to the mediation manager.
        TTAdSdk.getMediationManager().preload(activity, preloadRequestInfos, 2, 2);
    }

    /**
     * Takes raw Lists from preloadRewardAds and passes them unchanged to preloadGromoreAds.
     */
    private void preloadAds(Activity activity, List rewardIds, List insertIds) {
        preloadGromoreAds(activity, rewardIds, insertIds);
    }


    /**
     * The callback used by every ad format here. SDK errors arrive as (JSON, code, message)
     * through the three-argument onError. The two-argument onError is used by the AdSdk splash
     * timeout ("-1") and by AdSdk reward playback (nulls). onLoadSuccess carries null for splash
     * ads and the ad view for native ads.
     */
    public interface AdCallback {
        void onError(String errCode, String message);

        void onLoadSuccess(View view);

        void onError(String errCode, String errCode2, String message);

        void onAdShow(String adInfoJson);

        void onAdClick();

        void onAdClose();

        void onAdSkip();
    }
}
