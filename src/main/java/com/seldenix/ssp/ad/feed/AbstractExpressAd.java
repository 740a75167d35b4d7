/*
 * Holds the per-ad state that an express ad loader shares with one ad: a callback for render,
 * click and close, a video listener, an error callback and two integer settings. Loaders read
 * these through the getters. The fields are public, so they can also be written directly, and
 * feedListener and adInfo have no setter in this class.
 */
package com.seldenix.ssp.ad.feed;

import com.seldenix.ssp.ad.api.AdErrorCallback;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallback;
import com.seldenix.ssp.ad.base.callback.ExpressAdCallbackSource;
import com.seldenix.ssp.ad.listener.VideoAdListener;
import com.seldenix.ssp.ad.dispatch.AbstractAd;

public abstract class AbstractExpressAd extends AbstractAd implements ExpressAdCallbackSource {
    public ExpressAdCallback callback = null;
    public VideoAdListener feedListener = null;
    public AdErrorCallback adInfo = null;
    /**
     * Both integers stay at -1 until their setters run, so readers can see -1 before any setter
     * has been called.
     */
    public int adStyle = -1;
    public int sequence = -1;

    @Override
    public void setCallback(ExpressAdCallback callback) {
        this.callback=callback;
    }
    public void setSequence(int sequence) {
        this.sequence=sequence;
    }

    public AdErrorCallback getAdInfo() {
        return adInfo;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle=adStyle;
    }

    public ExpressAdCallback getCallback() {
        return callback;
    }

    public VideoAdListener getFeedListener(){
        return feedListener;
    }

    public int getAdStyle() {
        return adStyle;
    }

}
