/*
 * Carries one platform's apiId, apiPsd, apiKey, appId, appKey, platformId, platform name and app
 * name as strings, and can travel between Android components as a Parcelable. Values are filled
 * through setters or rebuilt from a Parcel. The Parcel constructor and writeToParcel must read and
 * write the same eight fields in the same order, because Parcel strings are positional.
 */
package com.seldenix.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SAAllianceAppidData implements Parcelable {
    private String apiKey;
    private String apiPsd;
    private String apiId;
    private String appKey;
    private String platformId;
    private String platformName;
    private String appId;

    public String getApiId() {
        return apiId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiPsd() {
        return apiPsd;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiPsd(String apiPsd) {
        this.apiPsd = apiPsd;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * appName is declared after the accessors, but it is still the sixth value in the parcel
     * order.
     */
    private String appName;

    /**
     * Reads in exactly the order writeToParcel writes: apiId, apiPsd, appId, platformId,
     * platformName, appName, apiKey, appKey; reordering one side without the other shifts values
     * into the wrong fields.
     */
    public SAAllianceAppidData(Parcel in) {
        apiId = in.readString();
        apiPsd = in.readString();
        appId = in.readString();
        platformId = in.readString();
        platformName = in.readString();
        appName = in.readString();
        apiKey = in.readString();
        appKey = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<SAAllianceAppidData> CREATOR = new Creator<SAAllianceAppidData>() {
        @Override
        public SAAllianceAppidData createFromParcel(Parcel in) {
            return new SAAllianceAppidData(in);
        }

        @Override
        public SAAllianceAppidData[] newArray(int size) {
            return new SAAllianceAppidData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiId);
        dest.writeString(apiPsd);
        dest.writeString(appId);
        dest.writeString(platformId);
        dest.writeString(platformName);
        dest.writeString(appName);
        dest.writeString(apiKey);
        dest.writeString(appKey);
    }
}
