// Stand-in for the GDT SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.listeners.NegativeFeedbackListener;

import java.util.List;

public interface NativeUnifiedADData {
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews);

    void bindCTAViews(List<View> views);

    void bindImageViews(List<ImageView> views, int defaultImage);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    int getAdPatternType();

    String getButtonText();

    String getCTAText();

    String getDesc();

    int getECPM();

    String getECPMLevel();

    String getIconUrl();

    List<String> getImgList();

    String getImgUrl();

    String getTitle();

    boolean isAppAd();

    void pauseVideo();

    void setNativeAdEventListener(NativeADEventListener listener);

    void setNegativeFeedbackListener(NegativeFeedbackListener listener);

    void setVideoMute(boolean mute);

    void startVideo();

    void stopVideo();
}
