/*
 * Runs app startup behind a splash screen: on first launch a privacy dialog must be accepted,
 * after which doSplashMainTask starts SDKs, a fallback progress loop and a server request for ad
 * configuration. The requestAdId reply decides the stored "mainType" and either shows a splash ad
 * or goes straight to mixedStartLogic. mixedStartLogic picks the destination activity and may
 * fetch a game (shortcut, shared link or channel pick) into gameDTO before toMainActivity launches
 * it. Ad callbacks, the countdown, the progress loop and onResume can all reach toMainActivity,
 * and isToMain lets only the first of them launch. State is shared through fields and MMKV keys
 * such as "mainType", "firstRunTime" and "oaid".
 */
package com.raldador.youzi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b.g.a.a.g;

import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.raldador.kqw.R;
import com.raldador.youzi.MyApplication;
import com.raldador.youzi.ad.FuseAdManager;
import com.raldador.youzi.network.GameApi;
import com.raldador.youzi.network.observer.ApiObserver;
import com.raldador.youzi.network.observer.ApiSubscriber;
import com.raldador.youzi.bean.AdId;
import com.raldador.youzi.bean.Game;
import com.raldador.youzi.bean.JsonObjectLog;
import com.raldador.youzi.util.AppUtils;
import com.raldador.youzi.widget.CountDownTimerButton;
import com.raldador.youzi.widget.MyAlertDialog;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity {

    public FrameLayout mSplashContainer;
    public CountDownTimerButton countDownTimerButton;
    /**
     * Destination chosen by mixedStartLogic from "mainType". While null, toMainActivity first runs
     * mixedStartLogic(1) to choose one.
     */
    Intent intentToMain;
    /**
     * Game handed to the next screen as the "preGame" extra. It is filled from shortcut JSON, a
     * shared-link lookup, the channel pick or the first entry of the app's game list, and may stay
     * null.
     */
    public Game.GameDTO gameDTO;
    private FuseAdManager mADAllianceSDK;
    String shortCutGameJson;
    /**
     * Set once the next activity is started. Every path into toMainActivity checks it, so repeated
     * triggers do not open a second screen.
     */
    boolean isToMain;
    private MyAlertDialog ppDialog;
    /**
     * Set by the countdown's first callback so that the countdown's onFinish does not launch a
     * second time.
     */
    private boolean alreadyToMain = false;
    /**
     * Fake load value advanced by runnableGameLoad, in the same units as splashProgress.
     */
    int loadingprogress = 0;
    public ProgressBar splashProgress;
    /**
     * Posts runnableGameLoad on the thread that built the activity, which is the main thread.
     */
    Handler handler = new WeakHandler(this);
    /**
     * Once InitCert has succeeded, later initOaid retries skip certificate and SDK setup and only
     * re-check the stored oaid.
     */
    private boolean isCertInit = false;
    /**
     * Limits initOaid: the guard admits counts 0 through 15, so at most 16 passes run.
     */
    private int getOaidCount = 0;
    /**
     * Set from a link's "gameId" parameter. A value above 0 makes the no-game paths call
     * getShareGame.
     */
    private int gameId;
    private int clickNumDebugMode = 0;


    @Override
    public int getContentId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViewBefore() {
        // Stops the process before any view work if the package, signature or ad config checks
        // fail.
        setFullScreen();
        if (!safetyVerification()) {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void initView() {
        // Present only when started from a game shortcut; mixedStartLogic then calls
        // startShortCutGame.
        shortCutGameJson = getIntent().getStringExtra("gameJson");
        countDownTimerButton = findViewById(R.id.btJumpToMain);
        mSplashContainer = findViewById(R.id.mSplashContainer);
        splashProgress = findViewById(R.id.splashProgress);

        // The value must be numeric when non-empty, because Integer.parseInt throws on anything
        // else.
        String adPlate = g.a(getApplicationContext(), "adPlate");
        if (!TextUtils.isEmpty(adPlate)) {
            MMKV.defaultMMKV().encode("adPlateWalle", Integer.parseInt(adPlate));
        }

        // Consent is stored only when the dialog's agree button is pressed. Until then every
        // launch shows the dialog, and the dialog runs doSplashMainTask itself.
        if (!MMKV.defaultMMKV().decodeBool("agreePrivacyPolicy", false)) {
            showPrivacyPolicyDialog();
        } else {
            doSplashMainTask();
        }

    }

    private void doSplashMainTask() {
        // Starts the network request first and the fallback progress loop next, so the app moves
        // on even if the request never answers.
        requestAdId();
        showSplashLoadingUI();
        initOaid();
        initUMENG();
        // The link listener may set gameId, which later decides whether mixedStartLogic or
        // getChannelPreGame calls getShareGame.
        MobclickLink.handleUMLinkURI(this, getIntent().getData(), umLinkAdapter);
        Tencent.setIsPermissionGranted(true);
        //获取一次umid
        if (TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("umid", null)))
            MMKV.defaultMMKV().encode("umid", UMConfigure.getUMIDString(this));
        ((MyApplication) getApplicationContext()).initSdk();
        // These settings are passed to QbSdk before initX5Environment so they are in place when
        // the environment starts.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, null);
    }

    /**
     * Builds a fingerprint of the signing certificate: the hashCode of the first signature as a
     * decimal string, then AppUtils.md5 of that string. If the package lookup fails, the hashed
     * string is "0".
     */
    public String getSignature() {
        String signature = "0";
        PackageManager pm = getPackageManager();
        try {
            // 通过包管理器获得指定包名包含签名的包信息
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signature = String.valueOf((packageInfo.signatures[0].hashCode()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return AppUtils.md5(signature);
    }

    /**
     * 混合的启动逻辑
     *
     * @param type 倒计时时长
     */
    public void mixedStartLogic(int type) {
        // Example: with mainType 0, no shortcut, gameId 0 and a launch more than 5 s after
        // firstRunTime, a type of 2 starts a countdown of 2 and a type of 0 jumps at once. Callers
        // pass 2 when no ad is shown, 0 after an ad ends and 1 from toMainActivity.
        int ft = MMKV.defaultMMKV().decodeInt("mainType", 0);
        AppUtils.logDebug(this, "mixedStartLogic final mainType: " + ft);
        if (ft == 0) {
            intentToMain = new Intent(this, MainActivity.class);
        } else if (ft == 1) {
            intentToMain = new Intent(this, VideoMainActivity.class);
        } else if (ft == 2) {
            intentToMain = new Intent(this, ExamineMainActivity.class);
        }
        // Modes 1 and 2 use the app's first loaded game. If there is none, they fall back to the
        // channel's recommended game.
        if (ft == 1 || ft == 2) {
            List<Game> gameList = ((MyApplication) getApplicationContext()).getGameList();
            if (gameList != null && gameList.size() > 0 && gameList.get(0) != null) {
                gameDTO = gameList.get(0).getGame();
                toMainActivity();
            } else {
                gameId = 598;
                getChannelPreGame();
            }
        } else {
            if (!TextUtils.isEmpty(shortCutGameJson)) {
                startShortCutGame();
            } else if (gameId > 0){
                getShareGame();
            } else {
                // The fallback default is the current time, so a missing "firstRunTime" counts as
                // first run: the difference is about 0, which is under the 5000 ms limit.
                if (Math.abs(System.currentTimeMillis() - MMKV.defaultMMKV().decodeLong("firstRunTime", System.currentTimeMillis())) < (5 * 1000)) {
                    getChannelPreGame();
                } else if (type > 0) {
                    startCountDown(type);
                } else {
                    toMainActivity();
                }
            }
        }
    }

    //初始化OAID
    private void initOaid() {
        // Repeats while no oaid is stored. The InitSdk callback may store it later, so each
        // recursive pass checks MMKV again, within the getOaidCount limit.
        if (TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("oaid"))) {
            //通过openFile打开并读取certificate文件
            if (getOaidCount <= 15) {
                ++getOaidCount;
                if (!isCertInit) {
                    try {
                        // The certificate is read from a file named after the package plus
                        // ".cert.pem".
                        String cert = AppUtils.readCertFile(SplashActivity.this, getPackageName() + ".cert.pem");
                        isCertInit = MdidSdkHelper.InitCert(SplashActivity.this, cert);
                        MdidSdkHelper.InitSdk(this, true, true, false, false, idSupplier -> {
                            // Whatever the supplier returns is written to "oaid", and this is the
                            // value later passes check for.
                            String oaid = idSupplier.getOAID();
                            MMKV.defaultMMKV().encode("oaid", oaid);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(MMKV.defaultMMKV().decodeString("oaid")))
                    initOaid();
            }
        }
    }

    /**
     * 友盟
     */
    private void initUMENG() {
        UMConfigure.setLogEnabled(true);
        //初始化友盟
        String channel = JsonObjectLog.getChannel();
        String subChannel = JsonObjectLog.getSubChannel();
        // The channel label sent to UMConfigure is subChannel and channel joined by "_", for
        // example "a_b".
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", subChannel + "_" + channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        //微信
        PlatformConfig.setWeixin("kkkkkkkk", "kkkkkkkk");
        PlatformConfig.setWXFileProvider(getPackageName() + ".fileprovider");
        //QQ
        PlatformConfig.setQQZone("kkkkkkkk", "kkkkkkkk");
        PlatformConfig.setQQFileProvider(getPackageName() + ".fileprovider");
        // Page views are collected automatically, so activities need no manual page calls.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Only onLink acts. It copies a numeric "gameId" parameter into gameId; if the parameter is
     * missing, parseInt(null) throws and gameId keeps its old value.
     */
    private UMLinkListener umLinkAdapter = new UMLinkListener() {
        @Override
        public void onInstall(HashMap<String, String> params, Uri uri) {
        }

        @Override
        public void onLink(String s, HashMap<String, String> hashMap) {
            if (!hashMap.isEmpty()) {
                try {
                    gameId = Integer.parseInt(hashMap.get("gameId"));
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void onError(String s) {
            AppUtils.logWithTag("umListenerError", s);
        }
    };

    //安全校验
    private boolean safetyVerification() {
        // 获取当前程序的包名
        String packageName = getPackageName();
        // Three checks must all pass: the package name is on this list, the signing fingerprint
        // equals SIGNATURE, and the MD5 of the asset "ad_fuse_ids.json" equals expectedAdSign. Any
        // other case returns false.
        if (packageName.equals("com.raldador.youzi")
                || packageName.equals("com.raldador.youzi.oc")
                || packageName.equals("com.raldador.baijing")
                || packageName.equals("com.raldador.mmwan")
                || packageName.equals("com.raldador.new211xyx")
                || packageName.equals("com.raldador.newfruit")
                || packageName.equals("com.raldador.mhcy")
                || packageName.equals("com.raldador.hzyc")
                || packageName.equals("com.raldador.neworange")
                || packageName.equals("com.raldador.zgmjb")
                || packageName.equals("com.raldador.rxtj")
                || packageName.equals("com.raldador.hlcpp")
                || packageName.equals("com.raldador.wwxw")
                || packageName.equals("com.raldador.wyjz")
                || packageName.equals("com.raldador.msdzz")
                || packageName.equals("com.raldador.mjdzt")
                || packageName.equals("com.raldador.bjxyx")
                || packageName.equals("com.raldador.zjnn")
                || packageName.equals("com.raldador.xxbyts")
                || packageName.equals("com.raldador.zjkll")
                || packageName.equals("com.raldador.kqw")
                || packageName.equals("com.raldador.mmd")) {
            // 校验签名信息
            String SIGNATURE = "0ACF23448DBF4635892BB74470EDEDF0"; // 此为MD5加密后的签名信息
            String s = getSignature();
            if (SIGNATURE.equals(s)) {
                // 校验广告配置文件
                String adSign = AppUtils.md5(AppUtils.readAssetFile(this, "ad_fuse_ids.json"));
                String expectedAdSign = "9E3D83317EBA5A44C2721D50604CDBFC";
                return expectedAdSign.equals(adSign);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 连续点击5次切换调试模式
     */
    void changeDebugMode() {
        // There is no time window: every fifth title tap, however far apart, flips "openLog" and
        // WebView debugging, then the count restarts at 0.
        ++clickNumDebugMode;
        if (clickNumDebugMode >= 5) {
            boolean openLog = MMKV.defaultMMKV().decodeBool("openLog", false);
            WebView.setWebContentsDebuggingEnabled(!openLog);
            MMKV.defaultMMKV().encode("openLog", !openLog);
            AppUtils.showToast("调试模式已" + (openLog ? "关闭" : "开启"));
            clickNumDebugMode = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This class clears the flag in onPause, so a resume jumps to main only if the flag is
        // already set when onResume runs.
        if (AdDispatcher.splashStarted) {
            toMainActivity();
        }
        AdDispatcher.splashStarted = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdDispatcher.splashStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ppDialog != null) ppDialog.dismiss();
        // Stops the progress loop so it cannot call toMainActivity on a destroyed activity.
        handler.removeCallbacks(runnableGameLoad);
        countDownTimerButton.stopTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the running splash can still update gameId.
        MobclickLink.handleUMLinkURI(this, intent.getData(), umLinkAdapter);
    }

    public void getShareGame() {
        // Both outcomes end in toMainActivity; on error gameDTO keeps whatever it held before.
        GameApi.getService(1).getGameById(gameId, new ApiSubscriber<Game.GameDTO>(this,
                new ApiObserver<Game.GameDTO>() {
                    @Override
                    public void onNext(Game.GameDTO game) {
                        AppUtils.logDebug(this, "getShareGame onNext: " + game.getName());
                        gameDTO = game;
                        toMainActivity();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logDebug(this, "getShareGame onError: " + e.getMessage());
                        // 进入主界面
                        toMainActivity();
                    }
                }, false, false));
    }

    /**
     * 获取渠道推荐的游戏
     */
    public void getChannelPreGame() {
        AppUtils.logDebug(this, "getChannelPreGame");
        // A null result or an error falls back to the shared game when gameId is above 0, and
        // otherwise goes straight to the main screen.
        GameApi.getService(1).getChannelPreGame(JsonObjectLog.getSubChannel(), new ApiSubscriber<Game.GameDTO>(this,
                new ApiObserver<Game.GameDTO>() {
                    @Override
                    public void onNext(Game.GameDTO game) {
                        if (game != null) {
                            AppUtils.logDebug(this, "getChannelPreGame onNext: " + game.getName());
                            gameDTO = game;
                            toMainActivity();
                        } else {
                            if (gameId > 0){
                                getShareGame();
                            } else {
                                toMainActivity();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.logDebug(this, "getChannelPreGame onError: " + e.getMessage());
                        // 进入主界面
                        if (gameId > 0){
                            getShareGame();
                        } else {
                            toMainActivity();
                        }
                    }
                }, false, false));
    }

    public void requestAdId() {
        // Read before the request and captured by the reply callback as the mainType used for
        // clicked ads.
        String adPlate = g.a(getApplicationContext(), "mainType");
        AppUtils.logDebug(this, "requestAdId walle mainType: " + adPlate);

        GameApi.getService(1).requestAdId(getPackageName(),
                JsonObjectLog.getOaid(this),
                AppUtils.getDeviceId(this),
                JsonObjectLog.getAndroidId(this),
                MMKV.defaultMMKV().decodeString("ip"),
                System.getProperty("http.agent"),
                new ApiSubscriber<AdId>(this,
                        new ApiObserver<AdId>() {
                            @Override
                            public void onNext(AdId data) {
                                if (data != null) {
                                    boolean clicked = data.isClicked();
                                    // 根据渠道和广告点击情况决定主界面类型
                                    String sub_channel = JsonObjectLog.getSubChannel();
                                    // "mainType" rules: a sub channel containing "tou_00" gives 0,
                                    // an unclicked ad gives 2, and a clicked ad gives the parsed
                                    // adPlate, or keeps the stored value when adPlate is empty.
                                    if (sub_channel.contains("tou_00")) {
                                        MMKV.defaultMMKV().encode("mainType", 0);
                                    } else {
                                        if (!clicked) {
                                            MMKV.defaultMMKV().encode("mainType", 2);
                                        } else {
                                            if (!TextUtils.isEmpty(adPlate)) {
                                                MMKV.defaultMMKV().encode("mainType", Integer.parseInt(adPlate));
                                            }
                                        }
                                    }
                                    AppUtils.logInfo(SplashActivity.this, "requestAdId = " + data.toString());
                                    MMKV.defaultMMKV().encode("adId", data);
                                    mADAllianceSDK = FuseAdManager.getInstance();
                                    // If the ad SDK cannot start, no ad is shown and a countdown
                                    // of 2 runs instead.
                                    if (!mADAllianceSDK.initAdSdk(getApplication())) {
                                        mixedStartLogic(2);
                                        return;
                                    }

                                    // Chooses the first-run or regular splash slot and code once,
                                    // at construction, using the same 5-second firstRunTime
                                    // window. The code is "" when FuseAdManager.adConfig is null.
                                    class AdCallbackDef implements FuseAdManager.AdCallback {

                                        boolean firstRun;
                                        String slotId;
                                        String adCodeId;

                                        public AdCallbackDef() {
                                            firstRun = Math.abs(System.currentTimeMillis() - MMKV.defaultMMKV().decodeLong("firstRunTime", System.currentTimeMillis())) < (5 * 1000);
                                            slotId = firstRun ? FuseAdManager.firstSplashAdSlot : FuseAdManager.splashAdSlot;
                                            AdId advert = FuseAdManager.adConfig;
                                            if (advert == null)
                                                adCodeId = "";
                                            else
                                                adCodeId = firstRun ? advert.getFirstSplashAd() : advert.getSplashAd();
                                        }

                                        @Override
                                        public void onAdClick() {
                                            AppUtils.reportAdEvent(SplashActivity.this, "s", "d", -1,
                                                    slotId, adCodeId);
                                        }

                                        @Override
                                        public void onAdShow(String s) {
                                            AppUtils.reportAdShowEvent(SplashActivity.this,
                                                    "s", "o", -1,
                                                    s, slotId, adCodeId);
                                        }

                                        @Override
                                        public void onAdClose() {
                                            // Once the ad has run, the app moves on without a
                                            // countdown.
                                            mixedStartLogic(0);
                                        }

                                        @Override
                                        public void onAdSkip() {
                                            mixedStartLogic(0);
                                        }

                                        @Override
                                        public void onError(String s, String s1) {
                                            mixedStartLogic(0);
                                            AppUtils.reportAdEvent(SplashActivity.this, "s", "e", -1,
                                                    slotId, adCodeId);
                                        }

                                        @Override
                                        public void onError(String es, String s, String s1) {
                                            mixedStartLogic(0);
                                            AppUtils.reportAdErrorEvent(SplashActivity.this, "s", "e", -1,
                                                    es, slotId, adCodeId);
                                        }

                                        @Override
                                        public void onLoadSuccess(View view) {
                                            // The bar is hidden, but runnableGameLoad keeps
                                            // counting, so its fallback jump still applies while
                                            // the ad is showing.
                                            hideSplashLoadingUI();
                                        }
                                    }

                                    // Ad selection: within 5 s of firstRunTime the first-run ad
                                    // shows. Otherwise an ad shows only if more than 60 s have
                                    // passed since lastBackgroundTime, and a value of 0 always
                                    // qualifies. Example: returning 30 s after going to the
                                    // background skips the ad and runs a countdown of 2.
                                    if (Math.abs(System.currentTimeMillis() - MMKV.defaultMMKV().decodeLong("firstRunTime", System.currentTimeMillis())) < (5 * 1000)) {
                                        mADAllianceSDK.showFirstSplashAd(SplashActivity.this, mSplashContainer, new AdCallbackDef());
                                    } else if ((System.currentTimeMillis() - MyApplication.lastBackgroundTime) > 60 * 1000) {
                                        mADAllianceSDK.showSplashAd(SplashActivity.this, mSplashContainer, new AdCallbackDef());
                                        // Reset to 0 so the next splash passes the 60-second test.
                                        MyApplication.lastBackgroundTime = 0;
                                    } else {
                                        mixedStartLogic(2);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AppUtils.logDebug(this, "requestAdId onError: " + e.getMessage());
                                // A failed DNS lookup shows a network error toast. Every error
                                // then continues the startup flow.
                                if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
                                    AppUtils.showToast("网络异常,请检查网络");
                                }
                                String sub_channel = JsonObjectLog.getSubChannel();
                                if (sub_channel.contains("tou_00")) {
                                    MMKV.defaultMMKV().encode("mainType", 0);
                                } else if (!MMKV.defaultMMKV().containsKey("mainType")) {
                                    MMKV.defaultMMKV().encode("mainType", 2);
                                }
                                mixedStartLogic(2);
                            }
                        }, false, false));
    }

    public void hideLoadingProgressUI() {
        // Fills the bar to its max before hiding it.
        splashProgress.setProgress(splashProgress.getMax());
        splashProgress.setVisibility(View.INVISIBLE);
    }

    public void hideSplashLoadingUI() {
        // Ad callbacks may arrive off the main thread, so the view change is posted to the UI
        // thread.
        runOnUiThread(this::hideLoadingProgressUI);
    }

    public void showSplashLoadingUI() {
        splashProgress.setVisibility(View.VISIBLE);
        handler.post(runnableGameLoad);
    }

    public void startCountDown(int countDown) {
        // The first callback (the button action) and onFinish can both fire; alreadyToMain and
        // isToMain make sure only one launch happens.
        countDownTimerButton.startCountDownTime(countDown, () -> {
            alreadyToMain = true;
            countDownTimerButton.stopTimer();
            toMainActivity();
        }, new CountDownTimerButton.CountDownListener() {
            @Override
            public void onTick(int i, int total) {

            }

            @Override
            public void onFinish() {
                if (!alreadyToMain) {
                    toMainActivity();
                }
            }
        });
    }

    public void startShortCutGame() {
        // Adds the shortcut flag to the intent mixedStartLogic has just chosen. The JSON is parsed
        // as a Game wrapper, and its inner game becomes gameDTO.
        intentToMain.putExtra("gameFromShortcut", true);
        //初始化游戏
        Gson gson = new Gson();
        gameDTO = gson.fromJson(shortCutGameJson, Game.class).getGame();
        toMainActivity();
    }

    Runnable runnableGameLoad = new Runnable() {
        @Override
        public void run() {
            // Steps slow down as the value grows: 100 ticks of 40 reach 4000, 200 of 15 reach
            // 7000, 400 of 5 reach 9000 and 500 of 2 reach 10000. With a max of 10000 that is 1200
            // ticks, about 24 s at 20 ms per tick.
            if (loadingprogress >= 0 && loadingprogress < 4000) {
                loadingprogress += 40;
            } else if (loadingprogress >= 4000 && loadingprogress < 7000) {
                loadingprogress += 15;
            } else if (loadingprogress >= 7000 && loadingprogress < 9000) {
                loadingprogress += 5;
            } else if (loadingprogress >= 9000 && loadingprogress < 10000) {
                loadingprogress += 2;
            }
            splashProgress.setProgress(loadingprogress);

            // The loop ends only when loadingprogress reaches the bar's max. At that point it
            // forces the jump unless a launch has already happened.
            if (loadingprogress < splashProgress.getMax()) {
                handler.postDelayed(this, 20);
            } else {  // LODING 完毕
                // 进入主界面
                if (!isToMain) {
                    AppUtils.logInfo(SplashActivity.this, "保底倒计时完毕：强制跳转到主界面");
                    toMainActivity();
                }
            }
        }
    };

    public void toMainActivity() {
        if (!isToMain) {
            if (intentToMain == null) {
                mixedStartLogic(1);
            } else {
                // Before starting the next screen, the chosen game is attached as "preGame".
                // isToMain is set right after startActivity so no later trigger repeats the
                // launch.
                intentToMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intentToMain.putExtra("preGame", (Serializable) gameDTO);
                startActivity(intentToMain);
                isToMain = true;
                finish();
            }
        }
    }

    public void showPrivacyPolicyDialog() {
        View dialogPp = View.inflate(this, R.layout.layout_privacy_policy, null);
        TextView tvPp = dialogPp.findViewById(R.id.privacyPolicyTv);
        TextView tvPpTitle = dialogPp.findViewById(R.id.privacyPolicyTitle);
        // The span offsets 90–96 and 97–103 are character positions in privacy_policy_content.
        // They must be updated whenever that text changes, or the links will cover the wrong
        // characters.
        SpannableString ppSpanned = new SpannableString(getString(R.string.privacy_policy_content));
        ppSpanned.setSpan(new PrivacyLinkSpan(Color.parseColor("#0000FF"), false) {
            public void onClick(View view) {
                super.onClick(view);
                Intent intent = new Intent(SplashActivity.this, WebComActivity.class);
                intent.putExtra("PageUrl", AppUtils.getUserAgreementUrl(SplashActivity.this));
                intent.putExtra("PageTitle", getString(R.string.user_agreement));
                startActivity(intent);
            }
        }, 90, 96, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ppSpanned.setSpan(new PrivacyLinkSpan(Color.parseColor("#0000FF"), false) {
            public void onClick(View view) {
                super.onClick(view);
                Intent intent = new Intent(SplashActivity.this, WebComActivity.class);
                intent.putExtra("PageUrl", AppUtils.getPrivacyPolicyUrl(SplashActivity.this));
                intent.putExtra("PageTitle", getString(R.string.privacy_policy));
                startActivity(intent);
            }
        }, 97, 103, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPp.setMovementMethod(LinkMovementMethod.getInstance());
        tvPp.setHintTextColor(Color.TRANSPARENT);
        tvPp.setText(ppSpanned);
        // The dialog cannot be cancelled, so the user has to press agree or disagree.
        ppDialog = new MyAlertDialog.AlertDialogBuilder(this)
                .setCancelable(false)
                .setView(dialogPp)
                .create();
        tvPpTitle.setOnClickListener(v -> changeDebugMode());
        dialogPp.findViewById(R.id.agreePrivacyPolicyBt).setOnClickListener(v -> {
            AppUtils.logDebug(this, "clickAgreeButton: ++++++++");
            ppDialog.dismiss();
            // The main task starts before consent is saved, but both happen in the same click, so
            // the next launch skips the dialog.
            doSplashMainTask();
            MMKV.defaultMMKV().encode("agreePrivacyPolicy", true);
        });
        dialogPp.findViewById(R.id.disAgreePrivacyPolicyBt).setOnClickListener(v -> {
            AppUtils.logDebug(this, "clickDisAgreeButton: --------");
            // Nothing is saved on disagree, so the dialog shows again on the next launch.
            finish();
        });
        ppDialog.show();
    }

    /**
     * Draws a link in the given colour, with or without underline. onClick does nothing here; the
     * dialog's anonymous subclasses supply the navigation.
     */
    public static class PrivacyLinkSpan extends ClickableSpan {
        private final int linkColor;
        private final boolean underlineText;

        public PrivacyLinkSpan(int linkColor, boolean underlineText) {
            this.linkColor = linkColor;
            this.underlineText = underlineText;
        }

        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(this.linkColor);
            ds.setUnderlineText(this.underlineText);
        }

        public void onClick(@NonNull View view) {
        }
    }

    /**
     * Keeps only a weak reference and handles no messages, so it is used only to post
     * runnableGameLoad.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        public WeakHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }
}
