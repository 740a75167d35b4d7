// Stand-in for the Kuaishou ad SDK (com.kwad): loads every kind of ad.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class KsLoadManager {
    /**
     * The only failure code this stub gives; Kuaishou reports varied codes and messages.
     */
    private static final int NO_FILL = -1;

    KsLoadManager() {
    }

    private static <T> List<T> ads(KsScene scene, Supplier<T> ad) {
        List<T> ads = new ArrayList<>();
        // Builds exactly scene.adNum ads, all alike and with no network request behind them.
        for (int i = 0; i < scene.adNum; i++) {
            ads.add(ad.get());
        }
        return ads;
    }

    /**
     * Each load answers after a main-thread post, failing only while KsStandIn.noFill is set.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            // Splash always reports one ad, whatever scene.adNum holds.
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            List<KsRewardVideoAd> ads = ads(scene, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            List<KsFullScreenVideoAd> ads = ads(scene, KsFullScreenVideoAd::new);
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            List<KsInterstitialAd> ads = ads(scene, KsInterstitialAd::new);
            listener.onRequestResult(ads.size());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            listener.onFeedAdLoad(ads(scene, KsFeedAd::new));
        });
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        KsStandIn.post(() -> {
            if (KsStandIn.noFill) {
                listener.onError(NO_FILL, "no fill");
                return;
            }
            listener.onNativeAdLoad(ads(scene, KsNativeAd::new));
        });
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }
}
