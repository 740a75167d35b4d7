// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Every load answers on the main looper: an ad, or the no-fill error while TTAdSdk.noFill is set. */
class AdNative implements TTAdNative {
    private final Context context;

    AdNative(Context context) {
        this.context = context;
    }

    /**
     * Nothing is fetched: each load answers with a local ad or the no-fill error, unlike the real
     * SDK, which requests ads from its servers.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) listener.onError(TTAdSdk.NO_FILL, "no fill");
            else listener.onSplashAdLoad(new SplashAd(context, slot.codeId));
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            TTRewardVideoAd ad = new RewardVideoAd(slot.codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            TTFullScreenVideoAd ad = new FullScreenVideoAd(slot.codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new FeedAd(context, slot));
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            if (TTAdSdk.noFill) {
                listener.onError(TTAdSdk.NO_FILL, "no fill");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new ExpressAd(context, slot));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }
}
