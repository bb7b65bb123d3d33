package com.tencent.qqlive.mediaad.pause;

import android.content.Context;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;

import java.util.Locale;

/**
 * Helpers of the pause video views: work posted to the main thread, and the text of the traffic
 * hint (the video's size in MB).
 */
public class QAdPauseVideoViewUtils {
    private static final float BYTES_PER_MB = 1024f * 1024f;

    public static void runOnUiThread(Runnable runnable) {
        QAdThreadManager.INSTANCE.execOnUiThread(runnable);
    }

    /** The traffic hint for a video of the size (bytes), e.g. "Play (2.5 MB of data)". */
    public static String getTrafficViewFileSize(int fileSize) {
        String size = String.format(Locale.US, "%.1f", Math.max(fileSize, 0) / BYTES_PER_MB);
        Context context = QADUtilsConfig.getAppContext();
        return context == null ? size : context.getString(R.string.pause_video_traffic, size);
    }
}
