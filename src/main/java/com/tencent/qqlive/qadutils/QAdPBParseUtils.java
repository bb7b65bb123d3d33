package com.tencent.qqlive.qadutils;

/**
 * PB 字段读取：缺省（null）的字段读作 0、false。
 */
public class QAdPBParseUtils {

    public static int toInt(Integer value) {
        return value != null ? value : 0;
    }

    public static long toLong(Long value) {
        return value != null ? value : 0L;
    }

    public static float toFloat(Float value) {
        return value != null ? value : 0f;
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }
}
