// Stand-in for the Pangle ad SDK (not served; ad services get plain stand-ins): the request of one ad slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    /**
     * The accepted express size is stored, but nothing in this stub reads it back, whereas the
     * Pangle SDK's AdSlot exposes it through getters.
     */
    private float mExpressWidth;
    private float mExpressHeight;
    private String mUserId;
    private int mDownloadType;
    private String mMediaExtra;
    private int mOrientation;
    private TTAdLoadType mAdLoadType;

    public String getCodeId() {
        return mCodeId;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public String getMediaExtra() {
        return mMediaExtra;
    }

    public String getUserID() {
        return mUserId;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            mSlot.mUserId = userId;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            mSlot.mDownloadType = downloadType;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            mSlot.mMediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            mSlot.mAdLoadType = adLoadType;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
