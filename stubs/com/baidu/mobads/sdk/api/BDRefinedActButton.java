// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The action button; the ads here are web ads, so it has nothing to show. */
public class BDRefinedActButton extends FrameLayout {
    public BDRefinedActButton(Context context) {
        super(context);
    }

    public void setAdData(NativeResponse ad) {
    }
}
