/*
 * Orders Sdkinfo entries by sortPrice, highest first: for a at 2.5 and b at 3.0 the difference is
 * negative, so returning 1 places a after b.
 */
package com.seldenix.ssp.ad.common;

import com.seldenix.ssp.ad.bean.Sdkinfo;

import java.util.Comparator;

public class SortPriceComparator implements Comparator<Sdkinfo> {

    @Override
    public int compare(Sdkinfo a, Sdkinfo b) {
        return Float.parseFloat(a.sortPrice)- Float.parseFloat(b.sortPrice) <0 ? 1:-1;
    }
}
