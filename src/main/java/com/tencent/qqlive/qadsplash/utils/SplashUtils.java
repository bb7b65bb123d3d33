/*
 * Static helpers for the splash. They cover null-tolerant collection checks, shake-factor
 * defaults, design-to-screen size scaling, canvas and video-view helpers, file ordering, an
 * HttpURLConnection image download with bitmap decoding, and a check for app-package actions. Most
 * methods answer null or invalid input with a neutral value (false, 0, null or 1) or by doing
 * nothing, rather than throwing.
 */
package com.tencent.qqlive.qadsplash.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadutils.QAdLog;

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
        // Returns null for a null list or for an index outside 0..size-1, which a caller cannot
        // tell apart from a stored null element.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** 摇一摇加速度系数：作用于水平两轴，未配置（0 或负）时为 1。 */
    public static float getFactoryX(float factor) {
        // Example: 1.5 stays 1.5, while 0 or -2 becomes 1, which leaves the acceleration unscaled.
        return factor > 0 ? factor : 1f;
    }

    public static float getFactoryY(float factor) {
        return factor > 0 ? factor : 1f;
    }

    /** 竖直轴含重力，不放大。 */
    public static float getFactoryZ(float factor) {
        // The factor argument does not affect the result; the Z axis always uses 1.
        return 1f;
    }

    /** 按 1080 宽的设计稿换算到屏幕宽度的像素。 */
    public static int getRelativeSize(int designPx) {
        // Example: on a 720-pixel-wide screen, 540 design pixels becomes round(540*720/1080) =
        // 360.
        return Math.round(designPx * com.tencent.qqlive.utils.AppUIUtils.getScreenWidth() / 1080f);
    }

    /** 按 1920 高的设计稿换算到屏幕高度的像素。 */
    public static int getRelativeHeightSize(int designPx) {
        // Example: on a 1280-pixel-tall screen, 960 design pixels becomes round(960*1280/1920) =
        // 640.
        return Math.round(designPx * com.tencent.qqlive.utils.AppUIUtils.getScreenHeight() / 1920f);
    }

    public static String toMd5(String str) {
        return QADUtil.toMd5(str);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close exceptions are swallowed, so this fits only where a failed close needs no
                // reaction.
                closeable.close();
            } catch (Exception ignored) {
                // 关闭失败无需处理
            }
        }
    }

    /**
     * 视频区域铺满给定宽高。
     */
    public static void resizeVideoArea(View videoView, int width, int height) {
        // Non-positive sizes are ignored, so the negative LayoutParams constants MATCH_PARENT and
        // WRAP_CONTENT cannot be passed here.
        if (videoView == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // A view that is not yet in a parent may have no params, so fresh ones are created with
        // the requested size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        videoView.setLayoutParams(params);
    }

    public static Canvas lockCanvas(SurfaceHolder holder) {
        if (holder == null) {
            return null;
        }
        try {
            // Returns null when there is no holder or locking throws; only a non-null canvas may
            // later go to unlockCanvasAndPost.
            return holder.lockCanvas();
        } catch (Exception e) {
            QAdLog.e("SplashUtils", e, "lockCanvas");
            return null;
        }
    }

    public static void clearCanvas(Canvas canvas) {
        if (canvas != null) {
            // CLEAR mode replaces every pixel with transparent instead of blending over what was
            // already drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 按最后修改时间从旧到新排序。
     */
    public static void sortFileByModifyTime(File[] files) {
        if (files != null) {
            // Sorts the array in place. Files that no longer exist report lastModified 0 and
            // therefore move to the front.
            Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        }
    }

    /** 下载图片数据，失败时为 null。 */
    public static byte[] getImageFromNet(String url, long connectTimeoutMs, long readTimeoutMs) {
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Timeouts are narrowed to int milliseconds; for HttpURLConnection, 0 means wait
            // without limit.
            connection.setConnectTimeout((int) connectTimeoutMs);
            connection.setReadTimeout((int) readTimeoutMs);
            // Any status other than 200 yields null without reading the body.
            if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of stream. The whole body is collected in memory before
                // it is returned.
                while ((len = in.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            }
        } catch (Exception e) {
            QAdLog.e("SplashUtils", e, "getImageFromNet " + url);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early non-200 return and failures.
                connection.disconnect();
            }
        }
    }

    /** 解码图片数据（picType 只有普通图片一种）。 */
    public static android.graphics.Bitmap decodeBytes(byte[] data, int picType) {
        // picType has no effect on decoding; data that BitmapFactory cannot decode also yields
        // null.
        return data == null ? null : android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Whether the order's action is an app package to download (its address names an .apk). */
    public static boolean needDownload(android.content.Context context,
            com.tencent.qqlive.qadsplash.data.QADSplashAdLoader.Order order) {
        if (order == null || order.splashAdOrderInfo == null || order.splashAdOrderInfo.actionInfo == null
                || android.text.TextUtils.isEmpty(order.splashAdOrderInfo.actionInfo.url)) {
            return false;
        }
        // Only the URL path is checked, so a query after it does not matter, and the match ignores
        // case, so .APK also counts.
        String path = android.net.Uri.parse(order.splashAdOrderInfo.actionInfo.url).getPath();
        return path != null && path.toLowerCase(java.util.Locale.ROOT).endsWith(".apk");
    }
}
