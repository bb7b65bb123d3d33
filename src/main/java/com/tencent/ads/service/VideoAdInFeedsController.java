/*
 * Process-wide singleton that throttles in-feed ad requests. It counts requests per channel-page
 * key and remembers when an ad last played. Callers record requests with recordRequestQuantity and
 * prune counts with clearRecordExcept when the channel or page changes. Before requesting, they
 * check reachNoAdLimit and reachTimeLimit against limits from AdConfig. clearRecord resets the
 * counts, the play time and the current channel and page.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.utility.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum VideoAdInFeedsController {
    INSTANCE;

    private static final String TAG = VideoAdInFeedsController.class.getSimpleName();
    private static final String SPLIT = "-";

    // 控制限制的次数，key为"${channelId}-${pageId}"，value为每个key请求的次数
    private HashMap<String, Integer> pageRecordMap = new HashMap<String, Integer>();
    // 控制限制的时间，记录了最近一次recordPlay的时间
    private long lastRecordTime = 0;
    // 当前channel
    private String curChannel = "";
    // 当前page
    private String curPage = "";

    /**
     * 对pageRecord的某个key对应value+1
     */
    public void recordRequestQuantity(String channelId, String pageId, boolean clear) {
        if (pageRecordMap == null) {
            pageRecordMap = new HashMap<String, Integer>();
        }

        String key = generateRecordKey(channelId, pageId);
        int value = 0;
        // The count is read before any clearing, so it carries over. Example: key "a-b" at 2 with
        // clear true leaves the map as {"a-b":3}.
        if (pageRecordMap.containsKey(key)) {
            value = pageRecordMap.get(key);
        }
        if (clear) {
            pageRecordMap.clear();
        }
        AdLog.log(TAG, "record: key: " + key + ", value: " + String.valueOf(value + 1));
        pageRecordMap.put(key, value + 1);
    }

    /**
     * 清理指定频道/页面以外的记录
     */
    public void clearRecordExcept(String... args) {
        // Null or empty args do nothing. A null map is recreated and there is nothing to prune.
        if (Utils.isArrayEmpty(args)) {
            return;
        }
        if (pageRecordMap == null) {
            pageRecordMap = new HashMap<String, Integer>();
            return;
        }

        String channelId = args[0];
        String pageId = "";
        String key = "";

        // With one argument the key is channel plus "-", so every page of that channel survives
        // and curPage is left as it is.
        if (args.length == 1) {
            // 比较channelId，如果不同要做切换，则按照channel维度清
            if (!curChannel.equalsIgnoreCase(channelId)) {
                curChannel = Utils.normalizeString(channelId);
                key = curChannel + SPLIT;
                AdLog.log(TAG, "clearRecordExcept channelId: " + channelId);
            } else {
                // 频道没有切换，不用管
                return;
            }
        } else if (args.length == 2) {
            pageId = args[1];
            // 比较channelId和pageId，如果不同要做切换，则按照具体key清
            if (curChannel.equalsIgnoreCase(channelId) && curPage.equalsIgnoreCase(pageId)) {
                // 频道和页面都没有切换，不用管
                return;
            }
            curChannel = Utils.normalizeString(channelId);
            curPage = Utils.normalizeString(pageId);
            key = generateRecordKey(channelId, pageId);
            AdLog.log(TAG, "clearRecordExcept key: " + key);
        } else {
            // 参数错误
            return;
        }

        // 清理
        Iterator<Map.Entry<String, Integer>> iter = pageRecordMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            // Keeps only keys that start with the prefix. Example: prefix "news-" keeps "news-p1"
            // and "news-p2" and drops "sports-p1".
            if (!entry.getKey().startsWith(key)) {
                iter.remove();
            }
        }
    }

    /**
     * 记录广告播放的时间
     */
    public void recordPlay() {
        AdLog.log(TAG, "recordPlay");
        lastRecordTime = System.currentTimeMillis();
    }

    /**
     * 清除记录
     */
    public void clearRecord() {
        AdLog.log(TAG, "clearRecord");
        if (pageRecordMap != null) {
            pageRecordMap.clear();
        }
        lastRecordTime = 0;
        curChannel = "";
        curPage = "";
    }

    /**
     * 判断是否达到无广告限制
     *
     * @return true表示已达到无广告限制，不请求广告
     */
    public boolean reachNoAdLimit(String channelId, String pageId) {
        boolean reach = false;

        if (pageRecordMap != null) {
            String key = generateRecordKey(channelId, pageId);
            AdLog.log(TAG, "reachNoAdLimit: key: " + key);
            // True only when the key has been recorded and its count is at most the limit. Example
            // with limit 2: counts 1 and 2 give true, 3 gives false, and a key never recorded
            // gives false.
            reach = pageRecordMap.containsKey(key) && pageRecordMap.get(key) <= AdConfig.getInstance().getNoAdRequestLimit();
        }

        AdLog.log(TAG, "reachNoAdLimit: result: " + reach);

        return reach;
    }

    /**
     * 判断时间是否达到限制
     *
     * @return true表示已达到无广告限制，不请求广告
     */
    public boolean reachTimeLimit() {
        // True while fewer than the configured seconds have passed since recordPlay. Example: an
        // interval of 30 and a play 10 seconds ago gives true. With lastRecordTime at 0, the gap
        // equals the current epoch millis, so the result is false.
        boolean reach = (System.currentTimeMillis() - lastRecordTime) < AdConfig.getInstance().getNoAdIntervalSeconds() * 1000L;
        AdLog.log(TAG, "reachTimeLimit: result: " + reach);

        return reach;
    }

    /**
     * key的命名规则是"xxx-yyy"，其中xxx和yyy分别是channel和page
     */
    private String generateRecordKey(String channelId, String pageId) {
        // A null or empty part becomes empty, so ("a", null) gives "a-" and (null, null) gives
        // "-".
        String key = "";
        if (!TextUtils.isEmpty(channelId)) {
            key += channelId;
        }
        key += SPLIT;
        if (!TextUtils.isEmpty(pageId)) {
            key += pageId;
        }
        return key;
    }
}
