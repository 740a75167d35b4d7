// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.RelativeLayout;

/** Renders a feed ad as the plain "Ad" view. */
public class FeedNativeView extends RelativeLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse ad) {
        removeAllViews();
        addView(BaiduStandIn.adView(getContext(), null, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void changeViewLayoutParams(StyleParams params) {
    }
}
