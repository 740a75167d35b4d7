/*
 * Describes one ad source of a strategy as Gson-filled fields with getters only; StrategyManager
 * copies these values into an Sdkinfo. Most values stay as strings, even the numeric-looking ones,
 * so any comparison or arithmetic must parse them first. A missing key leaves a string null and
 * the double random at 0.0.
 */
package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

/**
 * One ad source of a strategy. StrategyManager copies it into an Sdkinfo; codeId becomes the
 * third-party slot id (ntagid).
 */
@Keep
public class SAAllianceAdStrategyUnitData {

    private String codeId;
    private String platformId;
    private String platformAppId;
    private String posId;
    private String groupId;
    private String originId;
    /**
     * The price used for ordering, kept as a string; ordering code must parse it, and a null or
     * non-numeric value reaches that code unchanged.
     */
    private String sortPrice;
    /**
     * The only numeric field here; it defaults to 0.0 when the JSON has no such key.
     */
    private double random;

    // "1" 全屏
    private String screen;

    // "1" 头部竞价
    private String headBiddingStatus;

    // "1" 自渲染
    private String renderType;

    // 频次限制，null 或 "" 为不限
    private String limitTimes;
    /**
     * Like limitTimes, this is raw text from the strategy; empty and null values are passed on as
     * they are.
     */
    private String limitInterval;
    private String limitHour;

    public String getcodeId() {
        return codeId;
    }

    public String getplatformId() {
        return platformId;
    }

    public String getplatformAppId() {
        return platformAppId;
    }

    public String getposId() {
        return posId;
    }

    public String getgroupId() {
        return groupId;
    }

    public String getoriginId() {
        return originId;
    }

    public String getsortPrice() {
        return sortPrice;
    }

    public double getRandom() {
        return random;
    }

    public String getScreen() {
        return screen;
    }

    public String getHeadBiddingStatus() {
        return headBiddingStatus;
    }

    public String getrenderType() {
        return renderType;
    }

    public String getlimitTimes() {
        return limitTimes;
    }

    public String getlimitInterval() {
        return limitInterval;
    }

    public String getlimitHour() {
        return limitHour;
    }
}
