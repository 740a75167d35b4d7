package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Own-ad response of AdDataRequest, parsed by Gson: the field names are the JSON keys.
 */
@Keep
public class SAAllianceEngineData {

    private List<SAAllianceAdData> data;

    public List<SAAllianceAdData> getData() {
        return data;
    }
}
