package com.seldenix.ssp.ad.bidding;

/**
 * 广告生命周期事件监听器
 */
public interface AdLifecycleListener {

    /**
     * 广告加载失败回调: the dispatcher goes on to the next source
     */
    void onSourceFailed();

    /**
     * 补位请求成功回调
     */
    void onComplementLoaded();

    /**
     * 广告加载成功回调
     */
    void onSourceLoaded();
}
