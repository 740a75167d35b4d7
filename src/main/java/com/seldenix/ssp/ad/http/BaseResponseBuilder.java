/*
 * Collects the parts of a request in public fields through chained setters. Each setter stores its
 * argument and returns self(), so calls can be chained on the concrete builder type B. Nothing is
 * checked or copied, so a later call overwrites an earlier one. Fields never set keep their Java
 * defaults, null or 0.
 */
package com.seldenix.ssp.ad.http;

import android.app.Activity;
import android.content.Context;

import com.seldenix.ssp.ad.base.RequestConfig;

/**
 * Holds what a request is made of: its URL, method, body, result type and the options an
 * ImageLoadBuilder applies to it. B is the concrete builder, returned by the chained setters.
 */
public abstract class BaseResponseBuilder<T, B> {

    public String url;
    public int method;
    public Class<T> type;
    public Object body;
    public String charset;
    public Activity activity;
    public Context context;
    public RequestConfig config;
    public RequestOptions options;
    public int flags;
    public Object tag;
    public String proxyHost;
    public int proxyPort;

    /**
     * The cast can't be checked at runtime because of erasure, so it is right only when a subclass
     * passes its own type as B.
     */
    @SuppressWarnings("unchecked")
    public B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B method(int method) {
        this.method = method;
        return self();
    }

    public B type(Class<T> type) {
        this.type = type;
        return self();
    }

    /**
     * Body and charset are always replaced together, so a null charset here overwrites any earlier
     * one.
     */
    public B body(Object body, String charset) {
        this.body = body;
        this.charset = charset;
        return self();
    }

    public B activity(Activity activity) {
        this.activity = activity;
        return self();
    }

    public B context(Context context) {
        this.context = context;
        return self();
    }

    public B config(RequestConfig config) {
        this.config = config;
        return self();
    }

    public B options(RequestOptions options) {
        this.options = options;
        return self();
    }

    public B flags(int flags) {
        this.flags = flags;
        return self();
    }

    public B tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * Host and port are stored as a pair, with no check on either value.
     */
    public B proxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
        return self();
    }
}
