package com.seldenix.ssp.ad.api;

/**
 * Root of every load listener: the one error callback they all share.
 */
public interface AdBase {
    void onError(int code, String msg);
}
