// Stand-in for the Mintegral ad SDK (com.mbridge): a native ad's media view; it shows the ad set on it.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mbridge.msdk.MtgStandIn;
import com.mbridge.msdk.out.Campaign;

public class MBMediaView extends FrameLayout {
    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad takes no taps itself, so they reach the view the campaign is registered on. */
    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        addView(MtgStandIn.view(getContext(), null));
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    public void setFollowActivityOrientation(boolean follow) {
    }

    public void setFullScreenViewBackgroundColor(int color) {
    }
}
