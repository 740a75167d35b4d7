/*
 * Empty subclass of AdListenerHolder that adds nothing to what it inherits.
 */
package com.seldenix.ssp.ad.reward;

public class BiddingAdListener extends AdListenerHolder {}
