/*
 * Concrete AdListenerHolder; RewardAdHandler creates a new one on each load to route its
 * callbacks.
 */
package com.seldenix.ssp.ad.reward;

public class AdStateCallback extends AdListenerHolder {
}
