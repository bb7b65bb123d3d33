/*
 * Collects the statistics for one canvas ad view and serializes them into a single flat JSON
 * object for reporting. Tracked values include identifiers, view height, stay and load durations,
 * orientation, opaque data and per-video items. Setters fill the fields in any order; toJsonObject
 * then reads them, turning the video list into parallel comma-separated strings. getAndSetIsReport
 * lets a caller mark the record as reported and learn whether it already was, so a report is sent
 * only once.
 */
package com.tencent.ads.canvasad;

import com.tencent.ads.common.log.StatLog;
import com.tencent.adcore.utility.AppInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdCanvasMonitor implements Serializable {

    /**
     * Swaps the flag under this object's lock. Example: starting from false, call(true) returns
     * false, so that caller reports; a second call(true) returns true, so that caller skips.
     */
    public synchronized boolean getAndSetIsReport(boolean isReported) {
        boolean wasReported = this.isReported;
        this.isReported = isReported;
        return wasReported;
    }

    private boolean isReported;
    private String oid;
    private String soid;
    private int viewHeight;
    private long stayDuration;
    private String adtype;
    private long loadDuration;
    private int isLandScape;
    private String data;

    /**
     * Created lazily on the first addVideoItem; while it is null, toJsonObject writes no video
     * keys at all.
     */
    private List<VideoItem> videos;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public String getSoid() {
        return soid;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public String getAdtype() {
        return adtype;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setStayDuration(long stayDuration) {
        this.stayDuration = stayDuration;
    }

    public long getStayDuration() {
        return stayDuration;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public void setIsLandScape(int isLandScape) {
        this.isLandScape = isLandScape;
    }

    public int getIsLandScape() {
        return isLandScape;
    }

    public void addVideoItem(VideoItem videoItem) {
        if (videos == null) {
            videos = new ArrayList<VideoItem>();
        }
        videos.add(videoItem);
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // A fixed business id is sent with every record.
            jsonObject.put("bid", "10001008");
            jsonObject.put("oid", oid);
            jsonObject.put("soid", soid);
            jsonObject.put("adtype", adtype);
            jsonObject.put("viewHeight", viewHeight);
            jsonObject.put("stayDuration", stayDuration);
            jsonObject.put("loadDuration", loadDuration);
            jsonObject.put("isLandScape", isLandScape);

            if (videos != null) {
                StringBuilder videoId = new StringBuilder();
                StringBuilder videoDuration = new StringBuilder();
                StringBuilder videoType = new StringBuilder();
                StringBuilder videoMaxViewed = new StringBuilder();
                StringBuilder videoLoad = new StringBuilder();
                int i = 0;
                // Builds five parallel lists in which the n-th entry of each belongs to the n-th
                // video. Example: items "a" with load unset and "b" with load 120 give videoId
                // "a,b" and videoLoad "-1,120"; a null videoId appends "null".
                for (VideoItem item : videos) {
                    if (i > 0) {
                        videoId.append(",");
                        videoDuration.append(",");
                        videoType.append(",");
                        videoMaxViewed.append(",");
                        videoLoad.append(",");
                    }
                    videoId.append(item.videoId);
                    videoDuration.append(item.videoDuration);
                    videoType.append(item.videoType);
                    videoMaxViewed.append(item.videoMaxViewed);
                    videoLoad.append(item.videoLoad);
                    i++;
                }

                jsonObject.put("videoId", videoId.toString());
                jsonObject.put("videoDuration", videoDuration.toString());
                jsonObject.put("videoType", videoType.toString());
                jsonObject.put("videoMaxViewed", videoMaxViewed.toString());
                jsonObject.put("videoLoad", videoLoad.toString());
            }
        } catch (Throwable t) {
            StatLog.error("AdCanvasStat", t);
        }

        try {
            // With org.json, putting a null value removes the key, so a null data leaves "data"
            // out of the object.
            jsonObject.put("data", data);
            jsonObject.put("pf", AppInfoUtils.getPlatform());
        } catch (Throwable t) {
            StatLog.error("AdCanvasStat", t);
        }

        return jsonObject;
    }

    /**
     * Holds one video's figures; the outer class reads these fields directly when building the
     * JSON lists.
     */
    public static class VideoItem implements Serializable {

        private String videoId;
        private int videoType;
        /**
         * videoMaxViewed and videoLoad start at -1 and appear as -1 in the lists until set, while
         * videoType and videoDuration default to 0.
         */
        private int videoMaxViewed = -1;
        private int videoDuration;
        private long videoLoad = -1;

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        public void setVideoMaxViewed(int videoMaxViewed) {
            this.videoMaxViewed = videoMaxViewed;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        public void setVideoLoad(long videoLoad) {
            this.videoLoad = videoLoad;
        }

        public int getVideoMaxViewed() {
            return videoMaxViewed;
        }

    }

}
