/*
 * Holds the current vid and episode list and answers position and identity questions about them.
 * getCurrentVidPos scans the list for the item whose base_info vid equals the current vid. The
 * package-private checks compare items by their base_info vid, one position at a time.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import com.tencent.qqlive.protocol.pb.VideoItemBaseInfo;
import com.tencent.qqlive.protocol.pb.VideoItemData;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.List;

public class EpisodeSameVideoChecker {

    private static final String TAG = "EpisodeSameVideoChecker";
    private String currentVid;
    private List<VideoItemData> episodes;

    public void setCurrentVid(String currentVid) {
        this.currentVid = currentVid;
        QQLiveLog.i(TAG, "currentVid=" + currentVid);
    }

    public void setCurrentEpisodes(List<VideoItemData> episodes) {
        this.episodes = episodes;
    }

    /**
     * Returns 0 when either value is unset or no episode matches, so a result of 0 does not show
     * whether the first episode matched.
     */
    public int getCurrentVidPos() {
        if (currentVid == null || episodes == null) {
            return 0;
        }

        for (int i = 0; i < episodes.size(); i++) {
            VideoItemData videoItemData = episodes.get(i);
            if (videoItemData.base_info != null && currentVid.equals(videoItemData.base_info.vid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * False when the item, its base_info or its vid is null; otherwise true only for an exact
     * string match with currentVid.
     */
    boolean isCurrentVid(VideoItemData videoItemData) {
        return videoItemData != null && videoItemData.base_info != null
                && videoItemData.base_info.vid != null && videoItemData.base_info.vid.equals(currentVid);
    }

    boolean isSameVideo(VideoItemBaseInfo videoItemData1, VideoItemBaseInfo videoItemData2) {
        if (videoItemData1 == null || videoItemData2 == null) {
            return false;
        }
        return videoItemData1.vid == null || videoItemData1.vid.equals(videoItemData2.vid);
    }

    /**
     * True when list1 is null, the sizes differ, or any pair at the same index fails isSameVideo;
     * list2 must be non-null because its size is read unchecked.
     */
    boolean isDifferentEpisodes(List<VideoItemData> list1, List<VideoItemData> list2) {
        if (list1 == null || list1.size() != list2.size()) {
            return true;
        }
        for (int i = 0; i < list2.size(); i++) {
            if (!isSameVideo(list1.get(i).base_info, list2.get(i).base_info)) {
                return true;
            }
        }
        return false;
    }
}
