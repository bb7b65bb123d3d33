/*
 * Limits how often each log tag may print. The tags are joined into one string, and a TagInfo per
 * string is kept in a shared LRU cache holding 100 entries by default. Whitelisted strings skip
 * the check. The first sighting only creates the TagInfo. Each later sighting bumps its count and
 * tests it against a one-second window. When the limit is reached, an error report is queued on
 * the IO executor and the count is reset. All state is static, so every instance of the checker
 * shares the cache, whitelist and limit.
 */
package com.tencent.qqlive.modules.vb.log;

import android.os.Build;
import android.util.LruCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class LogFrequencyChecker implements ILogChecker {
    private static final int SECOND = 1000;
    private static final int DEFAULT_TAG_MAP_MAX_SIZE = 100;
    private static final int DEFAULT_MAX_LOG_COUNT_IN_ONE_SECOND = 100;

    private static final LruCache<String, TagInfo> sTagMap = new LruCache<>(DEFAULT_TAG_MAP_MAX_SIZE);
    private static final CopyOnWriteArrayList<String> sTagWhiteList = new CopyOnWriteArrayList<>();
    private static int sMaxLogCountInOneSecond = DEFAULT_MAX_LOG_COUNT_IN_ONE_SECOND;

    @Override
    public void check(final String[] tags, String content) {
        final String tagString = LogTagHelper.getTagString(tags);

        if (sTagWhiteList.contains(tagString)) {
            return;
        }

        // The cache is bounded, so the least recently used tag is dropped when it is full. That
        // tag then starts over as a first sighting.
        TagInfo tagInfo = sTagMap.get(tagString);
        if (tagInfo == null) {
            // 首次打印记录
            tagInfo = new TagInfo();
            sTagMap.put(tagString, tagInfo);
        } else {
            tagInfo.updateCount();
            // 打印校验
            if (isOutOfFrequency(tagInfo)) {
                LogThreadExecutor.execIOTask(new Runnable() {
                    @Override
                    public void run() {
                        Report.reportCheckFrequencyError(tagString);
                    }
                });
                // 打印超频后，重置计数
                tagInfo.reset();
            }
        }
    }

    /**
     * 校验打印频率是否超频
     * @param tagInfo
     * @return true-超频
     */
    private boolean isOutOfFrequency(TagInfo tagInfo) {
        // If the first log in the window was more than 1000 ms ago, the window restarts and
        // nothing is reported. Otherwise, with the default limit of 100, the report fires once the
        // tag's count reaches 100 within that second.
        if (System.currentTimeMillis() - tagInfo.getFirstLogTime() > SECOND) {
            // 记录超过1秒，重置
            tagInfo.reset();
            return false;
        } else {
            return tagInfo.getCount() >= sMaxLogCountInOneSecond;
        }
    }

    public static void setMaxLogCountInOneSecond(int count) {
        // Zero or a negative value is ignored, and the current limit stays in force.
        if (count <= 0) {
            return;
        }
        sMaxLogCountInOneSecond = count;
    }

    public static void setTagCacheMaxSize(int size) {
        if (size <= 0) {
            return;
        }
        // LruCache.resize exists only from API 21, so on older devices the cache keeps its current
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sTagMap.resize(size);
        }
    }

    public static void setTagWhiteList(List<String> tagList) {
        if (tagList == null) {
            return;
        }
        // Adds to the existing list rather than replacing it, so repeated calls add up and
        // duplicates are kept.
        sTagWhiteList.addAll(tagList);
    }
}
