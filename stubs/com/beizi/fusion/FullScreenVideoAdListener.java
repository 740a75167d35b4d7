// Stand-in for the Beizi ad SDK (com.beizi): the full-screen video listener (the interstitial's callbacks).
package com.beizi.fusion;

public interface FullScreenVideoAdListener extends InterstitialAdListener {
}
