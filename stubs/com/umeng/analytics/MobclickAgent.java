// Stand-in for UMeng's MobclickAgent (analytics SDK, not on Maven Central): keeps the page collection mode.
package com.umeng.analytics;

public class MobclickAgent {

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public enum PageMode {
        AUTO
    }
}
