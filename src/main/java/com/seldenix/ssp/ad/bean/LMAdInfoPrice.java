/*
 * Stores an ad's request id, slot id, origin, price and requested ad type as strings set by
 * callers, and exposes them through the LMAdInfo getters. Each override only forwards to the
 * matching plain getter, so both names return the same field.
 */
package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

@Keep
public class LMAdInfoPrice extends LMAdInfo {

    // 请求ID，作为uuid返回
    private String cRequestId;

    // 广告slotId
    private String ntagid;

    private String origin;

    // 广告价格
    private String price;

    // 请求广告类型
    private String adType;

    public String getAdType() {
        return adType;
    }

    @Override
    public String getEcpm() {
        // The price string is returned as stored, without parsing, so a null or non-numeric price
        // passes through unchanged.
        return getPrice();
    }

    public String getNtagid() {
        return ntagid;
    }

    public String getOrigin() {
        return origin;
    }

    @Override
    public String getOriginId() {
        return getOrigin();
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String getReqAdType() {
        return getAdType();
    }

    @Override
    public String getSlotId() {
        // The slot id is read from the ntagid field.
        return getNtagid();
    }

    @Override
    public String getUuid() {
        return getcRequestId();
    }

    public String getcRequestId() {
        return cRequestId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setNtagid(String ntagid) {
        this.ntagid = ntagid;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setcRequestId(String cRequestId) {
        this.cRequestId = cRequestId;
    }
}
