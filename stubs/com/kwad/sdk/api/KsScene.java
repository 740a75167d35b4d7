// Stand-in for the Kuaishou ad SDK (com.kwad): an ad request.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final int adNum;

    KsScene(int adNum) {
        this.adNum = adNum;
    }

    public static class Builder {
        private int adNum = 1;

        /**
         * Position id, orientation and extra data are dropped; only adNum is kept.
         */
        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> extraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(adNum);
        }
    }
}
