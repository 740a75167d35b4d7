package com.seldenix.ssp.ad.bidding;

/**
 * 广告生命周期事件监听器
 */
public interface AdLifecycleListener {

    /**
     * 广告加载成功回调
     */
    void onAdLoaded();

    /**
     * 广告展示成功回调
     */
    void onAdShown();

    /**
     * 广告关闭回调
     */
    void onAdClosed();
}
