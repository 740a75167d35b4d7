// Stand-in for the GDT SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.GdtStandIn;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.IBidding;

import java.util.Map;

/** An image express ad: render() reports success; exposure once on screen; a tap is a click. */
public class NativeExpressADView extends FrameLayout implements IBidding {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(GdtStandIn.adView(context, () -> listener.onADExposure(this), () -> listener.onADClicked(this)));
    }

    public void render() {
        GdtStandIn.post(() -> listener.onRenderSuccess(this));
    }

    public AdData getBoundData() {
        return () -> 1;
    }

    public int getECPM() {
        return GdtStandIn.price;
    }

    /**
     * The video, feedback and win-notice methods do nothing in this stub, because its ad has no
     * video.
     */
    public void preloadVideo() {
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void setNegativeFeedbackListener(NegativeFeedbackListener feedbackListener) {
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
    }
}
