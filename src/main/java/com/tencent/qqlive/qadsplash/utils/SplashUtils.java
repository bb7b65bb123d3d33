package com.tencent.qqlive.qadsplash.utils;

import com.tencent.qqlive.qadconfig.util.QADUtil;

import java.io.Closeable;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 开屏通用工具。
 */
public class SplashUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static <T> T getItemSafely(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static String toMd5(String str) {
        return QADUtil.toMd5(str);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // 关闭失败无需处理
            }
        }
    }

    /**
     * 按最后修改时间从旧到新排序。
     */
    public static void sortFileByModifyTime(File[] files) {
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        }
    }
}
