package com.seldenix.ssp.ad.base;

/**
 * Request configuration that an ImageLoadBuilder hands on to its loads and request builders.
 */
public class RequestConfig {
}
