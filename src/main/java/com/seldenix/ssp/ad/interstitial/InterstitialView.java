/*
 * Holds the inflated ad View so it can be passed along as an ad holder.
 */
package com.seldenix.ssp.ad.interstitial;

import android.view.View;

/**
 * 封装广告元素
 */
public class InterstitialView extends AdHolderBase {
    public View view = null;

    public InterstitialView(View view) {
        this.view = view;
    }


}
