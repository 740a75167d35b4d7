/*
 * Base for requests run through AsyncLoader: fetch gets a raw string from loadResponse and
 * converts it with parse on the worker thread, and the deliver methods hand the outcome to the
 * listener on the main thread.
 */
package com.seldenix.ssp.ad.load;

import com.seldenix.ssp.ad.http2.RequestCallback;
import com.seldenix.ssp.ad.net.ApiException;

public abstract class BaseRequest<T> {

    public RequestCallback<T> listener;

    public BaseRequest(RequestCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * Any exception from loading or parsing propagates to the future and becomes an error
     * callback.
     */
    public T fetch() throws Exception {
        String response = loadResponse();

        try {
            T t = parse(response);
            return t;
        } catch (Exception e) {
            throw e;
        }
    }

    public void deliverError(ApiException exception) {
        // With no listener the outcome is discarded.
        if (listener != null) {
            listener.onError(exception.getErrorCode(), exception.getMessage());
        }
    }

    public void deliverResult(T result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    public final void execute() {
        AsyncLoader.execute(this);
    }

    /**
     * 获取待解析的原始数据
     */
    public abstract String loadResponse() throws Exception;

    public abstract T parse(String response) throws Exception;
}
