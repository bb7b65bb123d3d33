/*
 * Holds the content of a top-stories share in public fields, also exposed through getters, and
 * writes them into a Parcel and rebuilds them through CREATOR, so the content can travel in an
 * Intent.
 */
package com.tencent.qqlive.modules.vb.share.export;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享到“看一看”的内容
 */
public class VBShareTopStoriesData extends VBShareBaseData implements Parcelable {
    /**
     * There are no setters, so callers fill these public fields directly.
     */
    public String mId;
    public String mTitle;
    public String mThumbUrl;
    public String mTargetUrl;
    public float mAspectRatio;
    public String mDescription;
    public int mVideoLength;
    public String mPublisherName;
    public String mPublisherHeadUrl;
    public String mPassParam;

    /**
     * Empty constructor for callers that set the fields themselves.
     */
    public VBShareTopStoriesData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; if a field is added,
     * removed or moved on one side but not the other, every value after it is misread.
     */
    protected VBShareTopStoriesData(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mThumbUrl = in.readString();
        mTargetUrl = in.readString();
        // The float and the int sit between strings, so a type mismatch here shifts every read
        // that follows.
        mAspectRatio = in.readFloat();
        mDescription = in.readString();
        mVideoLength = in.readInt();
        mPublisherName = in.readString();
        mPublisherHeadUrl = in.readString();
        mPassParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mThumbUrl);
        dest.writeString(mTargetUrl);
        dest.writeFloat(mAspectRatio);
        dest.writeString(mDescription);
        dest.writeInt(mVideoLength);
        dest.writeString(mPublisherName);
        dest.writeString(mPublisherHeadUrl);
        dest.writeString(mPassParam);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * The Parcelable contract requires this field, and Android looks it up by this exact name to
     * rebuild instances.
     */
    public static final Creator<VBShareTopStoriesData> CREATOR = new Creator<VBShareTopStoriesData>() {
        @Override
        public VBShareTopStoriesData createFromParcel(Parcel in) {
            return new VBShareTopStoriesData(in);
        }

        @Override
        public VBShareTopStoriesData[] newArray(int size) {
            return new VBShareTopStoriesData[size];
        }
    };

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getVideoLength() {
        return mVideoLength;
    }

    public String getPublisherName() {
        return mPublisherName;
    }

    public String getPublisherHeadUrl() {
        return mPublisherHeadUrl;
    }

    public String getPassParam() {
        return mPassParam;
    }
}
