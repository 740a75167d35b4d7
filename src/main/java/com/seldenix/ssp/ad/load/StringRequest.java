/*
 * Fetches an arbitrary URL and returns the response body as an unparsed string; the overridden
 * deliver methods only delegate to the base behaviour, which calls the listener if one is set.
 */
package com.seldenix.ssp.ad.load;

import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.net.ApiException;
import com.seldenix.ssp.ad.net.request.HttpRequest;

public class StringRequest extends HttpRequest<String> {
    public String url = null;

    public StringRequest(String url, RequestCallback<String> listener) {
        super(listener);
        this.url = url;
    }

    @Override
    public void deliverError(ApiException exception) {
        super.deliverError(exception);
    }

    @Override
    public String buildUrl() {
        // The URL is used verbatim, with no base prefix.
        return url;
    }

    @Override
    public void deliverResult(String result) {
        super.deliverResult(result);
    }

    @Override
    public String parse(String response) throws Exception {
        return response;
    }

}
