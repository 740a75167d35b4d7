/*
 * Sends an HTTP request to the exposure endpoint followed by the caller's query string and returns
 * the response body unchanged.
 */
package com.seldenix.ssp.ad.load;

import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.net.request.HttpRequest;

public class ExposureRequest extends HttpRequest<String> {

    public static String baseUrl = "http://adserver.example/";
    /**
     * Built from the static baseUrl as each instance is created, so changing baseUrl affects only
     * later requests.
     */
    public String exposureUrl = baseUrl + "stat/ikanstat/exposure?";
    public String param = null;

    public ExposureRequest(String param, RequestCallback<String> listener) {
        super(listener);
        this.param = param;
    }

    @Override
    public String buildUrl() {
        // param is appended as is; a null param becomes the text "null".
        return exposureUrl + param;
    }

    @Override
    public String parse(String response) throws Exception {
        return response;
    }

}
