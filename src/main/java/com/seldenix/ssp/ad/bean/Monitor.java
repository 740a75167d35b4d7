package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Tracking URLs of an own ad: ca on click, pa on exposure, advml on the landing page.
 */
@Keep
public class Monitor {

    private List<Ca> ca;
    private List<Pa> pa;
    private Advml advml;

    public List<Ca> getCa() {
        return ca;
    }

    public List<Pa> getPa() {
        return pa;
    }

    public Advml getAdvml() {
        return advml;
    }
}
