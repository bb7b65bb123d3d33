/*
 * Static helpers for ad code: reading the screen orientation from a context, testing whether a
 * size covers the screen in either orientation, resolving a URL's host to an IP address, and
 * decoding bytes into a JCE struct. On null or failing input each helper returns a fallback
 * (undefined orientation, false, an empty string or null) in place of a result.
 */
package com.tencent.qqlive.qadutils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.qadconfig.util.QADUtil;

import java.net.InetAddress;

/**
 * 广告通用工具：屏幕方向、全屏判断、地址解析、JCE 解码。
 */
public class Utils {
    private static final String TAG = "QAdUtils";

    public static int getScreenOrientation(Context context) {
        if (context == null) {
            // A null context gives ORIENTATION_UNDEFINED, so isLandscape and isPortrait both
            // answer false for it.
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape(Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 给定宽高是否铺满屏幕（横竖屏均可）。
     */
    public static boolean isFullScreen(int width, int height) {
        int screenWidth = QADUtil.sWidth;
        int screenHeight = QADUtil.sHeight;
        // Any non-positive size, including a screen size that is not set, gives false.
        if (width <= 0 || height <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return false;
        }
        // Long side is compared with long side and short with short, so the orientations may
        // differ: 1080x1920 against a 1920x1080 screen gives 1920 >= 1920 and 1080 >= 1080, true.
        int longSide = Math.max(width, height);
        int shortSide = Math.min(width, height);
        return longSide >= Math.max(screenWidth, screenHeight) && shortSide >= Math.min(screenWidth, screenHeight);
    }

    /**
     * URL 所指主机的 IP（解析失败时为空串；应在子线程调用）。
     */
    public static String getIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // A URL without a host gives an empty string with no lookup; getByName can block on a
            // DNS lookup.
            String host = Uri.parse(url).getHost();
            return TextUtils.isEmpty(host) ? "" : InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            QAdLog.w(TAG, "getIp failed: " + url);
            return "";
        }
    }

    /**
     * 字节解码为 JCE 结构，失败时为 null。
     */
    public static <T extends JceStruct> T bytesToJce(byte[] data, T struct) {
        if (data == null || struct == null) {
            return null;
        }
        try {
            JceInputStream is = new JceInputStream(data);
            is.setServerEncoding("UTF-8");
            // The struct passed in is filled and returned as the result, so it is the same object.
            struct.readFrom(is);
            return struct;
        } catch (Exception e) {
            QAdLog.e(TAG, e, "bytesToJce");
            return null;
        }
    }
}
