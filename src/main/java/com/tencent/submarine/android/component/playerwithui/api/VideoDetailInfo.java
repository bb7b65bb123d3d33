package com.tencent.submarine.android.component.playerwithui.api;

import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoList;

/**
 * The detail of the playing video as the backend gives it: its episode list and extra data.
 */
public class VideoDetailInfo {
    private final String vid;
    private final SubmarineVideoList videoList;
    @Nullable
    private final ExtraData extraData;

    public VideoDetailInfo(String vid, @Nullable SubmarineVideoList videoList, @Nullable ExtraData extraData) {
        this.vid = vid;
        this.videoList = videoList;
        this.extraData = extraData;
    }

    public String getVid() {
        return vid;
    }

    @Nullable
    public SubmarineVideoList getVideoList() {
        return videoList;
    }

    /**
     * The page's extra data (such as whether the intro button shows).
     */
    @Nullable
    public ExtraData getExtraData() {
        return extraData;
    }
}
