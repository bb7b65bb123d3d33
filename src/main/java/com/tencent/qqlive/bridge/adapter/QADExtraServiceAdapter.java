/*
 * Host extras for ads: the free-traffic flag, which is always false here, and parsing of color
 * strings.
 */
package com.tencent.qqlive.bridge.adapter;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 宿主给广告的额外服务：免流状态与颜色值映射。
 */
public class QADExtraServiceAdapter {

    /**
     * 当前网络是否免流（宿主未接入运营商免流时为否）。
     */
    public static boolean isFreeNet() {
        return false;
    }

    /**
     * 颜色字符串（#RRGGBB / #AARRGGBB）转颜色值，无法解析时为 null。
     */
    public static Integer getMappingColorValueInt(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed first, so " #FF0000 " parses; other unparseable text
            // yields null instead of throwing.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
