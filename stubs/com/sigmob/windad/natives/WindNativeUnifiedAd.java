// Stand-in for the Sigmob ad SDK (com.sigmob): the native ad loader.
package com.sigmob.windad.natives;

import com.sigmob.windad.SigmobStandIn;
import com.sigmob.windad.WindAdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WindNativeUnifiedAd {
    private final WindNativeAdRequest request;
    private WindNativeAdLoadListener listener;

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        this.request = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(request.adCount);
    }

    public void loadAd(int adCount) {
        SigmobStandIn.post(() -> {
            if (SigmobStandIn.noFill) {
                listener.onAdError(SigmobStandIn.noFillError(), request.placementId);
                return;
            }
            List<WindNativeAdData> ads = new ArrayList<>();
            for (int i = 0; i < adCount; i++) {
                ads.add(new WindNativeAdData());
            }
            listener.onAdLoad(ads, request.placementId);
        });
    }

    public String getEcpm() {
        return String.valueOf(SigmobStandIn.price);
    }

    /**
     * In this stub the bid price is ignored, while the real SDK uses it in bidding.
     */
    public void setBidEcpm(int ecpm) {
    }

    /**
     * In this stub nothing is sent, while the real SDK reports the win to the network.
     */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
    }

    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> ads, String placementId);

        void onAdError(WindAdError error, String placementId);
    }
}
