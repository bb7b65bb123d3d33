/*
 * Payload for sharing a QQ mini program card: title, image URL, summary, local image list, target
 * URL, mini program app id, page path and program type. Every setter returns this for chaining,
 * and the eight values pass through a Parcel in one fixed order that the Parcel constructor reads
 * back field by field.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VBShareQQMiniProgramData extends VBShareBaseData implements Parcelable  {

    public String mImageUrl;
    public String mSummary;
    public ArrayList<String> mLocalImageList;
    public String mTargetUrl; //跳转的目标URL
    public String mProgramAppId; //小程序的AppId，用于QQ小程序跳转小程序卡片
    public String mProgramPath; //小程序的页面路径,以及一些附加信息. 如 pages/page10007/xxx?id=1&name=xx
    /**
     * Plain int, 0 until setProgramType is called; it is the only non-string value and is
     * parcelled last.
     */
    public int mProgramType; //小程序的程序类型

    public String getSummary() {
        return mSummary;
    }

    public VBShareQQMiniProgramData setSummary(String summary) {
        mSummary = summary;
        return this;
    }

    public ArrayList<String> getLocalImageList() {
        return mLocalImageList;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later edits to that list change what is
     * shared and parcelled.
     */
    public VBShareQQMiniProgramData setLocalImageList(ArrayList<String> localImageList) {
        mLocalImageList = localImageList;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public VBShareQQMiniProgramData setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public VBShareQQMiniProgramData setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public String getProgramAppId() {
        return mProgramAppId;
    }

    public VBShareQQMiniProgramData setProgramAppId(String programAppId) {
        mProgramAppId = programAppId;
        return this;
    }

    public String getProgramPath() {
        return mProgramPath;
    }

    public VBShareQQMiniProgramData setProgramPath(String programPath) {
        mProgramPath = programPath;
        return this;
    }

    public int getProgramType() {
        return mProgramType;
    }

    /**
     * Example: new
     * VBShareQQMiniProgramData().setProgramAppId(id).setProgramPath("pages/a?id=1").setProgramType(0)
     * builds the card in one expression; the base setTitle returns the base type, so call it last
     * or on its own.
     */
    public VBShareQQMiniProgramData setProgramType(int programType) {
        mProgramType = programType;
        return this;
    }

    public VBShareQQMiniProgramData() {
    }

    /**
     * A Parcel carries no field names, so swapping two reads here, or adding a field on one side
     * only, would move later values into the wrong fields.
     */
    protected VBShareQQMiniProgramData(Parcel in) {
        mTitle = in.readString();
        mImageUrl = in.readString();
        mSummary = in.readString();
        mLocalImageList = in.createStringArrayList();
        mTargetUrl = in.readString();
        mProgramAppId = in.readString();
        mProgramPath = in.readString();
        mProgramType = in.readInt();
    }

    public static final Creator<VBShareQQMiniProgramData> CREATOR = new Creator<VBShareQQMiniProgramData>() {
        @Override
        public VBShareQQMiniProgramData createFromParcel(Parcel in) {
            return new VBShareQQMiniProgramData(in);
        }

        @Override
        public VBShareQQMiniProgramData[] newArray(int size) {
            return new VBShareQQMiniProgramData[size];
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
        dest.writeString(mSummary);
        // writeStringList records a null list as null and createStringArrayList restores it as
        // null, so an unset list comes back unset.
        dest.writeStringList(mLocalImageList);
        dest.writeString(mTargetUrl);
        dest.writeString(mProgramAppId);
        dest.writeString(mProgramPath);
        dest.writeInt(mProgramType);
    }
}
