/*
 * Carries one ad source through a placement's load: the strategy values it was built from, plus
 * request-scoped ids set later through setters. cloneSdkinfo makes a shallow copy whose fields
 * hold the same values, so assigning a field on the copy leaves the original unchanged and
 * per-request ids can be set on a copy. Its natural order delegates to SortPriceComparator, so
 * sorting a plain list of these uses that comparator's rule.
 */
package com.seldenix.ssp.ad.bean;

import androidx.annotation.Keep;

import com.seldenix.ssp.ad.common.SortPriceComparator;

/**
 * One ad source of a placement, built by StrategyManager from a SAAllianceAdStrategyUnitData.
 * sdkid is the platform code the adapters dispatch on, ntagid the third-party slot id.
 */
@Keep
public class Sdkinfo implements Cloneable, Comparable<Sdkinfo> {

    private String sdkid;
    private String ntagid;
    private String originid;
    private String headBiddingStatus;
    private String renderType;
    /**
     * These public fields can be written directly without a setter; the public getters below
     * return them unchanged.
     */
    public String fullScreen;
    public String posId;
    public String groupId;
    public String platformId;
    public String platformAppId;

    // 排序价格
    public String sortPrice;
    /**
     * A double that stays 0.0 unless it is assigned, copied with the rest by cloneSdkinfo.
     */
    public double random;
    /**
     * Request-scoped values from here down are filled through setters for each request; of these,
     * only requestId can be read back through a getter in this class.
     */
    private String requestId;
    private String UUID;
    private String isShow;
    private String feedShowUUID;
    private int adUnitId;
    private int mAdDataId;
    private String mAdDataUUid;
    private String mAdDatagetCrequestid;

    /**
     * Shallow copy: every field holds the same value as in this object.
     */
    public Sdkinfo cloneSdkinfo() {
        // Object.clone copies every field without running a constructor. Because the class
        // implements Cloneable the exception cannot be thrown, so it is wrapped in an
        // AssertionError instead of being declared.
        try {
            return (Sdkinfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getSdkid() {
        return sdkid;
    }

    public String getNtagid() {
        return ntagid;
    }

    public String getOriginid() {
        return originid;
    }

    public String getheadBiddingStatus() {
        return headBiddingStatus;
    }

    public String getrenderType() {
        return renderType;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformAppId() {
        return platformAppId;
    }

    public String getSortPrice() {
        return sortPrice;
    }

    public double getRandom() {
        return random;
    }

    public void setSdkid(String sdkid) {
        this.sdkid = sdkid;
    }

    public void setNtagid(String ntagid) {
        this.ntagid = ntagid;
    }

    public void setOriginid(String originid) {
        this.originid = originid;
    }

    public void setheadBiddingStatus(String headBiddingStatus) {
        this.headBiddingStatus = headBiddingStatus;
    }

    public void setrenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setSortPrice(String sortPrice) {
        this.sortPrice = sortPrice;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setFeedShowUUID(String feedShowUUID) {
        this.feedShowUUID = feedShowUUID;
    }

    public void setAdUnitId(int adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setmAdDataId(int mAdDataId) {
        this.mAdDataId = mAdDataId;
    }

    public void setmAdDataUUid(String mAdDataUUid) {
        this.mAdDataUUid = mAdDataUUid;
    }

    public void setmAdDatagetCrequestid(String mAdDatagetCrequestid) {
        this.mAdDatagetCrequestid = mAdDatagetCrequestid;
    }

    // Natural order: highest sortPrice first, as the serial run expects.
    @Override
    public int compareTo(Sdkinfo other) {
        // A fresh comparator is built on each call. equals is not overridden, so two sources that
        // compare as 0 still count as unequal objects, and a TreeSet would keep only one of them.
        return new SortPriceComparator().compare(this, other);
    }
}
