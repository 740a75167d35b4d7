/*
 * Turns one GroMore feed ad into a view. It inflates the given layout, fills the title,
 * description and first image, and sends close taps to the app's ad callback. It then registers
 * the view with the SDK, which reports clicks through the interaction listener. Every layout
 * passed in must contain the four native_ad_* ids, or a lookup returns null and a later call on it
 * throws.
 */
package com.raldador.youzi.ad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.raldador.kqw.R;
import com.raldador.youzi.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of a self-rendered GroMore feed ad from one of the layout_native_ad_* layouts.
 */
public class NativeViewFactory {

    public static View createFeedView(Activity activity, int layoutResId, TTFeedAd ad,
                                      FuseAdManager.AdCallback listener,
                                      TTNativeAd.AdInteractionListener interactionListener) {
        // A null parent leaves the view unattached for the caller to place; the root's layout_*
        // attributes are not applied until it is added somewhere.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(layoutResId, null, false);
        ImageView image = adView.findViewById(R.id.native_ad_image);
        TextView title = adView.findViewById(R.id.native_ad_title);
        TextView desc = adView.findViewById(R.id.native_ad_desc);
        View close = adView.findViewById(R.id.native_ad_close);

        title.setText(ad.getTitle());
        desc.setText(ad.getDescription());
        // Only the first image is used; with a null or empty list the image view keeps whatever
        // the layout gives it.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            AppUtils.loadImage(activity, ad.getImageList().get(0).getImageUrl(), image);
        }
        // A null listener makes the close button do nothing; the view is never removed here, so
        // the callback must hide it.
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });

        // The whole view is clickable; the image is the creative.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(image);
        ad.registerViewForInteraction(adView, clickViews, creativeViews, interactionListener);
        return adView;
    }
}
