/*
 * Wraps one share payload of a given kind in a Parcelable envelope so it can be written to and
 * read from an Android Parcel. Each static factory sets the type tag and fills the matching
 * payload slot, leaving the other six slots null; a consumer reads getType and then calls the
 * matching getter. writeToParcel and the Parcel constructor handle the tag followed by all seven
 * slots in one fixed order, empty slots included.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.os.Parcel;
import android.os.Parcelable;

public class VBShareContent implements Parcelable {
    /**
     * Set only by the factory methods; an instance built with the public constructor has a null
     * tag, since there is no setter.
     */
    private VBShareContentDateType mType;
    private VBShareWebData mWebData;//分享H5页面
    private VBShareTextData mTextData;//分享文本
    private VBShareFileData mFileData;//分享文件
    private VBShareImageData mImageData;//分享图片
    private VBShareQQMiniProgramData mQQMiniProgramData;//分享QQ小程序
    private VBShareWeChatMiniProgramData mWeChatMiniProgramData;//分享微信小程序
    private VBShareTopStoriesData mTopStoriesData;
    public VBShareContent() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the enum through Java serialization, then
     * the seven payloads, each resolved with its own class's loader; readParcelable returns null
     * for a slot that was written as null.
     */
    protected VBShareContent(Parcel in) {
        mType = (VBShareContentDateType) in.readSerializable();
        mWebData = in.readParcelable(VBShareWebData.class.getClassLoader());
        mTextData = in.readParcelable(VBShareTextData.class.getClassLoader());
        mFileData = in.readParcelable(VBShareFileData.class.getClassLoader());
        mImageData = in.readParcelable(VBShareImageData.class.getClassLoader());
        mQQMiniProgramData = in.readParcelable(VBShareQQMiniProgramData.class.getClassLoader());
        mWeChatMiniProgramData = in.readParcelable(VBShareWeChatMiniProgramData.class.getClassLoader());
        mTopStoriesData = in.readParcelable(VBShareTopStoriesData.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this creator; Android calls it to rebuild single instances
     * and arrays from a parcel.
     */
    public static final Creator<VBShareContent> CREATOR = new Creator<VBShareContent>() {
        @Override
        public VBShareContent createFromParcel(Parcel in) {
            return new VBShareContent(in);
        }

        @Override
        public VBShareContent[] newArray(int size) {
            return new VBShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the class name before each payload and a null marker for an empty
        // slot, so all seven slots are always present; reordering here without changing the
        // constructor would misread every later slot.
        dest.writeSerializable(mType);
        dest.writeParcelable(mWebData, flags);
        dest.writeParcelable(mTextData, flags);
        dest.writeParcelable(mFileData, flags);
        dest.writeParcelable(mImageData, flags);
        dest.writeParcelable(mQQMiniProgramData, flags);
        dest.writeParcelable(mWeChatMiniProgramData, flags);
        dest.writeParcelable(mTopStoriesData, flags);
    }

    /**
     * Example: webData(data) gives getType() == Web, getWebData() == data, and null from the six
     * other payload getters; the other factories follow the same pattern for their kind.
     */
    public static VBShareContent webData(VBShareWebData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.Web;
        content.mWebData = shareData;
        return content;
    }

    public static VBShareContent textData(VBShareTextData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.Text;
        content.mTextData = shareData;
        return content;
    }

    public static VBShareContent fileData(VBShareFileData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.File;
        content.mFileData = shareData;
        return content;
    }

    public static VBShareContent imageData(VBShareImageData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.Image;
        content.mImageData = shareData;
        return content;
    }

    public static VBShareContent wechatMiniProgramData(VBShareWeChatMiniProgramData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.WeChatMiniProgram;
        content.mWeChatMiniProgramData = shareData;
        return content;
    }

    public static VBShareContent qqMiniProgramData(VBShareQQMiniProgramData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.QQMiniProgram;
        content.mQQMiniProgramData = shareData;
        return content;
    }

    public static VBShareContent topStoriesData(VBShareTopStoriesData shareData) {
        VBShareContent content = new VBShareContent();
        content.mType = VBShareContentDateType.TopStories;
        content.mTopStoriesData = shareData;
        return content;
    }

    /**
     * Callers pick the payload getter matching this tag; for a default-constructed instance the
     * tag is null and every getter returns null.
     */
    public VBShareContentDateType getType() {
        return mType;
    }

    public VBShareWebData getWebData() {
        return mWebData;
    }

    public VBShareTextData getTextData() {
        return mTextData;
    }

    public VBShareFileData getFileData() {
        return mFileData;
    }

    public VBShareImageData getImageData() {
        return mImageData;
    }

    public VBShareQQMiniProgramData getQQMiniProgramData() {
        return mQQMiniProgramData;
    }

    public VBShareTopStoriesData getTopStoriesData() {
        return mTopStoriesData;
    }

    public VBShareWeChatMiniProgramData getWeChatMiniProgramData() {
        return mWeChatMiniProgramData;
    }
}
