/*
 * HTTP verbs; loadResponse passes name() on as the connection's request method.
 */
package com.seldenix.ssp.ad.net.core.http;

public enum HttpMethod {
    GET,
    POST
}
