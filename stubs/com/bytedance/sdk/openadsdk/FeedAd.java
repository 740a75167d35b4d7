// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.Mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * A large-image feed ad titled "Ad", rendered as an express ad (its view reports the show once on screen,
 * a tap is a click) or bound to the caller's views by registerViewForInteraction.
 */
class FeedAd implements TTFeedAd {
    private final Context context;
    private final AdSlot slot;
    private final Mediation mediation;
    private MediationExpressRenderListener renderListener;
    private AdInteractionListener interactionListener;
    private View view;

    FeedAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.mediation = new Mediation(slot.codeId);
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF43A047);
        return logo;
    }

    public View getAdView() {
        if (view == null) {
            view = TTAdSdk.adView(context, this::shown, () -> {
                if (renderListener != null) renderListener.onAdClick();
                if (interactionListener != null) interactionListener.onAdClicked(view, this);
            });
        }
        return view;
    }

    private void shown() {
        if (renderListener != null) renderListener.onAdShow();
        if (interactionListener != null) interactionListener.onAdShow(this);
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "";
    }

    /**
     * Always empty, and the description is blank, where the real SDK returns the creative's image
     * URLs and text.
     */
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public int getImageMode() {
        return 3;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return callback -> { };
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        interactionListener = listener;
        if (clickViews != null) {
            for (View v : clickViews) v.setOnClickListener(x -> listener.onAdClicked(x, this));
        }
        if (creativeViews != null) {
            for (View v : creativeViews) v.setOnClickListener(x -> listener.onAdCreativeClick(x, this));
        }
        // The show is reported on the next main-thread pass whether or not the views are on
        // screen; the real SDK waits for them to be visible.
        TTAdSdk.post(this::shown);
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (renderListener != null) renderListener.onRenderSuccess(getAdView(), slot.expressWidth, slot.expressHeight, true);
        });
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public Mediation getMediationManager() {
        return mediation;
    }
}
