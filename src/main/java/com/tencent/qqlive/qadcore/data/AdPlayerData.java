package com.tencent.qqlive.qadcore.data;

/**
 * How an ad video played, for its play reports: the ad's vid, the current, total, shown and
 * really played times (ms), the flow id, whether it played muted and full screen, and the
 * content type of the ad.
 */
public class AdPlayerData {
    public String mAdVid;
    public long mCurrentTime;
    public long mTotalTime;
    public long mDisplayTime;
    public long mRealPlayTime;
    public String mFlowId;
    public boolean mAutoMute;
    public boolean mIsFullScreen;
    public int mContentTypeAd;

    @Override
    public String toString() {
        return "AdPlayerData{vid=" + mAdVid + ", current=" + mCurrentTime + ", total=" + mTotalTime
                + ", display=" + mDisplayTime + ", realPlay=" + mRealPlayTime + "}";
    }

    public static class AdPlayerDataBuilder {
        private final AdPlayerData mData = new AdPlayerData();

        public AdPlayerDataBuilder setDisplayTime(long displayTime) {
            mData.mDisplayTime = displayTime;
            return this;
        }

        public AdPlayerData build() {
            return mData;
        }
    }
}
