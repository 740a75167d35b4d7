package com.seldenix.ssp.ad.api;

/**
 * Marker of every ad object handed to a load listener.
 */
public interface AdResult {
}
