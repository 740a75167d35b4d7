package com.seldenix.ssp.ad.http;

/**
 * Request-level options that an ImageLoadBuilder hands on to its request builder.
 */
public class RequestOptions {
}
