// Stand-in for the Pangle / GroMore SDK.
package com.bytedance.sdk.openadsdk.mediation.ad;

/** The mediation extras are accepted and not kept: the stand-in serves its own ads. */
public class MediationAdSlot {
    public static class Builder {
        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setVolume(float volume) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
