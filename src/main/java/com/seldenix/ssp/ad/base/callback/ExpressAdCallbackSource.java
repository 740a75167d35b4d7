package com.seldenix.ssp.ad.base.callback;

/**
 * A loaded express feed ad: the app sets its callback here.
 */
public interface ExpressAdCallbackSource {
    void setCallback(ExpressAdCallback callback);
}
