package com.seldenix.ssp.ad.http2;

public interface RequestCallback<T> {

    /**
     * 直接处理结果
     * 
     * @param result 结果
     */
    void onSuccess (T result);

    /**
     * Failure path; errCode and msg say why the request failed.
     */
    void onError (int errCode, String msg);
}
