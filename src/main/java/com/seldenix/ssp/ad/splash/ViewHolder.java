/*
 * Pairs a single View with the listener base; null unless passed in.
 */
package com.seldenix.ssp.ad.splash;

import android.view.View;

public class ViewHolder extends SplashListenerBase{

    public View view = null;

    public ViewHolder(View view) {
        this.view = view;
    }
}
