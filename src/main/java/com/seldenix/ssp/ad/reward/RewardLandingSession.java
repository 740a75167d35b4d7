/*
 * Adds no members to AdListenerHolder; a new instance is created for each reward bidding show.
 */
package com.seldenix.ssp.ad.reward;

public class RewardLandingSession extends AdListenerHolder {
}
