/*
 * Holds the strategy of one ad position as plain fields with getters and no setters, so every
 * value comes from the Gson parse of the strategy response. A field missing from the JSON stays
 * null, while cacheNum stays 0 and isNewUser stays false.
 */
package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Strategy of one ad position (sposid), one entry of SAAllianceEngineStartegyData.data.
 */
@Keep
public class SAAllianceAdStrategyData {

    private String sposid;
    private List<SAAllianceAdStrategyUnitData> strategyUnitdatas;

    // 请求数量，"1" 为单个
    private String requestNum;

    // 请求方式，"1" 同价格并行，"0" 固定数量
    private String type;
    /**
     * The number of ads to keep cached for this position; an int, so an absent key reads as 0
     * rather than null.
     */
    private int cacheNum;
    private boolean isNewUser;
    /**
     * Kept as text exactly as the server sent it; nothing here parses it into a time.
     */
    private String registerTime;
    private String uploadUserMessageChance;

    public String getSposid() {
        return sposid;
    }

    public List<SAAllianceAdStrategyUnitData> getStrategyUnitdatas() {
        return strategyUnitdatas;
    }

    public String getRequestNum() {
        return requestNum;
    }

    public String getType() {
        return type;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public boolean getisNewUser() {
        return isNewUser;
    }

    public String getregisterTime() {
        return registerTime;
    }

    public String getUploadUserMessageChance() {
        return uploadUserMessageChance;
    }
}
