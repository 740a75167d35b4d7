// Stand-in for the GDT SDK.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.GdtStandIn;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GdtStandIn.post(() -> {
            if (GdtStandIn.noFill) {
                listener.onError(GdtStandIn.noFillError());
                return;
            }
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Plays through: show and exposure, then completion, reward and close. */
    public void showAD(Activity activity) {
        // No video plays in this stub and the activity is ignored: every callback fires in turn,
        // and transId is built locally.
        GdtStandIn.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + ":" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public int getECPM() {
        return GdtStandIn.price;
    }
}
