/*
 * Immutable holder for four share strings (logo, title, subtitle, url) that can pass between
 * Android components as a Parcelable or be stored with Java serialization. The private Parcel
 * constructor and writeToParcel must use the same field order, and CREATOR is what the platform
 * calls to rebuild instances.
 */
package com.tencent.adcore.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdShareInfo implements Parcelable, Serializable {
    private String logo;
    private String subtitle;
    private String title;
    private String url;

    /**
     * The argument order is logo, title, subtitle, url, which differs from the parcel order used
     * below.
     */
    public AdShareInfo(String logo, String title, String subtitle, String url) {
        this.logo = logo;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
    }

    /**
     * Reads title, subtitle, logo, url, mirroring writeToParcel; changing one order without the
     * other shifts every field into the wrong slot.
     */
    private AdShareInfo(Parcel parcel) {
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.logo = parcel.readString();
        this.url = parcel.readString();
    }

    public String getLogo() {
        return this.logo;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getUrl() {
        return this.url;
    }

    public String toString() {
        return "title: " + this.title + ", subTitle: " + this.subtitle + ", logo: " + this.logo + ", url: " + this.url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.logo);
        parcel.writeString(this.url);
    }

    public static final Creator<AdShareInfo> CREATOR = new Creator<AdShareInfo>() {
        public AdShareInfo createFromParcel(Parcel parcel) {
            return new AdShareInfo(parcel);
        }

        public AdShareInfo[] newArray(int size) {
            return new AdShareInfo[size];
        }
    };
}
