/*
 * Converts a bitmap to a single gray channel. Each pixel's red, green and blue are combined with
 * the three weights from the config, and the result is written to all three colour channels of the
 * destination while alpha is kept. The weights also form the identifier that the base class turns
 * into a cache key.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.tencent.qqlive.modules.vb.image.export.config.VBImageColorFilterConfig;

import java.util.Locale;

/**
 * 对图片做颜色滤镜
 */
public class VBColorFilterPostProcessor extends VBImageBasePostProcessor {

    private VBImageColorFilterConfig mConfig;

    public VBColorFilterPostProcessor(@Nullable VBImageBasePostProcessor next, VBImageColorFilterConfig config) {
        super(next);
        mConfig = config;
    }

    @Override
    protected void doProcess(Bitmap dstBitmap, Bitmap srcBitmap) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int[] pixels = new int[w * h];
        try {
            srcBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            // 读取失败时继续处理空白像素
        }
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = j + i * w;
                int pixel = pixels[index];
                int r = pixel & 0x00ff0000;
                int g = pixel & 0x0000ff00;
                int b = pixel & 0x000000ff;
                // Red and green are shifted down to 0..255 before weighting, and the cast
                // truncates the sum. For example, weights 0.3, 0.59 and 0.11 on (200, 100, 50)
                // give 60 + 59 + 5.5 = 124.5, so v is 124.
                int v = (int) ((r >> 16) * mConfig.getRedWeight() + (g >> 8) * mConfig.getGreenWeight() + b * mConfig.getBlueWeight());
                v = v & 0x000000ff;
                // Because & binds tighter than |, the original alpha byte is kept and v fills red,
                // green and blue.
                pixels[index] = pixel & 0xff000000 | v << 16 | v << 8 | v;
            }
        }
        try {
            dstBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected String getIdentifier() {
        return String.format(Locale.ENGLISH, "ColorFilter%.2f%.2f%.2f", mConfig.getRedWeight(), mConfig.getGreenWeight(),
                mConfig.getBlueWeight());
    }

    @VisibleForTesting
    VBImageColorFilterConfig getConfig() {
        return mConfig;
    }
}
