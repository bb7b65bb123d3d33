/*
 * Makes a blurred background from a video frame. The frame is shrunk by a fixed factor, each small
 * pixel is replaced by the mean of its 3x3 neighbourhood, and the result is stretched back to the
 * frame's size. The input bitmap is only read, and a new bitmap is returned.
 */
package com.tencent.qqlive.qadutils;

import android.graphics.Bitmap;

/**
 * Pause-ad image helpers: the blurred background made from the player's frame.
 */
public final class PauseAdUtils {
    /**
     * Shrink factor: a 1920x1080 frame is blurred at 240x135, which also widens the blur once
     * scaled back.
     */
    private static final int SCALE = 8;

    private PauseAdUtils() {
    }

    /** A blurred copy of the frame (shrunk, box-blurred, grown back); the frame itself is kept. */
    public static Bitmap blurImage(Bitmap source) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        // Math.max keeps at least one pixel, since a frame under 8 pixels wide or high would
        // divide to 0.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        // The copy gives a mutable ARGB_8888 bitmap, so setPixels below works and the channel
        // shifts match the pixel layout.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Only neighbours inside the image are summed, and n counts them: 4 at a corner, 6
                // on an edge, 9 inside. Border pixels are thus averaged over real pixels.
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int px = x + dx, py = y + dy;
                        if (px >= 0 && px < width && py >= 0 && py < height) {
                            int c = pixels[py * width + px];
                            // The unsigned shift keeps alpha in 0..255 even when the top bit of
                            // the packed colour is set.
                            a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                            n++;
                        }
                    }
                }
                out[y * width + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, width, 0, 0, width, height);
        // Filtered scaling back up smooths the blocky small image into a soft blur the size of the
        // frame.
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
