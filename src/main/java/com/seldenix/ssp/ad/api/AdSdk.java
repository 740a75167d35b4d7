/*
 * Starts the SDK. It stores the context and app id, sets the debug flag and initializes three
 * third-party ad SDKs, then sends a strategy request. It also hands out the single loader factory
 * for the process.
 */
package com.seldenix.ssp.ad.api;

import android.content.Context;

import com.seldenix.ssp.ad.bidding.ActivityBidFactory;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.utils.DebugConfig;

/**
 * The SDK's entry. The app sets AdDispatcher's channel and sub-channel before init, because init
 * sends them with the strategy request.
 */
public class AdSdk {

    /**
     * Created when the class initializes, so every getLoaderFactory call returns this same
     * instance, whether or not init has run.
     */
    private static final AdLoaderFactory loaderFactory = new ActivityBidFactory();

    public static void init(String appId, Context context, AdSdkConfig config) {
        AdSdkManager.getInstance().setAppContext(context);
        ConfigHolder.setAppId(appId);
        // A null config leaves debug off.
        DebugConfig.setDebugEnabled(config != null && config.isDebug());
        KLog.enabled = DebugConfig.isDebugEnabled();
        AdSdkManager.initTouTiaoSdk();
        AdSdkManager.initKuaishouSdk();
        AdSdkManager.initMtgSdk();
        // Sends the request with a fresh, empty AdRequestParams and passes null as both the
        // dispatcher's constructor argument and the final argument.
        new AdDispatcher(null).requestStrategy(new AdRequestParams(), 0, 0, null);
    }

    public static AdLoaderFactory getLoaderFactory() {
        return loaderFactory;
    }
}
