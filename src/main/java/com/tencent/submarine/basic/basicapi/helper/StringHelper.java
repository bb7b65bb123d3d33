package com.tencent.submarine.basic.basicapi.helper;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * String helpers: null-safe compare and value, URL decoding, and splitting "k=v&k2=v2" into a map.
 */
public class StringHelper {
    public static boolean equal(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String getSafely(String value) {
        return value == null ? "" : value;
    }

    /** The URL-decoded (UTF-8) text; the text itself when it can't be decoded. */
    public static String strDecode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Splits the text at itemSeparator into items and each item at its first keyValueSeparator
     * into key and value, put into map. Items without a separator or with an empty key are skipped.
     */
    public static void stringToMap(String text, String itemSeparator, Map<String, String> map,
                                   String keyValueSeparator) {
        if (TextUtils.isEmpty(text) || map == null) {
            return;
        }
        for (String item : text.split(java.util.regex.Pattern.quote(itemSeparator))) {
            int index = item.indexOf(keyValueSeparator);
            if (index <= 0) {
                continue;
            }
            map.put(item.substring(0, index), item.substring(index + keyValueSeparator.length()));
        }
    }
}
