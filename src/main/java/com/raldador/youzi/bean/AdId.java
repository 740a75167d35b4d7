/*
 * Holds the ad settings as plain fields with getters and no setters, so outside the Parcel
 * constructor they are only filled by reflection, as a JSON reader does. writeToParcel and the
 * Parcel constructor must list the fields in the same order, since a parcel carries values without
 * names. Stored copies are read back by that order too, so changing it misreads saved data.
 */
package com.raldador.youzi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ad configuration answered by product/v2/adId/{packageName}: the ad plate (205 Lemon, 203
 * GroMore), its app id and one code id per ad slot. Stored in MMKV as a Parcelable under "adId".
 */
public class AdId implements Parcelable {
    /**
     * Stays 0 when the configuration gives none; written first as an int.
     */
    private int adPlate;
    /**
     * Travels as one byte, 1 for true and 0 for false.
     */
    private boolean clicked;
    private String adAppId;
    private String growthStaffId;
    /**
     * Each String from here on is a code id for one slot and may be null; Parcel writes and reads
     * null strings as null.
     */
    private String splashAd;
    private String firstSplashAd;
    private String rewardAd;
    private String rewardAdHor;
    private String insertAdGamaLoadSuccess;
    private String insertAdGamaLoadSuccessHor;
    private String insertAdGameCheckPoint;
    private String insertAdGameCheckPointHor;
    private String insertAdAfterGameReward;
    private String insertAdAfterGameRewardHor;
    private String insertAdAfterSplash;
    private String nativeAdChatRoom;
    private String nativeAdDialogBottom;
    private String nativeAdFindPage;
    private String nativeAdForumSquare;
    private String bannerAdGameRunning;
    private String nativeAdGameLoading;
    private String nativeAdGameExitDialog;
    private String nativeAdSearchPage;

    /**
     * Leaves adPlate at 0, clicked false and every String null.
     */
    public AdId() {
    }

    /**
     * Reads one int, one byte, then 21 strings in writeToParcel's sequence. Swapping two lines
     * would silently swap two slots' ids rather than fail.
     */
    protected AdId(Parcel in) {
        adPlate = in.readInt();
        // Any nonzero byte reads as true.
        clicked = in.readByte() != 0;
        adAppId = in.readString();
        growthStaffId = in.readString();
        splashAd = in.readString();
        firstSplashAd = in.readString();
        rewardAd = in.readString();
        rewardAdHor = in.readString();
        insertAdGamaLoadSuccess = in.readString();
        insertAdGamaLoadSuccessHor = in.readString();
        insertAdGameCheckPoint = in.readString();
        insertAdGameCheckPointHor = in.readString();
        insertAdAfterGameReward = in.readString();
        insertAdAfterGameRewardHor = in.readString();
        insertAdAfterSplash = in.readString();
        nativeAdChatRoom = in.readString();
        nativeAdDialogBottom = in.readString();
        nativeAdFindPage = in.readString();
        nativeAdForumSquare = in.readString();
        bannerAdGameRunning = in.readString();
        nativeAdGameLoading = in.readString();
        nativeAdGameExitDialog = in.readString();
        nativeAdSearchPage = in.readString();
    }

    /**
     * The write order is the stored format: an added field must go in the same spot here and in
     * the constructor. Values saved before the change are then read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(adPlate);
        dest.writeByte((byte) (clicked ? 1 : 0));
        dest.writeString(adAppId);
        dest.writeString(growthStaffId);
        dest.writeString(splashAd);
        dest.writeString(firstSplashAd);
        dest.writeString(rewardAd);
        dest.writeString(rewardAdHor);
        dest.writeString(insertAdGamaLoadSuccess);
        dest.writeString(insertAdGamaLoadSuccessHor);
        dest.writeString(insertAdGameCheckPoint);
        dest.writeString(insertAdGameCheckPointHor);
        dest.writeString(insertAdAfterGameReward);
        dest.writeString(insertAdAfterGameRewardHor);
        dest.writeString(insertAdAfterSplash);
        dest.writeString(nativeAdChatRoom);
        dest.writeString(nativeAdDialogBottom);
        dest.writeString(nativeAdFindPage);
        dest.writeString(nativeAdForumSquare);
        dest.writeString(bannerAdGameRunning);
        dest.writeString(nativeAdGameLoading);
        dest.writeString(nativeAdGameExitDialog);
        dest.writeString(nativeAdSearchPage);
    }

    /**
     * 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by the name CREATOR when rebuilding an AdId from a parcel, so the field
     * must stay public, static and so named.
     */
    public static final Creator<AdId> CREATOR = new Creator<AdId>() {
        @Override
        public AdId createFromParcel(Parcel in) {
            return new AdId(in);
        }

        @Override
        public AdId[] newArray(int size) {
            // The array holds nulls; the platform fills it.
            return new AdId[size];
        }
    };

