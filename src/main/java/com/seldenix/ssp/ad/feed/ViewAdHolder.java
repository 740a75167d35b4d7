/*
 * Express ad holder whose constructor takes a view but keeps no state of its own.
 */
package com.seldenix.ssp.ad.feed;

import android.view.View;

public class ViewAdHolder extends AbstractExpressAd {

    public ViewAdHolder(View adView) {
    }


}
