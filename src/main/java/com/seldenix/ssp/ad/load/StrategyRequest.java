/*
 * Builds the ad strategy request: the constructor creates a unique request id, then fills the HTTP
 * parameters from AdRequestParams and shared SDK state, and the response body is parsed with Gson
 * into SAAllianceEngineStartegyData. When a response arrives, its arrival time is recorded against
 * the request id in ConfigHolder. The constructor's order matters because appendParams reads
 * requestId and loadType, which must already be set.
 */
package com.seldenix.ssp.ad.load;

import android.content.Context;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceEngineStartegyData;
import com.seldenix.ssp.ad.bidding.AdCacheManager;
import com.seldenix.ssp.ad.bidding.AdReporter;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.config.ConfigHolder;
import com.seldenix.ssp.ad.dispatch2.AdDispatcher;
import com.seldenix.ssp.ad.dispatch2.AdSdkManager;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.net.ApiException;
import com.seldenix.ssp.ad.net.request.HttpRequest;
import com.seldenix.ssp.ad.utils.ApkInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.UUID;

public class StrategyRequest extends HttpRequest<SAAllianceEngineStartegyData> {

    public String adOriginUrl = ExposureRequest.baseUrl + "getad/request/adOriginHandle";
    public String requestId = "";
    public long responseTime = 0;
    public int loadType = -1;

    public StrategyRequest(final AdRequestParams adRequestParams,
                           int sourceType,
                           int loadType,
                           RequestCallback<SAAllianceEngineStartegyData> listener) {
        super(listener);
        // The id is the UUID's 32 hex digits with dashes removed, followed by the current
        // millisecond time and the shared AdCacheManager.sequence counter after incrementing it.
        requestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis() + (++AdCacheManager.sequence);
        this.loadType = loadType;
        setTag(buildTag());
        appendParams(adRequestParams);
    }

    @Override
    public void deliverError(ApiException exception) {
        // The listener receives the error before any further handling in this override.
        super.deliverError(exception);
        long now = System.currentTimeMillis();
        if(exception != null) {
            if(exception.getErrorCode() == 404) {

            }
        }
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        // The timestamp is taken after the superclass has handled the body and is stored under
        // requestId, the same value sent as crequestid.
        responseTime = System.currentTimeMillis();
        ConfigHolder.putEventTimestamp(requestId, responseTime);
    }

    @Override
    public String buildUrl() {
        return adOriginUrl;
    }

    public final void appendParams(AdRequestParams adRequestParams) {
        Context context = AdSdkManager.getInstance().getAppContext();
        // Without params or an application context no parameters are added at all.
        if (adRequestParams == null || context == null) return;
        addParam("appVersion", ApkInstaller.getAppVersion(AdSdkManager.getInstance().getAppContext()));
        String adType = "" + adRequestParams.getAdType();

        addParam("appId", ApkInstaller.getAppId());

        // A failure reading the package name skips only the apppackage parameter.
        try {
            String apppackage = AdSdkManager.getInstance().getAppContext().getPackageName();
            addParam("apppackage", apppackage);
        } catch (Exception e) {

        }

        addParam("uniqueUserId", AdSdkManager.getCookieId(context));
        String umid = AdReporter.umid;
        addParam("uniqueUserumid", umid);
        String platformUserId = AdReporter.platformUserId;
        addParam("uniqueUserlemonid", platformUserId);
        String ip = AdReporter.ip;
        addParam("ip", ip);
        addParam("sdkVersion", ApkInstaller.getSdkVersion());
        // channel and childChannel come from AdDispatcher's static fields, so they reflect
        // whatever strategy tag and group are current when the request is built.
        addParam("channel", AdDispatcher.cachedStrategyTag);
        KLog.logInfo("ADallianceLog", "主渠道号" + AdDispatcher.cachedStrategyTag);


        addParam("childChannel", AdDispatcher.currentGroupId); // 小渠道


        String appid = ApkInstaller.getAppId();
        addParam("appid", appid);


        // This is the same id that onResponse later uses as the ConfigHolder key.
        addParam("crequestid", requestId);

        /**
         * 视频最大时长
         */
        addParam("maxduration", adRequestParams.getMaxDuration());
        /**
         * 视频拉取数量
         */
        addParam("count", adRequestParams.getCount());

        addParam("sid", adRequestParams.getSid());
        addParam("sectionid", adRequestParams.getSectionId());
        addParam("live", adRequestParams.isLive());
        addParam("loadtype", loadType);
    }

    @Override
    public void deliverResult(SAAllianceEngineStartegyData result) {
        super.deliverResult(result);
        long now = System.currentTimeMillis();
    }

    @Override
    public SAAllianceEngineStartegyData parse(String response) throws Exception {
        long requestTime = System.currentTimeMillis();
        SAAllianceEngineStartegyData result = null;
        // Example: a null or empty body returns null, and so does malformed JSON, since the Gson
        // exception is only printed; fetch then succeeds with null and the listener's onSuccess
        // receives null rather than an error.
        if (response != null && !response.equals("")) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<SAAllianceEngineStartegyData>() {}.getType();
                result = gson.fromJson(response, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
