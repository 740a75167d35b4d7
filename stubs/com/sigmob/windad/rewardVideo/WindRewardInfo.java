// Stand-in for the Sigmob ad SDK (com.sigmob): the reward a reward video grants.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    WindRewardInfo() {
    }
}
