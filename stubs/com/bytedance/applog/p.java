// Stand-in for the AppLog SDK.
package com.bytedance.applog;

/** The init config: app id and channel; the other settings are accepted and not kept. */
public class p {
    final String appId;
    final String channel;

    public p(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void z0(int value) {
    }

    public void v0(boolean value) {
    }

    public void t0(boolean value) {
    }

    public void u0(boolean value) {
    }
}
