// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {
    private final Context context;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
    }

    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        // Unlike the SDK, which requests ads over the network, this stub answers on the next
        // main-thread pass with exactly one ad, or no fill when BaiduStandIn.noFill is set.
        BaiduStandIn.post(() -> {
            if (BaiduStandIn.noFill) {
                listener.onNoAd(BaiduStandIn.NO_FILL, "no fill");
                return;
            }
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(new XAdNativeResponse());
            listener.onNativeLoad(ads);
        });
    }

    public void loadExpressAd(RequestParameters params, ExpressAdListener listener) {
        BaiduStandIn.post(() -> {
            if (BaiduStandIn.noFill) {
                listener.onNoAd(BaiduStandIn.NO_FILL, "no fill");
                return;
            }
            List<ExpressResponse> ads = new ArrayList<>();
            ads.add(new ExpressAd(context));
            listener.onNativeLoad(ads);
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
