package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Landing page monitors of an own ad (Monitor.advml).
 */
@Keep
public class Advml {

    private List<Ledp> ledp;

    public List<Ledp> getLedp() {
        return ledp;
    }
}
