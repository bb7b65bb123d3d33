/*
 * Runs a one-frame-at-a-time capture and decode loop: once preview starts, a single shot is
 * requested, the frame arrives in onPreviewFrame, QBarAIDecoder decodes it on an AsyncTask thread
 * within scanRect, and afterDecode either requests the next shot when nothing was found or posts
 * the results to the main thread for showResult. Preview starts only after the camera is open and
 * the TextureView surface is available, whichever happens last. Subclasses hook in through
 * preOnCreate, onCreate() and showResult; a false return from either creation hook stops setup,
 * leaving camera, decoder and handler unset.
 */
package com.tencent.qbar.scan;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TextureView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qbar.QBarAIDecoder;
import com.tencent.qbarcamera.ScanCamera;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qt.barcode.LogHelper;
import com.tencent.qt.barcode.R;

import java.util.List;

public class ScanActivity extends FragmentActivity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, QBarAIDecoder.DecodeCallBack {

    private static final String TAG = "ScanActivity";

    protected ScanCamera camera;
    private TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private DecodeTask currentDecodeTask;
    private QBarAIDecoder qBarAIDecoder;

    private Handler mainHandler = null;


    private Point screenSize = new Point();

    private Rect scanRect;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        LogHelper.d(TAG, "preview frame");
        // A new task is built for each frame, and the preview size is read at frame time; the next
        // shot is requested from afterDecode, not here.
        currentDecodeTask = new DecodeTask(data, this.camera.getPreviewSize(), scanRect);
        currentDecodeTask.execute();
    }

    @Override
    public void afterDecode(final List<ScanResult> result, final long ts) {
        LogHelper.d(TAG, "afterDecode result:" + result);
        // Nothing found: ask for another single frame, which keeps the loop going until a result
        // appears.
        if (result == null || result.isEmpty()) {
            camera.takeOneShot(this);
        } else {
            final List<ScanResult> finalResult = result;
            // Posting through mainHandler makes showResult run on the main looper whatever thread
            // afterDecode was called on.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showResult(finalResult, ts);
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells the TextureView it may release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogHelper.i(TAG, "surface available");
        // Stored mainly as a ready flag for startPreview, which itself reads the texture from the
        // view.
        this.surfaceTexture = surface;
        startPreview();
    }

    protected void initView() {
        textureView = (TextureView) findViewById(R.id.scan_texture_view);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate is called on both paths because Android requires it in every onCreate.
        if (!preOnCreate()) {
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);

        if (!onCreate()) {
            return;
        }

        camera = new ScanCamera();
        camera.open();

        qBarAIDecoder = new QBarAIDecoder(this, this);
        qBarAIDecoder.init(0);

        initView();

        // Map the centered scan area from real screen coordinates to preview coordinates
        scanRect = new Rect();
        getWindowManager().getDefaultDisplay().getRealSize(screenSize);
        // Integer math, multiplying before dividing; e.g. screen width 1080, scan_rect_width 600
        // and preview width 1920 give left (540-300)*1920/1080 = 426 and right (540+300)*1920/1080
        // = 1493, and the y axis is scaled the same way on its own.
        scanRect.left = (screenSize.x / 2 - getResources().getDimensionPixelSize(R.dimen.scan_rect_width) / 2) * camera.getPreviewSize().x / screenSize.x;
        scanRect.right = (screenSize.x / 2 + getResources().getDimensionPixelSize(R.dimen.scan_rect_width) / 2) * camera.getPreviewSize().x / screenSize.x;
        scanRect.top = (screenSize.y / 2 - getResources().getDimensionPixelSize(R.dimen.scan_rect_height) / 2) * camera.getPreviewSize().y / screenSize.y;
        scanRect.bottom = (screenSize.y / 2 + getResources().getDimensionPixelSize(R.dimen.scan_rect_height) / 2) * camera.getPreviewSize().y / screenSize.y;
        LogHelper.i(TAG, String.format("scanRect %s", scanRect));

        // Created at the end of setup; afterDecode uses it to reach the main thread.
        mainHandler = new Handler(getMainLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when a hook in onCreate returned false: nothing was opened.
        if (camera == null) {
            return;
        }
        camera.close();
        qBarAIDecoder.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.d(TAG, "onResume");
        // Reopens the camera that onStop closed, then restarts preview if the surface is already
        // available.
        camera.open();
        startPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Preview is stopped and the camera closed on every stop, so the camera is released while
        // the screen is not visible.
        camera.stopPreview();
        camera.close();
    }

    /**
     * Returns nothing; results come back through the decoder's afterDecode callback.
     */
    class DecodeTask extends AsyncTask {
        private byte[] data;
        private Point size;
        private Rect rect;

        public DecodeTask(byte[] data, Point size, Rect rect) {
            this.data = data;
            this.size = size;
            this.rect = rect;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            LogHelper.d(TAG, "doInBackground qBarAIDecoder:" + qBarAIDecoder);
            qBarAIDecoder.decodeFrame(data, size, rect);

            return null;
        }
    }

    private void startPreview() {
        LogHelper.d(TAG, "startPreview");
        // Skips a restart while previewing, and waits for onSurfaceTextureAvailable when no
        // surface exists yet, which calls this method again.
        if (!camera.isPreviewing()) {
            if (surfaceTexture != null) {
                camera.startPreview(textureView.getSurfaceTexture());
                // The first shot starts the frame, decode, shot loop.
                takeOneShot();
            }
        }
    }

    private void takeOneShot() {
        LogHelper.d(TAG, "takeOneShot");
        camera.takeOneShot(this);
    }

    /**
     * Does nothing here; subclasses receive non-empty results on the main thread.
     */
    protected void showResult(List<ScanResult> result, long ts) {

    }

    /**
     * Returning false stops the base setup before the camera and decoder are created.
     */
    protected boolean onCreate() {
        return true;
    }

    /**
     * Returning false makes onCreate call only super.onCreate and return.
     */
    protected boolean preOnCreate() {
        return true;
    }

    public void switchFlashlight(boolean open) {
        camera.switchFlashlight(open);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        final boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
