/*
 * Mutable parameter set holding spaType, one of the TYPE_ constants, plus an effect URL, aid and
 * position id, passed between components as a Parcelable or through Java serialization.
 */
package com.tencent.adcore.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SpaParams implements Parcelable, Serializable {
    public static final int TYPE_NOT_SPA = 0;
    public static final int TYPE_SPA_DOWNLOAD = 2;
    public static final int TYPE_SPA_EXTERNAL_LINK = 1;
    public static final int TYPE_SPA_OPEN_APP = 3;
    public String spaAid;
    public String spaEffectUrl;
    public String spaPosId;
    /**
     * Left at 0 by the no-arg constructor, which equals TYPE_NOT_SPA.
     */
    public int spaType;

    /**
     * Reads one int and then three strings in the same order writeToParcel writes them, so the two
     * methods must change together.
     */
    protected SpaParams(Parcel parcel) {
        this.spaType = parcel.readInt();
        this.spaEffectUrl = parcel.readString();
        this.spaAid = parcel.readString();
        this.spaPosId = parcel.readString();
    }

    public SpaParams() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.spaType);
        parcel.writeString(this.spaEffectUrl);
        parcel.writeString(this.spaAid);
        parcel.writeString(this.spaPosId);
    }

    public String toString() {
        return "spaType: " + this.spaType + ", spaAid: " + this.spaAid + ", spaPosId: " + this.spaPosId + ", spaEffectUrl: " + this.spaEffectUrl;
    }

    public static final Creator<SpaParams> CREATOR = new Creator<SpaParams>() {
        public SpaParams createFromParcel(Parcel parcel) {
            return new SpaParams(parcel);
        }

        public SpaParams[] newArray(int size) {
            return new SpaParams[size];
        }
    };
}
