/*
 * Holds reward-ad listeners, adding nothing to AdListenerHolder's members.
 */
package com.seldenix.ssp.ad.reward;

public class RewardListenerHolder extends AdListenerHolder {

}
