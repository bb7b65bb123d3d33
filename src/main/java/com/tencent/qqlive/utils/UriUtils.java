/*
 * Form-encodes text as UTF-8, so a space becomes "+"; null gives "", and because UTF-8 is always
 * present the catch branch is never reached.
 */
package com.tencent.qqlive.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding of query parts (UTF-8).
 */
public class UriUtils {
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
