/*
 * Holds immutable init settings built through Builder. build copies debug, so later Builder
 * changes leave already built configs alone, and debug defaults to false.
 */
package com.seldenix.ssp.ad.api;

/**
 * Settings of the SDK's init.
 */
public class AdSdkConfig {

    private final boolean debug;

    private AdSdkConfig(Builder builder) {
        debug = builder.debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdSdkConfig build() {
            return new AdSdkConfig(this);
        }
    }
}
