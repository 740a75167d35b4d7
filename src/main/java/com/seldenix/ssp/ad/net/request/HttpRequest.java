/*
 * Subclasses add their query values in their constructor and name the endpoint with buildUrl.
 * loadResponse then makes one blocking GET, keeps the body only for a 200 answer, logs the
 * outcome, and hands the body to onResponse before returning it.
 */
package com.seldenix.ssp.ad.net.request;

import com.seldenix.ssp.ad.common.HttpUtil;
import com.seldenix.ssp.ad.common.KLog;
import com.seldenix.ssp.ad.http2.HttpResponse;
import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.load.BaseRequest;
import com.seldenix.ssp.ad.net.ApiException;
import com.seldenix.ssp.ad.net.core.http.HttpMethod;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the ad server: the params added with addParam go out as the signed query of an
 * http2.HttpRequest to buildUrl(); an answer other than 200 fails with an ApiException of its
 * status. Run through AsyncLoader by execute().
 */
public abstract class HttpRequest<T> extends BaseRequest<T> {

    /**
     * Milliseconds, applied to both connecting and reading.
     */
    public static final int TIMEOUT = 10000;

    /**
     * Insertion order is kept, so params reach the builder in addParam order; adding a key again
     * replaces its value but keeps its first position.
     */
    public Map<String, Object> params = new LinkedHashMap<>();
    public Object tag;

    public HttpRequest(RequestCallback<T> listener) {
        super(listener);
    }

    public abstract String buildUrl();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object buildTag() {
        // Default tag: the class name, "@", then the instance's hashCode.
        return getClass().getName() + "@" + hashCode();
    }

    /**
     * Called on the loading thread with the body of a successful answer, before parse.
     */
    public void onResponse(String response) {
    }

    @Override
    public String loadResponse() throws Exception {
        // Always GET; the builder turns the params into the final URL that the connection below
        // opens.
        com.seldenix.ssp.ad.http2.HttpRequest request = com.seldenix.ssp.ad.http2.HttpRequest.builder()
                .setUrl(buildUrl()).setMethod(HttpMethod.GET).setParams(params).build();
        HttpResponse response = new HttpResponse();
        response.setUrl(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(request.getMethod().name());
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            // getResponseCode sends the request and waits for the status.
            response.setResponseCode(connection.getResponseCode());
            response.setResponseMessage(connection.getResponseMessage());
            if (response.isSuccess()) {
                response.setResult(HttpUtil.readString(connection));
            }
        } finally {
            // Runs even when reading the body throws, so the connection is released on every path.
            connection.disconnect();
        }
        KLog.logInfo("ADallianceLog", response.toString());
        // Thrown only after logging, so onResponse sees only successful bodies.
        if (!response.isSuccess()) {
            throw new ApiException(response.getResponseCode());
        }
        onResponse(response.getResult());
        return response.getResult();
    }
}
