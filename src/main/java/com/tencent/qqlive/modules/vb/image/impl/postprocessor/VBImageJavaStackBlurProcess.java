package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

/**
 * Stack blur in Java, the fallback when the native blur is not there: each channel of each pixel
 * becomes the average of its neighbours within the radius, weighted by closeness (radius + 1 for
 * itself, down to 1 at the edge), first along rows, then along columns; edges repeat the border pixel.
 */
class VBImageJavaStackBlurProcess implements VBImageBlurProcess {

    @Override
    public boolean blur(Bitmap dst, Bitmap src, float radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int r = (int) radius;
        int[] pix = new int[w * h];
        try {
            src.getPixels(pix, 0, w, 0, 0, w, h);
            if (r >= 1) {
                int[] tmp = new int[w * h];
                pass(pix, tmp, w, h, r, 1, w);
                pass(tmp, pix, h, w, r, w, 1);
            }
            dst.setPixels(pix, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Blurs lines of length len (count of them), pixels step apart in a line and lines lineStep apart.
     */
    private static void pass(int[] in, int[] out, int len, int count, int r, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                long a = 0;
                long red = 0;
                long green = 0;
                long blue = 0;
                long total = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(len - 1, Math.max(0, i + k));
                    int p = in[base + j * step];
                    int weight = r + 1 - Math.abs(k);
                    a += (long) ((p >>> 24) & 0xff) * weight;
                    red += (long) ((p >> 16) & 0xff) * weight;
                    green += (long) ((p >> 8) & 0xff) * weight;
                    blue += (long) (p & 0xff) * weight;
                    total += weight;
                }
                out[base + i * step] = (int) (a / total) << 24 | (int) (red / total) << 16
                        | (int) (green / total) << 8 | (int) (blue / total);
            }
        }
    }

    /** The Java blur runs on the caller's thread. */
    @Override
    public void setExecutor(Executor executor) {
    }
}
