package com.tencent.qqlive.qadsplash.dynamic.utils;

import java.util.List;

/**
 * String helpers of the dynamic splash.
 */
public class StringUtils {

    /** The items joined by the separator ("" for none; a null item as "null"). */
    public static String join(List<String> items, String separator) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        return String.join(separator == null ? "" : separator, items);
    }
}
