// Stand-in for the Mintegral ad SDK (com.mbridge): a native ad's data.
package com.mbridge.msdk.out;

public class Campaign {
    Campaign() {
    }

    public String getAppName() {
        return "Ad";
    }

    public String getAppDesc() {
        return "";
    }

    public String getAdCall() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public double getRating() {
        return 0;
    }
}
