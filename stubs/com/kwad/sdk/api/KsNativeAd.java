// Stand-in for the Kuaishou ad SDK (com.kwad): a native ad: a video whose page the app builds.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class KsNativeAd {
    private AdInteractionListener listener;

    KsNativeAd() {
    }

    /**
     * Fixed shared price, not one set by the loaded ad.
     */
    public int getECPM() {
        return KsStandIn.price;
    }

    public void setBidEcpm(int ecpm) {
    }

    /** 1: a video. */
    public int getMaterialType() {
        // Fixed here: every native ad is a video and never an app download, so image and app
        // fields stay empty.
        return 1;
    }

    /** 2: not an app download. */
    public int getInteractionType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    /**
     * A plain tappable view, with no video playing; clicks reach only a listener set by
     * registerViewForInteraction.
     */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return KsStandIn.view(context, v -> listener.onAdClicked(v, this));
    }

    public String getActionDescription() {
        return "";
    }

    public String getAdDescription() {
        return "";
    }

    public String getAdSource() {
        return "";
    }

    public String getAdSourceLogoUrl(int theme) {
        return "";
    }

    public String getAppIconUrl() {
        return "";
    }

    public String getAppName() {
        return "Ad";
    }

    public String getProductName() {
        return "Ad";
    }

    public String getAppDownloadCountDes() {
        return "";
    }

    public String getAppPackageName() {
        return "";
    }

    public long getAppPackageSize() {
        return 0;
    }

    public String getAppPrivacyUrl() {
        return "";
    }

    public float getAppScore() {
        return 0;
    }

    public String getAppVersion() {
        return "";
    }

    public String getCorporationName() {
        return "";
    }

    public String getPermissionInfo() {
        return "";
    }

    public String getPermissionInfoUrl() {
        return "";
    }

    /**
     * The Integer values in clickViews are ignored; every non-null key view reports the same
     * click.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews,
                                           AdInteractionListener listener) {
        this.listener = listener;
        for (View view : clickViews.keySet()) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        KsStandIn.onShown(container, () -> listener.onAdShow(this));
    }

    /** The stand-in's ads download nothing. */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    /**
     * Ignored: no play events ever fire.
     */
    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int code, int extra);
    }
}
