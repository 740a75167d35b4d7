/*
 * Holds the outcome of one HTTP call: status code, message, body text, URL and any exception, each
 * filled in by a setter. isSuccess depends only on the code being 200. responseCode starts at -1,
 * so a response that was never given a code counts as failed. toString renders all fields as a
 * multi-line block for logging.
 */
package com.seldenix.ssp.ad.http2;

import java.net.HttpURLConnection;

public class HttpResponse {
    /**
     * 请求结果：200 成功
     */
    public int responseCode = -1;
    public String responseMessage;
    /**
     * Raw response body text; toString trims it and shows null as an empty string.
     */
    public String result;
    public String url;

    //请求异常
    public Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResult() {
        return result;
    }

    /**
     * Ignores exception and result: a 200 with an exception set still counts as success, while 204
     * or any other 2xx does not.
     */
    public boolean isSuccess() {
        return HttpURLConnection.HTTP_OK == responseCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\u250f\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505");
        builder.append("\n┇ url: ").append(url);
        builder.append("\n┇ responseCode: ").append(responseCode);
        builder.append("\n┇ responseMessage: ").append(responseMessage);
        // A null result prints as empty instead of "null".
        builder.append("\n┇ result: ").append(result != null ? result.trim() : "");
        // The exception line appears only when one was set, and it shows only the exception's
        // message.
        if (exception != null) {
            builder.append("\n┇ exception: ").append(exception.getMessage());
        }
        builder.append("\n\u2517\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505\u2505");
        return builder.toString();
    }

}
