/*
 * Asks the ad server's /video/vinfo path for play info on the given video ids over a blocking
 * HttpURLConnection. It parses the videos array of the JSON reply into Video records held in a
 * list that getVideos returns. Each request clears the list first, so a failed request leaves it
 * empty or partly filled rather than holding older results. Because the call waits on the network,
 * it belongs on a worker thread.
 */
package com.tencent.qqlive.qadutils;

import android.net.Uri;

import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadutils.resource.video.QAdVidHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 广告视频的播放地址：按 vid（多个用 | 分隔）和清晰度向广告服务请求，同步调用（子线程）。
 */
public class QAdVidUrlInfo {
    private static final String TAG = "QAdVidUrlInfo";
    public static final String PATH_VINFO = "/video/vinfo";

    /**
     * 一个视频的播放地址、MD5 与格式。
     */
    public static class Video {
        public String vid;
        public String url;
        public String md5;
        /**
         * The server's "format" number; optInt makes it 0 when the key is missing.
         */
        public int videoFormat;
    }

    private final String mVids;
    private final String mDefinition;
    /**
     * Filled by requestAndParseVideoInfo and returned as is by getVideos, so callers see later
     * refills in the same list.
     */
    private final ArrayList<Video> mVideos = new ArrayList<>();

    public QAdVidUrlInfo(String vids, String definition) {
        mVids = vids;
        mDefinition = definition;
    }

    public ArrayList<Video> getVideos() {
        return mVideos;
    }

    public void requestAndParseVideoInfo(QAdVidHelper.QAdType adType) {
        // The list is cleared before any checks, so even an empty vids string leaves no stale
        // videos.
        mVideos.clear();
        if (mVids == null || mVids.isEmpty()) {
            return;
        }
        // Uri.Builder encodes each query value, for example "a|b" as a%7Cb. A null definition is
        // sent empty and a null ad type as 0.
        String url = Uri.parse(QAdCommonConfigManager.shareInstance().getServerInfoConfig().getAdServerUrl()
                + PATH_VINFO).buildUpon()
                .appendQueryParameter("vids", mVids)
                .appendQueryParameter("defn", mDefinition == null ? "" : mDefinition)
                .appendQueryParameter("adtype", String.valueOf(adType == null ? 0 : adType.getValue()))
                .build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 3 s to connect and 3 s for each read.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            // Any status other than 200 ends the call with the list still empty.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                QAdLog.w(TAG, "vinfo http " + connection.getResponseCode());
                return;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream; the loop also stops on a 0-byte read.
                while ((len = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
            }
            // A reply without a videos key gives null, which the loop condition treats as no
            // videos.
            JSONArray array = new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8))
                    .optJSONArray("videos");
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws if an entry is not an object. The catch below then ends
                // parsing, and the videos added before it stay.
                JSONObject item = array.getJSONObject(i);
                Video video = new Video();
                // optString yields "" for a missing key, so these fields are never null.
                video.vid = item.optString("vid");
                video.url = item.optString("url");
                video.md5 = item.optString("md5");
                video.videoFormat = item.optInt("format");
                mVideos.add(video);
            }
        } catch (Exception e) {
            // Network, I/O and JSON errors are all logged here, and the caller is not told.
            QAdLog.e(TAG, e, "requestAndParseVideoInfo");
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on every path, including the
                // early return on a bad status.
                connection.disconnect();
            }
        }
    }
}
