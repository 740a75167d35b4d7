/*
 * Reward-specific subclass of AdListenerHolder that declares no members of its own.
 */
package com.seldenix.ssp.ad.reward;

public class RewardCallbackHolder extends AdListenerHolder {
}
