/*
 * Carries the data for sharing a web page: title, subtitle, description, thumbnail as URL, bitmap
 * or resource id, target URL and a video-style flag. It moves that data between components as a
 * Parcelable. The parcel constructor and writeToParcel must read and write the fields in one
 * matching order, and CREATOR relies on that order to rebuild an instance. Most setters return the
 * same instance so calls can be chained, but setDescription returns nothing.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief: share web content data
 */

public class VBShareWebData extends VBShareBaseData implements Parcelable {

    /**
     * description: description about the content offered for share
     * if both mTitle and mSubTitle are invalid, this attribute is recommand
     */
    public String mDescription;
    /**
     * subtitle: subtitle about the content offered for share
     * if mTitle is invalid, this attribute is recommand
     */
    public String mSubTitle;
    /**
     * imageUrl: a url for thumbnail
     */
    public String mImageUrl;
    /**
     * targetUrl: shared content url
     */
    public String mTargetUrl;

    /**
     * mThumbBitmap: thumbnail bitmap
     */
    public Bitmap mThumbBitmap;

    /**
     * resId: use inner resource
     */
    public int mThumbDrawableResId;

    /**
     * isVideoStyle: whether the content is shared in video style
     */
    public boolean mIsVideoStyle;


    /**
     * Empty constructor for callers that fill the fields through the setters.
     */
    public VBShareWebData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: title, subtitle, description, image URL,
     * target URL, bitmap, resource id, flag; changing one side without the other shifts every
     * later value.
     */
    protected VBShareWebData(Parcel parcel) {
        mTitle = parcel.readString();
        mSubTitle = parcel.readString();
        mDescription = parcel.readString();
        mImageUrl = parcel.readString();
        mTargetUrl = parcel.readString();
        // An absent thumbnail written as null comes back as null here.
        mThumbBitmap = parcel.readParcelable(Bitmap.class.getClassLoader());
        mThumbDrawableResId = parcel.readInt();
        // The flag travels as one byte, and any nonzero byte reads back as true.
        mIsVideoStyle = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited title goes first and must stay first to match the parcel constructor.
        dest.writeString(mTitle);
        dest.writeString(mSubTitle);
        dest.writeString(mDescription);
        dest.writeString(mImageUrl);
        dest.writeString(mTargetUrl);
        dest.writeParcelable(mThumbBitmap, flags);
        dest.writeInt(mThumbDrawableResId);
        // Written as 1 or 0 so the reader's nonzero test restores it exactly.
        dest.writeByte((byte) (mIsVideoStyle ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used to rebuild instances from a parcel, for example when this data is read back from intent
     * extras.
     */
    public static final Creator<VBShareWebData> CREATOR = new Creator<VBShareWebData>() {
        @Override
        public VBShareWebData createFromParcel(Parcel in) {
            return new VBShareWebData(in);
        }

        @Override
        public VBShareWebData[] newArray(int size) {
            return new VBShareWebData[size];
        }
    };

    public int getThumbDrawableResId() {
        return mThumbDrawableResId;
    }

    /**
     * Only the int resource id is stored, not a drawable object.
     */
    public VBShareWebData setThumbDrawable(int resId) {
        mThumbDrawableResId = resId;
        return this;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public VBShareWebData setSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public VBShareWebData setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public VBShareWebData setTargetUrl(String mTargetUrl) {
        this.mTargetUrl = mTargetUrl;
        return this;
    }

    public Bitmap getThumbBitmap() {
        return mThumbBitmap;
    }

    public VBShareWebData setThumbBitmap(Bitmap mThumbBitmap) {
        this.mThumbBitmap = mThumbBitmap;
        return this;
    }

    public boolean isVideoStyle() {
        return mIsVideoStyle;
    }

    public VBShareWebData setIsVideoStyle(boolean isVideoStyle) {
        this.mIsVideoStyle = isVideoStyle;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String description) {
        this.mDescription = description;
    }
}
