package com.tencent.submarine.android.component.playerwithui.api;

import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoList;

/**
 * The detail of the playing video as the backend gives it: its episode list.
 */
public class VideoDetailInfo {
    private final String vid;
    private final SubmarineVideoList videoList;

    public VideoDetailInfo(String vid, @Nullable SubmarineVideoList videoList) {
        this.vid = vid;
        this.videoList = videoList;
    }

    public String getVid() {
        return vid;
    }

    @Nullable
    public SubmarineVideoList getVideoList() {
        return videoList;
    }
}
