/*
 * Keeps a fixed set of reward ad lists, one per key, created once when the class loads. Callers
 * fetch a list by key to add or remove ads, and hasReadyReward reports whether any ad in a list
 * has its session flag set. The map is not changed after the static block, while the copy-on-write
 * lists inside it can be read and changed from different threads.
 */
package com.seldenix.ssp.ad.common;

import com.seldenix.ssp.ad.reward.BaseRewardAd;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardRegistry {
    public static final Map<String, CopyOnWriteArrayList<BaseRewardAd>> rewardLists = new HashMap<>();

    static {
        CopyOnWriteArrayList<BaseRewardAd> ksRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> groRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> gdtRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> bdRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> mtgRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> owRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> ttRewards = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<BaseRewardAd> sigRewards = new CopyOnWriteArrayList<>();

        rewardLists.put("ksReward", ksRewards);
        rewardLists.put("groReward", groRewards);
        rewardLists.put("gdtReward", gdtRewards);
        rewardLists.put("bdReward", bdRewards);
        rewardLists.put("mtgReward", mtgRewards);
        rewardLists.put("owReward", owRewards);
        rewardLists.put("ttReward", ttRewards);
        rewardLists.put("sigReward", sigRewards);
    }

    public static CopyOnWriteArrayList<BaseRewardAd> getRewardList(String key) {
        // Returns null for any key other than the eight registered in the static block.
        return rewardLists.get(key);
    }

    public static boolean hasReadyReward(String key) {
        CopyOnWriteArrayList<BaseRewardAd> rewardAds = getRewardList(key);
        if (rewardAds != null && rewardAds.size() != 0) {
            // Iterates over a snapshot, so concurrent changes to the list do not throw here; an
            // empty or unknown list yields false.
            for (BaseRewardAd rewardAd : rewardAds) {
                if (rewardAd.isSessionFlag()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }
}
