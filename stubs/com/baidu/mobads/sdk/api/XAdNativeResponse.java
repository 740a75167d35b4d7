// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A web (not download) ad titled "Ad" without images: registering its views reports exposure, taps on them clicks. */
public class XAdNativeResponse implements NativeResponse {
    XAdNativeResponse() {
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDesc() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public List<String> getMultiPicUrls() {
        return new ArrayList<>();
    }

    public String getBrandName() {
        return "";
    }

    public String getAdLogoUrl() {
        return "";
    }

    public String getBaiduLogoUrl() {
        return "";
    }

    public String getMarketingDesc() {
        return "";
    }

    public String getMarketingICONUrl() {
        return "";
    }

    public String getMarketingPendant() {
        return "";
    }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        for (View v : views) v.setOnClickListener(x -> listener.onAdClick());
        BaiduStandIn.post(listener::onADExposed);
    }

    public View renderShakeView(int width, int height, AdShakeViewListener listener) {
        return null;
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }

    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
    }

    public int getAdActionType() {
        return 1;
    }

    public String getAppVersion() {
        return "";
    }

    public String getPublisher() {
        return "";
    }

    public String getAppPermissionLink() {
        return "";
    }

    public String getAppPrivacyLink() {
        return "";
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void permissionClick() {
    }

    public void privacyClick() {
    }

    public void unionLogoClick() {
    }
}
