/*
 * Holds a position id and a default ad value as strings and passes them between Android components
 * as a Parcelable.
 */
package com.seldenix.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SAAllianceGuaranteedData implements Parcelable {

    private String sposid;
    private String defaultAd;

    public String getDefaultAd() {
        return defaultAd;
    }

    /**
     * The posId accessors read and write the sposid field.
     */
    public String getPosId() {
        return sposid;
    }

    public void setDefaultAd(String defaultAd) {
        this.defaultAd = defaultAd;
    }

    public void setPosId(String sposid) {
        this.sposid = sposid;
    }

    /**
     * Reads sposid, then defaultAd, matching the write order in writeToParcel; the two must stay
     * in step.
     */
    public SAAllianceGuaranteedData(Parcel in) {
        sposid = in.readString();
        defaultAd = in.readString();
    }

    public static final Creator<SAAllianceGuaranteedData> CREATOR = new Creator<SAAllianceGuaranteedData>() {
        @Override
        public SAAllianceGuaranteedData createFromParcel(Parcel in) {
            return new SAAllianceGuaranteedData(in);
        }

        @Override
        public SAAllianceGuaranteedData[] newArray(int size) {
            return new SAAllianceGuaranteedData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sposid);
        dest.writeString(defaultAd);
    }
}
