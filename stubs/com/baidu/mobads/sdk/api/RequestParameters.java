// Stand-in for the Baidu Mobads SDK.
package com.baidu.mobads.sdk.api;

/** The request options are accepted and not kept. */
public class RequestParameters {
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
