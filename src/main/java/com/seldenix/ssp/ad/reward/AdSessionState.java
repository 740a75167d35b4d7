/*
 * Another concrete AdListenerHolder that adds no fields or methods.
 */
package com.seldenix.ssp.ad.reward;

public class AdSessionState extends AdListenerHolder {
}
