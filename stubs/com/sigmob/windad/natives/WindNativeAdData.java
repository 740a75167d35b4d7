// Stand-in for the Sigmob ad SDK (com.sigmob): a loaded native ad; binding puts it in the given container.
package com.sigmob.windad.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.SigmobStandIn;

import java.util.List;

public class WindNativeAdData {
    WindNativeAdData() {
    }

    public void bindViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                       View dislikeView, NativeADEventListener listener) {
        View ad = SigmobStandIn.view(container.getContext(), listener::onAdClicked);
        container.addView(ad);
        SigmobStandIn.onShown(ad, listener::onAdExposed);
    }

    /** The stand-in's ad has no dislike button. */
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
