/*
 * Static helpers for cached ad material: closing streams and HTTP connections while dropping any
 * exception they throw, and ordering files oldest first.
 */
package com.tencent.qqlive.qadcache.util;

import java.io.Closeable;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;

/**
 * 广告素材缓存的工具。
 */
public class CacheUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // 关闭失败无需处理
            }
        }
    }

    public static void disConnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
                // 断开失败无需处理
            }
        }
    }

    /**
     * 按最后修改时间从旧到新排序。
     */
    public static void sortFileByModifyTime(File[] files) {
        if (files != null) {
            // Sorts the array in place by lastModified ascending, so index 0 is the oldest; a file
            // whose time cannot be read reports 0 and sorts first.
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        }
    }
}
