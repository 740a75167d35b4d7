/*
 * Carries one ad response's ids, type codes, price, creative and source lists, and can copy itself
 * or travel through a Parcel. cloneData returns an Object.clone copy. Material is parcelled nested
 * inside through writeParcelable and readParcelable. The parcel holds ten entries in a fixed
 * sequence that the Parcel constructor reads back in the same sequence.
 */
package com.seldenix.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;
import java.util.UUID;

/**
 * One ad response, or the placement context StrategyManager builds from a strategy. The parcel
 * carries the ad itself (ids, types, price, material); monitor and sdkinfo stay out of it.
 */
@Keep
public class SAAllianceAdData implements Parcelable, Cloneable {

    private String crequestid;

    // 广告类型
    public int spostype;
    public int loadtype;
    public int restype;
    private int serialflag;

    // 广告价格
    private String price;
    private String orderid;
    private Material material;
    private Monitor monitor;
    public List<Sdkinfo> sdkinfo;
    public List<String> originIds;
    /**
     * Each constructed instance starts with a fresh random id, including one built by the no-arg
     * constructor.
     */
    public String uuid = UUID.randomUUID().toString();

    public SAAllianceAdData() {
    }

    /**
     * Shallow copy, uuid and lists included, so that the copy's crequestid can change alone.
     */
    public SAAllianceAdData cloneData() {
        try {
            // Object.clone copies fields by reference without running initializers, so the copy
            // keeps the source's uuid and shares sdkinfo, originIds, material and monitor with it;
            // editing one of those lists shows in both objects.
            return (SAAllianceAdData) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so the checked exception is
            // turned into an error instead of being declared.
            throw new AssertionError(e);
        }
    }

    public String getCrequestid() {
        return crequestid;
    }

    public int getSpostype() {
        return spostype;
    }

    public int getLoadtype() {
        return loadtype;
    }

    public int getRestype() {
        return restype;
    }

    public int getSerialflag() {
        return serialflag;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderid() {
        return orderid;
    }

    public Material getMaterial() {
        return material;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public List<Sdkinfo> getSdkinfo() {
        return sdkinfo;
    }

    public void setCrequestid(String crequestid) {
        this.crequestid = crequestid;
    }

    public void setSpostype(int spostype) {
        this.spostype = spostype;
    }

    public void setSdkinfo(List<Sdkinfo> sdkinfo) {
        this.sdkinfo = sdkinfo;
    }

    /**
     * monitor and sdkinfo are never read here, so on an unparcelled instance getMonitor and
     * getSdkinfo return null.
     */
    public SAAllianceAdData(Parcel in) {
        crequestid = in.readString();
        spostype = in.readInt();
        loadtype = in.readInt();
        restype = in.readInt();
        serialflag = in.readInt();
        price = in.readString();
        orderid = in.readString();
        // Material's class loader lets readParcelable resolve Material.CREATOR; a material written
        // as null is read back as null.
        material = in.readParcelable(Material.class.getClassLoader());
        originIds = in.createStringArrayList();
        // The field initializer has already generated a random uuid by this point; reading it here
        // replaces that value with the sender's, so both sides share one id.
        uuid = in.readString();
    }

    public static final Creator<SAAllianceAdData> CREATOR = new Creator<SAAllianceAdData>() {
        @Override
        public SAAllianceAdData createFromParcel(Parcel in) {
            return new SAAllianceAdData(in);
        }

        @Override
        public SAAllianceAdData[] newArray(int size) {
            return new SAAllianceAdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(crequestid);
        dest.writeInt(spostype);
        dest.writeInt(loadtype);
        dest.writeInt(restype);
        dest.writeInt(serialflag);
        dest.writeString(price);
        dest.writeString(orderid);
        // flags are passed on to Material.writeToParcel, which does not use them.
        dest.writeParcelable(material, flags);
        dest.writeStringList(originIds);
        dest.writeString(uuid);
    }
}
