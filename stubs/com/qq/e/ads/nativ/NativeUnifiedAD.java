// Stand-in for the GDT SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.GdtStandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    /**
     * The context and posId are ignored in this stub.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void loadData(int count) {
        GdtStandIn.post(() -> {
            if (GdtStandIn.noFill) {
                listener.onNoAD(GdtStandIn.noFillError());
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) ads.add(new Data());
            listener.onADLoaded(ads);
        });
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    /** An image ad (pattern type 1) titled "Ad": binding reports exposure, its click views report clicks. */
    static class Data implements NativeUnifiedADData {
        private NativeADEventListener eventListener;

        private void clicks(List<? extends View> views) {
            if (views == null) return;
            for (View v : views) v.setOnClickListener(x -> { if (eventListener != null) eventListener.onADClicked(); });
        }

        /**
         * Unlike the SDK, this stub ignores container and params and puts nothing into the
         * container, and it posts exposure at once rather than when the ad is seen.
         */
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
            clicks(clickViews);
            GdtStandIn.post(() -> { if (eventListener != null) eventListener.onADExposed(); });
        }

        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews) {
            clicks(customClickViews);
            bindAdToView(context, container, params, clickViews);
        }

        public void bindCTAViews(List<View> views) {
            clicks(views);
        }

        /**
         * Images are not loaded in this stub: each view just gets a solid colour, and defaultImage
         * is ignored.
         */
        public void bindImageViews(List<ImageView> views, int defaultImage) {
            for (ImageView v : views) v.setBackgroundColor(0xFF1E88E5);
        }

        /**
         * The option and mediaListener are ignored here, so no video callbacks ever fire.
         */
        public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
            mediaView.removeAllViews();
            mediaView.addView(GdtStandIn.adView(mediaView.getContext(), null, () -> { if (eventListener != null) eventListener.onADClicked(); }));
        }

        public int getAdPatternType() {
            return 1;
        }

        public String getButtonText() {
            return "";
        }

        public String getCTAText() {
            return "";
        }

        public String getDesc() {
            return "";
        }

        public int getECPM() {
            return GdtStandIn.price;
        }

        public String getECPMLevel() {
            return String.valueOf(GdtStandIn.price);
        }

        public String getIconUrl() {
            return "";
        }

        public List<String> getImgList() {
            return new ArrayList<>();
        }

        public String getImgUrl() {
            return "";
        }

        public String getTitle() {
            return "Ad";
        }

        public boolean isAppAd() {
            return false;
        }

        public void pauseVideo() {
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        public void setNegativeFeedbackListener(NegativeFeedbackListener listener) {
        }

        public void setVideoMute(boolean mute) {
        }

        public void startVideo() {
        }

        public void stopVideo() {
        }
    }
}
