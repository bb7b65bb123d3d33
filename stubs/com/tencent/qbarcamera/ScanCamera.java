// Stand-in for the scanner's camera device: a plain camera that, once previewing, hands each one-shot
// request the next frame (an NV21 frame made from the picture it was fed) on the main looper.
package com.tencent.qbarcamera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class ScanCamera {
    private static final Point DEFAULT_PREVIEW_SIZE = new Point(640, 480);

    private static byte[] sFrame;
    private static Point sFrameSize;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean opened;
    private boolean previewing;
    private boolean flashlightOn;

    /**
     * The picture the camera sees from now on (null: a blank view). Each frame is the picture's
     * luminance plane followed by a neutral chroma plane.
     */
    public static synchronized void feed(Bitmap picture) {
        if (picture == null) {
            sFrame = null;
            sFrameSize = null;
            return;
        }
        int width = picture.getWidth() & ~1;
        int height = picture.getHeight() & ~1;
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = picture.getPixel(x, y);
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                frame[y * width + x] = (byte) lum;
            }
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        sFrame = frame;
        sFrameSize = new Point(width, height);
    }

    private static synchronized byte[] currentFrame() {
        if (sFrame != null) {
            return sFrame;
        }
        Point size = DEFAULT_PREVIEW_SIZE;
        byte[] blank = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 128);
        return blank;
    }

    public void open() {
        opened = true;
    }

    public synchronized void close() {
        opened = false;
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public Point getPreviewSize() {
        synchronized (ScanCamera.class) {
            return new Point(sFrameSize != null ? sFrameSize : DEFAULT_PREVIEW_SIZE);
        }
    }

    public boolean isPreviewing() {
        return opened && previewing;
    }

    public void startPreview(SurfaceTexture texture) {
        if (opened) {
            previewing = true;
        }
    }

    public void stopPreview() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized void takeOneShot(final Camera.PreviewCallback callback) {
        if (!opened || callback == null) {
            return;
        }
        handler.post(() -> {
            if (previewing) {
                callback.onPreviewFrame(currentFrame(), null);
            }
        });
    }

    public void switchFlashlight(boolean open) {
        flashlightOn = open;
    }

}
