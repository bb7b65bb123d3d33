/*
 * File share payload that carries the file as raw bytes, a path, or both, with a thumbnail given
 * as a Bitmap or a drawable resource id, plus the inherited title. All five values are parcelled
 * in a fixed order that the Parcel constructor mirrors.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VBShareFileData extends VBShareBaseData implements Parcelable {

    /**
     * 文件内容的字节数组
     */
    public byte[] mFileBytes;
    /**
     * 文件的路径
     */
    public String mFilePath;

    /**
     * 文件的缩略图
     */
    public Bitmap mThumbBitmap;

    /**
     * 文件缩略图在drawable中的资源ID
     */
    public int mThumbDrawableResId;


    /**
     * For building a payload through the setters; until they are called the resource id is 0 and
     * every object field is null.
     */
    public VBShareFileData() {
    }

    /**
     * Read order is bytes, path, bitmap, resource ID, title, the same as writeToParcel.
     * createByteArray returns null when a null array was written.
     */
    protected VBShareFileData(Parcel in) {
        mFileBytes = in.createByteArray();
        mFilePath = in.readString();
        mThumbBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mThumbDrawableResId = in.readInt();
        mTitle = in.readString();
    }

    /**
     * The Parcelable contract requires this creator; VBShareContent reaches it through
     * readParcelable when it rebuilds its file slot.
     */
    public static final Creator<VBShareFileData> CREATOR = new Creator<VBShareFileData>() {
        @Override
        public VBShareFileData createFromParcel(Parcel in) {
            return new VBShareFileData(in);
        }

        @Override
        public VBShareFileData[] newArray(int size) {
            return new VBShareFileData[size];
        }
    };

    public byte[] getFileBytes() {
        return mFileBytes;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show up
     * in this payload.
     */
    public void setFileBytes(byte[] fileBytes) {
        mFileBytes = fileBytes;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public Bitmap getThumbBitmap() {
        return mThumbBitmap;
    }

    public void setThumbBitmap(Bitmap thumbBitmap) {
        mThumbBitmap = thumbBitmap;
    }

    public int getThumbDrawableResId() {
        return mThumbDrawableResId;
    }

    public void setThumbDrawableResId(int thumbDrawableResId) {
        mThumbDrawableResId = thumbDrawableResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null byte array and a null bitmap are both written as null markers, so an empty
        // payload still parcels; the title comes last here, while the image and mini program
        // payloads write it first.
        dest.writeByteArray(mFileBytes);
        dest.writeString(mFilePath);
        dest.writeParcelable(mThumbBitmap, flags);
        dest.writeInt(mThumbDrawableResId);
        dest.writeString(mTitle);
    }
}
