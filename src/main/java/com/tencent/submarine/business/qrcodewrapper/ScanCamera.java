/*
 * Wraps the legacy android.hardware.Camera API for scanning. open picks the first back-facing
 * camera. Either startPreview overload binds an output, applies orientation, preview size and
 * focus mode, then starts frames. takeOneShot asks for a single preview frame, and stopPreview and
 * close end the session. The expected order is open, then startPreview, then takeOneShot or
 * stopPreview, then close. Every method but open does nothing, or returns false or null, while no
 * camera is open.
 */
package com.tencent.submarine.business.qrcodewrapper;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.tencent.qmethod.pandoraex.monitor.CameraMonitor;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 摄像头
 */
public class ScanCamera {
    private static final String TAG = "ScanCamera";
    /**
     * The preferred area is 921,600 pixels, and any size above 2,073,600 pixels is never chosen.
     */
    private static final int PREFER_PREVIEW_SIZE = 960 * 960;
    private static final int MAX_PREVIEW_SIZE = 1920 * 1080;

    private Camera camera;
    private boolean isPreviewing;
    /**
     * This is filled by getCameraInfo during open. After the loop it holds the info of the last
     * camera inspected.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int cameraID = -1;

    /**
     * Continuous video is preferred, then continuous picture, then auto. Null leaves the driver's
     * focus mode unchanged.
     */
    private String getFocusMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return null;
    }

    private void setPreviewState() {
        // The sensor orientation is applied as is, without accounting for the current display
        // rotation.
        camera.setDisplayOrientation(cameraInfo.orientation);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters != null) {
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // Sorting by ascending area lets the loop stop at the first size that exceeds the
            // maximum.
            Collections.sort(previewSizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size lhs, Camera.Size rhs) {
                    return Integer.compare(lhs.width * lhs.height, rhs.width * rhs.height);
                }
            });
            Camera.Size targetSize = null;
            int minGap = Integer.MAX_VALUE;
            // Example: 640x480 has a gap of 614,400, 1280x720 has a gap of 0 and 1920x1080 has a
            // gap of 1,152,000, so 1280x720 wins. Because the comparison is strict, a tie keeps
            // the smaller size.
            for (Camera.Size s : previewSizes) {
                QQLiveLog.i(TAG, "camera support preview size " + s.width + " * " + s.height);
                int areaSize = s.width * s.height;
                if (areaSize > MAX_PREVIEW_SIZE) {
                    break;
                }
                int diff = areaSize - PREFER_PREVIEW_SIZE;
                if (Math.abs(diff) < minGap) {
                    minGap = Math.abs(diff);
                    targetSize = s;
                }
            }
            // When every size exceeds the maximum or the list is empty, the driver's default
            // preview size stays.
            if (targetSize != null) {
                QQLiveLog.i(TAG, "Found best size " + targetSize.width + " * " + targetSize.height);
                parameters.setPreviewSize(targetSize.width, targetSize.height);
            }
            String focusMode = getFocusMode(parameters);
            if (focusMode != null) {
                QQLiveLog.i(TAG, "set focus mode " + focusMode);
                parameters.setFocusMode(focusMode);
            }
            camera.setParameters(parameters);
        }
    }

    public synchronized void close() {
        if (camera == null) {
            return;
        }
        // isPreviewing is not reset here, but isPreviewing() reports false anyway once camera is
        // null.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public Point getPreviewSize() {
        Camera ca = camera;
        if (ca == null) {
            return null;
        }
        Camera.Size previewSize = null;
        try {
            previewSize =  ca.getParameters().getPreviewSize();
        } catch (Exception e) {
            QQLiveLog.e(TAG, "getPreviewSize failed");
        }

        return previewSize == null ? null : new Point(previewSize.width, previewSize.height);
    }

    public boolean isPreviewing() {
        Camera ca = camera;
        if (ca == null) {
            return false;
        }
        return isPreviewing;
    }

    public void open() {
        if (camera != null) {
            return;
        }
        final int n = Camera.getNumberOfCameras();
        QQLiveLog.i(TAG, "camera count " + n);
        int i;
        for (i = 0; i < n; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                QQLiveLog.i(TAG, "Found back camera " + i);
                break;
            }
        }
        // If no back camera exists, or n is 0, i ends equal to n. The range check then fails and
        // camera stays null.
        cameraID = i;
        if (cameraID >= 0 && cameraID < n) {
            camera = CameraMonitor.open(cameraID);
        }
    }

    public void startPreview(SurfaceTexture texture) {
        Camera ca = camera;
        if (ca == null) {
            return;
        }
        try {
            ca.setPreviewTexture(texture);
            setPreviewState();
            ca.startPreview();
            // The flag is set only when all three calls finish without an IOException. An
            // IOException is printed and leaves the flag unchanged.
            isPreviewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        Camera ca = camera;
        if (ca == null) {
            return;
        }
        // The current preview size and focus mode are logged before stopping, so the chosen
        // parameters are recorded.
        QQLiveLog.i(TAG, "camera preview size " + ca.getParameters().getPreviewSize().width + " * " + ca.getParameters().getPreviewSize().height);
        QQLiveLog.i(TAG, "camera focus mode " + ca.getParameters().getFocusMode());
        ca.stopPreview();
        isPreviewing = false;
    }

    public synchronized void takeOneShot(Camera.PreviewCallback callback) {
        if (camera != null) {
            // The callback gets only the next preview frame. Each further frame needs another call
            // while the preview is running.
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public void startPreview(SurfaceHolder surfaceHolder) {
        Camera ca = camera;
        if (ca == null) {
            return;
        }
        try {
            ca.setPreviewDisplay(surfaceHolder);
            // This overload goes through the same steps as the SurfaceTexture one, but targets a
            // SurfaceHolder.
            setPreviewState();
            ca.startPreview();
            isPreviewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
