/*
 * Builds the ad server GET for one slot's own ads: the constructor fills the query params and a
 * fresh client request id, buildUrl returns the fixed handler path, and parse maps the returned
 * JSON to SAAllianceEngineData, giving null when the body is empty or not valid JSON.
 */
package com.seldenix.ssp.ad.load;

import com.seldenix.ssp.ad.api.AdRequestParams;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.net.request.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.UUID;

/**
 * Asks the ad server for the SDK's own ads of one slot (sposid) and ad type (spostype).
 */
public class AdDataRequest extends HttpRequest<SAAllianceEngineData> {

    public String adDataUrl = ExposureRequest.baseUrl + "getad/request/adHandle";
    public String requestId = "";

    public AdDataRequest(AdRequestParams adRequestParams,
                         int adType,
                         int loadType,
                         String posId,
                         String appId,
                         String bidFloor,
                         RequestCallback<SAAllianceEngineData> listener) {
        super(listener);
        // 32 hex digits of a random UUID with its dashes removed, followed by the current time in
        // milliseconds; the same value goes out as crequestid.
        requestId = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
        setTag(buildTag());
        addParam("appid", appId);
        addParam("sposid", posId);
        addParam("spostype", adType);
        addParam("loadtype", loadType);
        addParam("bidfloor", bidFloor);
        addParam("crequestid", requestId);
        // Without request params, maxduration and count are left out of the query entirely.
        if (adRequestParams != null) {
            addParam("maxduration", adRequestParams.getMaxDuration());
            addParam("count", adRequestParams.getCount());
        }
    }

    @Override
    public String buildUrl() {
        return adDataUrl;
    }

    @Override
    public SAAllianceEngineData parse(String response) throws Exception {
        SAAllianceEngineData result = null;
        if (response != null && !response.equals("")) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<SAAllianceEngineData>() {}.getType();
                result = gson.fromJson(response, type);
            } catch (Exception e) {
                // A malformed body is only printed, so callers get null rather than an exception.
                e.printStackTrace();
            }
        }
        return result;
    }
}
