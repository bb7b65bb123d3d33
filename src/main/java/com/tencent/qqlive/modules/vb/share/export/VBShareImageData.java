/*
 * Image share payload that can carry a Bitmap, one local path or URI, several local paths or URIs,
 * and a remote image URL, plus the inherited title. Setters return this so a payload can be built
 * in one chained expression. The parcel form writes title, URL, local image, bitmap and list in
 * that order and reads them back the same way.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VBShareImageData extends VBShareBaseData implements Parcelable {
    public Bitmap mImageBitMap;  //图片的Bitmap
    public String mLocalImage; //分享图片的路径或URI
    public ArrayList<String> mLocalImageList; //多张分享图的本地路径或URI
    public String mImageUrl;

    public VBShareImageData() {
    }

    /**
     * createStringArrayList returns null when writeStringList was given a null list, so an unset
     * list comes back as null.
     */
    protected VBShareImageData(Parcel in) {
        mTitle = in.readString();
        mImageUrl = in.readString();
        mLocalImage = in.readString();
        mImageBitMap = in.readParcelable(Bitmap.class.getClassLoader());
        mLocalImageList = in.createStringArrayList();
    }

    public static final Creator<VBShareImageData> CREATOR = new Creator<VBShareImageData>() {
        @Override
        public VBShareImageData createFromParcel(Parcel in) {
            return new VBShareImageData(in);
        }

        @Override
        public VBShareImageData[] newArray(int size) {
            return new VBShareImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mImageUrl);
        dest.writeString(mLocalImage);
        dest.writeParcelable(mImageBitMap, flags);
        dest.writeStringList(mLocalImageList);
    }

    public Bitmap getImageBitMap() {
        return mImageBitMap;
    }

    /**
     * Example chain: new VBShareImageData().setImageUrl(url).setTitle(t); setTitle returns the
     * base type VBShareBaseData, so in a chain it has to come last.
     */
    public VBShareImageData setImageBitMap(Bitmap mImageBitMap) {
        this.mImageBitMap = mImageBitMap;
        return this;
    }

    public String getLocalImage() {
        return mLocalImage;
    }

    public VBShareImageData setLocalImage(String mLocalImage) {
        this.mLocalImage = mLocalImage;
        return this;
    }

    public ArrayList<String> getLocalImageList() {
        return mLocalImageList;
    }

    public VBShareImageData setLocalImageList(ArrayList<String> mLocalImageList) {
        this.mLocalImageList = mLocalImageList;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public VBShareImageData setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }
}