    public int getAdPlate() {
        return adPlate;
    }

    public boolean isClicked() {
        return clicked;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getGrowthStaffId() {
        return growthStaffId;
    }

    public String getSplashAd() {
        return splashAd;
    }

    public String getFirstSplashAd() {
        return firstSplashAd;
    }

    public String getRewardAd() {
        return rewardAd;
    }

    public String getRewardAdHor() {
        return rewardAdHor;
    }

    public String getInsertAdGamaLoadSuccess() {
        return insertAdGamaLoadSuccess;
    }

    public String getInsertAdGamaLoadSuccessHor() {
        return insertAdGamaLoadSuccessHor;
    }

    public String getInsertAdGameCheckPoint() {
        return insertAdGameCheckPoint;
    }

    public String getInsertAdGameCheckPointHor() {
        return insertAdGameCheckPointHor;
    }

    public String getInsertAdAfterGameReward() {
        return insertAdAfterGameReward;
    }

    public String getInsertAdAfterGameRewardHor() {
        return insertAdAfterGameRewardHor;
    }

    public String getInsertAdAfterSplash() {
        return insertAdAfterSplash;
    }

    public String getNativeAdChatRoom() {
        return nativeAdChatRoom;
    }

    public String getNativeAdDialogBottom() {
        return nativeAdDialogBottom;
    }

    public String getNativeAdFindPage() {
        return nativeAdFindPage;
    }

    public String getNativeAdForumSquare() {
        return nativeAdForumSquare;
    }

    public String getBannerAdGameRunning() {
        return bannerAdGameRunning;
    }

    public String getNativeAdGameLoading() {
        return nativeAdGameLoading;
    }

    public String getNativeAdGameExitDialog() {
        return nativeAdGameExitDialog;
    }

    public String getNativeAdSearchPage() {
        return nativeAdSearchPage;
    }

    /**
     * Prints all 23 fields; a null String shows as 'null' in quotes, e.g. splashAd='null' when no
     * splash id came.
     */
    @Override
    public String toString() {
        return "AdId{adPlate=" + adPlate + ", clicked=" + clicked
                + ", adAppId='" + adAppId + '\''
                + ", growthStaffId='" + growthStaffId + '\''
                + ", splashAd='" + splashAd + '\''
                + ", firstSplashAd='" + firstSplashAd + '\''
                + ", rewardAd='" + rewardAd + '\''
                + ", rewardAdHor='" + rewardAdHor + '\''
                + ", insertAdGamaLoadSuccess='" + insertAdGamaLoadSuccess + '\''
                + ", insertAdGamaLoadSuccessHor='" + insertAdGamaLoadSuccessHor + '\''
                + ", insertAdGameCheckPoint='" + insertAdGameCheckPoint + '\''
                + ", insertAdGameCheckPointHor='" + insertAdGameCheckPointHor + '\''
                + ", insertAdAfterGameReward='" + insertAdAfterGameReward + '\''
                + ", insertAdAfterGameRewardHor='" + insertAdAfterGameRewardHor + '\''
                + ", insertAdAfterSplash='" + insertAdAfterSplash + '\''
                + ", nativeAdChatRoom='" + nativeAdChatRoom + '\''
                + ", nativeAdDialogBottom='" + nativeAdDialogBottom + '\''
                + ", nativeAdFindPage='" + nativeAdFindPage + '\''
                + ", nativeAdForumSquare='" + nativeAdForumSquare + '\''
                + ", bannerAdGameRunning='" + bannerAdGameRunning + '\''
                + ", nativeAdGameLoading='" + nativeAdGameLoading + '\''
                + ", nativeAdGameExitDialog='" + nativeAdGameExitDialog + '\''
                + ", nativeAdSearchPage='" + nativeAdSearchPage + '\'' + '}';
    }
}
