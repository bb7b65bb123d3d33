/*
 * Payload for sharing a WeChat mini program card: title, thumbnail as a Bitmap or drawable
 * resource id, description, image URL, target URL, mini program app id, page path and program
 * type. Most setters return this for chaining; setThumbDrawableResId returns void. The parcel form
 * holds seven values, title, image URL, description, target URL, app id, path and program type,
 * read back in that order.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VBShareWeChatMiniProgramData extends VBShareBaseData implements Parcelable {

    public Bitmap mThumbBitmap; //缩略图的Bitmap

    public String mDescription; //消息的详细描述

    public String mImageUrl;

    public String mTargetUrl; //跳转的目标URL

    public String mProgramAppId; //小程序的AppId，用于微信小程序跳转小程序卡片

    public String mProgramPath; //小程序的页面路径,以及一些附加信息. 如 pages/page10007/xxx?id=1&name=xx

    /**
     * An int that is 0 until setProgramType is called; it is the last value written to and read
     * from the parcel.
     */
    public int mProgramType; //小程序的程序类型

    /**
     * 缩略图在drawable中的资源ID
     */
    public int mThumbDrawableResId;

    public int getThumbDrawableResId() {
        return mThumbDrawableResId;
    }

    /**
     * Returns void, unlike the other setters here, so it ends a chain rather than continuing one.
     */
    public void setThumbDrawableResId(int thumbDrawableResId) {
        mThumbDrawableResId = thumbDrawableResId;
    }

    public Bitmap getThumbBitmap() {
        return mThumbBitmap;
    }

    /**
     * Keeps the caller's Bitmap reference rather than a copy.
     */
    public VBShareWeChatMiniProgramData setThumbBitmap(Bitmap thumbBitmap) {
        mThumbBitmap = thumbBitmap;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public VBShareWeChatMiniProgramData setDescription(String description) {
        mDescription = description;
        return this;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public VBShareWeChatMiniProgramData setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public String getProgramAppId() {
        return mProgramAppId;
    }

    public VBShareWeChatMiniProgramData setProgramAppId(String programAppId) {
        mProgramAppId = programAppId;
        return this;
    }

    public String getProgramPath() {
        return mProgramPath;
    }

    public VBShareWeChatMiniProgramData setProgramPath(String programPath) {
        mProgramPath = programPath;
        return this;
    }

    public int getProgramType() {
        return mProgramType;
    }

    /**
     * Example: new
     * VBShareWeChatMiniProgramData().setProgramAppId(id).setProgramPath("pages/a?id=1").setProgramType(0)
     * builds the card in one expression; the base setTitle returns the base type, so it goes last.
     */
    public VBShareWeChatMiniProgramData setProgramType(int programType) {
        mProgramType = programType;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public VBShareWeChatMiniProgramData setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public VBShareWeChatMiniProgramData() {
    }

    /**
     * Since a Parcel has no field names, any mismatch between this order and writeToParcel shifts
     * every later value into the wrong field.
     */
    protected VBShareWeChatMiniProgramData(Parcel in) {
        mTitle = in.readString();
        mImageUrl = in.readString();
        mDescription = in.readString();
        mTargetUrl = in.readString();
        mProgramAppId = in.readString();
        mProgramPath = in.readString();
        mProgramType = in.readInt();
    }

    public static final Creator<VBShareWeChatMiniProgramData> CREATOR = new Creator<VBShareWeChatMiniProgramData>() {
        @Override
        public VBShareWeChatMiniProgramData createFromParcel(Parcel in) {
            return new VBShareWeChatMiniProgramData(in);
        }

        @Override
        public VBShareWeChatMiniProgramData[] newArray(int size) {
            return new VBShareWeChatMiniProgramData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null string is written and read back as null, and an unset program type travels as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mImageUrl);
        dest.writeString(mDescription);
        dest.writeString(mTargetUrl);
        dest.writeString(mProgramAppId);
        dest.writeString(mProgramPath);
        dest.writeInt(mProgramType);
    }
}
