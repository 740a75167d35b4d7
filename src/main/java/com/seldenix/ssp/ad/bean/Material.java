/*
 * Holds one creative's fields and flattens them to and from an Android Parcel. writeToParcel emits
 * eleven entries in a fixed sequence, and the Parcel constructor reads them back one by one, so
 * the sequence is the only thing linking a written value to its field. CREATOR lets Parcel and
 * readParcelable rebuild instances through that constructor. Only duration has a setter, so it is
 * the one field changed after construction.
 */
package com.seldenix.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Creative of an own ad. Parcelled inside SAAllianceAdData; read and write orders must match.
 */
@Keep
public class Material implements Parcelable {

    // html 或图片链接
    private String adm;
    private List<String> imgurl;
    private String videourl;

    // 视频时长，秒
    private int duration;
    private String desc;
    private String apkname;
    private String packagename;

    // 落地页或下载链接
    private String ldp;

    // 1 为下载
    private int ldptype;
    private String deeplink;

    // 模板id
    private String tempid;

    public String getAdm() {
        return adm;
    }

    public List<String> getImgurl() {
        return imgurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public int getDuration() {
        return duration;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkname() {
        return apkname;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getLdp() {
        return ldp;
    }

    public int getLdptype() {
        return ldptype;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getTempid() {
        return tempid;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * A field added to only one of the two methods shifts every later read, e.g. desc would be
     * read from where duration's int was written.
     */
    public Material(Parcel in) {
        adm = in.readString();
        // createStringArrayList pairs with writeStringList, so a null list is read back as null,
        // not as an empty list.
        imgurl = in.createStringArrayList();
        videourl = in.readString();
        duration = in.readInt();
        desc = in.readString();
        apkname = in.readString();
        packagename = in.readString();
        ldp = in.readString();
        ldptype = in.readInt();
        deeplink = in.readString();
        tempid = in.readString();
    }

    /**
     * Parcel and readParcelable find this static field to rebuild a Material from the stream.
     */
    public static final Creator<Material> CREATOR = new Creator<Material>() {
        @Override
        public Material createFromParcel(Parcel in) {
            return new Material(in);
        }

        @Override
        public Material[] newArray(int size) {
            return new Material[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adm);
        dest.writeStringList(imgurl);
        dest.writeString(videourl);
        // The current duration is written, so a value set through setDuration travels with the
        // parcel.
        dest.writeInt(duration);
        dest.writeString(desc);
        dest.writeString(apkname);
        dest.writeString(packagename);
        dest.writeString(ldp);
        dest.writeInt(ldptype);
        dest.writeString(deeplink);
        dest.writeString(tempid);
    }
}
