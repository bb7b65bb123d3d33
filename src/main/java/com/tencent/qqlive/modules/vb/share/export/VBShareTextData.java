/*
 * Plain text share payload: text content plus the inherited title, parcelled as two strings with
 * the content first.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.os.Parcel;
import android.os.Parcelable;

public class VBShareTextData extends VBShareBaseData implements Parcelable {
    public String mContent;

    public String getContent() {
        return mContent;
    }

    /**
     * Returns void, unlike most payload setters, so it cannot be chained.
     */
    public void setContent(String content) {
        mContent = content;
    }

    public VBShareTextData() {
    }

    /**
     * Reads the strings that writeToParcel writes; keep both sides in step when adding
     * fields.
     */
    protected VBShareTextData(Parcel in) {
        mContent = in.readString();
        mTitle = in.readString();
    }

    public static final Creator<VBShareTextData> CREATOR = new Creator<VBShareTextData>() {
        @Override
        public VBShareTextData createFromParcel(Parcel in) {
            return new VBShareTextData(in);
        }

        @Override
        public VBShareTextData[] newArray(int size) {
            return new VBShareTextData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content or title is written as null and read back as null by the Parcel
        // constructor.
        dest.writeString(mContent);
        dest.writeString(mTitle);
    }

}
