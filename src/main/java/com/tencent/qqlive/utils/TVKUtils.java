package com.tencent.qqlive.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the player's download records.
 */
public class TVKUtils {
    /** The bytes as UTF-8 text up to the first zero byte; "" for null. */
    public static String byteArrayToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
