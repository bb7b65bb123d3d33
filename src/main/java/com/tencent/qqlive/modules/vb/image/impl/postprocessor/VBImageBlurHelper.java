/*
 * Blurs by trying each registered implementation in list order, native first and then Java, and
 * stops at the first that reports success. If none succeeds, the source is drawn unblurred into
 * the destination.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

public class VBImageBlurHelper {

    @VisibleForTesting
    static List<VBImageBlurProcess> blurProcesses = new ArrayList<>();

    static {
        blurProcesses.add(new VBImageNativeStackBlurProcess());
        blurProcesses.add(new VBImageJavaStackBlurProcess());
    }

    public static void blur(Bitmap dst, Bitmap src, float radius) {
        for (VBImageBlurProcess process : blurProcesses) {
            if (process.blur(dst, src, radius)) {
                return;
            }
        }
        // 啊啾，居然失败了只好抄图吧~
        new Canvas(dst).drawBitmap(src, 0, 0, null);
    }
}
