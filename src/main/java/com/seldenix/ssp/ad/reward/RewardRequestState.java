/*
 * Adds nothing of its own; all state and behaviour come from AdListenerHolder.
 */
package com.seldenix.ssp.ad.reward;

public class RewardRequestState extends AdListenerHolder {
}
