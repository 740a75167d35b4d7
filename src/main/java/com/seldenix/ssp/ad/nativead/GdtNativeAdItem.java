/*
 * Wraps one GDT NativeUnifiedADData so a loaded GDT ad can be handed on as a NativeAdItem.
 */
package com.seldenix.ssp.ad.nativead;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class GdtNativeAdItem extends NativeAdItem {
    public NativeUnifiedADData adData = null;

    public GdtNativeAdItem(NativeUnifiedADData adData) {
        this.adData = adData;
    }
}
