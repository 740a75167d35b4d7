/*
 * Abstract read-only view of a loaded ad's price, requested ad type, slot id, origin id and uuid.
 */
package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

@Keep
public abstract class LMAdInfo {

    /**
     * 广告价格
     */
    public abstract String getEcpm();

    /**
     * 请求广告类型
     */
    public abstract String getReqAdType();

    public abstract String getSlotId();

    public abstract String getOriginId();

    public abstract String getUuid();
}
