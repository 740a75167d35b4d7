// Stand-in for the Beizi ad SDK (com.beizi): the full-screen video, shown like the interstitial.
package com.beizi.fusion;

import android.content.Context;

public class FullScreenVideoAd extends InterstitialAd {
    public FullScreenVideoAd(Context context, String posId, FullScreenVideoAdListener listener, long timeoutMillis) {
        super(context, posId, listener, timeoutMillis);
    }
}
