package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Strategy response, parsed by Gson in StrategyRequest: the field names are the JSON keys.
 */
@Keep
public class SAAllianceEngineStartegyData {

    private int code;
    private List<SAAllianceAdStrategyData> data;

    public int getCode() {
        return code;
    }

    public List<SAAllianceAdStrategyData> getData() {
        return data;
    }
}
