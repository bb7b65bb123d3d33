/*
 * Drives VR video rendering on its own GL thread. start builds view params from the init map,
 * starts a gyroscope whose callbacks are queued for the render thread, creates the projection
 * renderer and launches RenderThread. That thread initialises GL, wraps the renderer's texture in
 * a SurfaceTexture that getRenderObject hands out, waits for the first frame, then loops until
 * stopRender changes state. Other threads never touch GL directly: surface switches and sensor
 * updates go through taskQueue and run at the top of each loop pass. Teardown (renderer, texture,
 * GL) runs on the render thread, which then notifies exitLock, and stopRender waits on that for at
 * most 50 ms.
 */
package com.tencent.qqlive.tvkplayer.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.tencent.qqlive.tvkplayer.tools.utils.ParamUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayerLog;
import com.tencent.qqlive.tvkplayer.vr.params.ViewParamsProvider;
import com.tencent.qqlive.tvkplayer.vr.params.ViewParams;
import com.tencent.qqlive.tvkplayer.vr.render.ProjectionRenderer;
import com.tencent.qqlive.tvkplayer.vr.sensor.RunnableExecutor;
import com.tencent.qqlive.tvkplayer.vr.sensor.GyroscopeSensor;
import com.tencent.qqlive.tvkplayer.vr.gl.task.RenderTaskQueue;
import com.tencent.qqlive.tvkplayer.vr.control.RenderControl;

import java.util.Map;

import org.json.JSONObject;

public class TVKVrRenderControl implements RenderControl {
    private static final String TAG = "TVKPlayer[TVKVrRenderControl.java]";

    /**
     * Failures are logged only when errorCount is a multiple of this, so with 20 the 1st, 21st,
     * 41st... failures are logged and the rest are counted silently.
     */
    private static int logInterval = 20;
    /**
     * Volatile because stopRender writes it on a caller thread while renderLoop and the
     * first-frame wait read it on the render thread; 2 keeps rendering, 3 ends it, and 1 or 3 make
     * setVrViewPattern and rotate refuse.
     */
    private volatile int state;

    private GlRenderer glRenderer;
    private ProjectionRenderer renderer;

    private Context context;

    /**
     * Shared by the invalid-surface path and the exception path of renderLoop, so both count
     * toward the same log throttle.
     */
    private int errorCount = 0;

    /**
     * True until startRender binds the surface; while true, setSurface only stores the surface for
     * startRender to pick up, and onFrameAvailable wakes the waiting render thread.
     */
    private boolean firstFrame = true;
    private Surface surface        = null;
    private SurfaceTexture surfaceTexture = null;
    private Thread     renderThread = null;

    private RenderTaskQueue taskQueue = new RenderTaskQueue();
    /**
     * Guards surface, firstFrame and frameAvailable, and is the monitor the render thread waits on
     * for the first frame.
     */
    private Object frameLock= new Object();
    /**
     * One-element array used both as the "texture ready" flag and as the monitor getRenderObject
     * waits on.
     */
    private boolean[] textureReady = {false};
    /**
     * Notified by the render thread once cleanup is done; stopRender waits on it.
     */
    private Object exitLock = new Object();

    private boolean frameAvailable = false;

    private ViewParams viewParams = null;
    private ViewParamsProvider paramsProvider = null;
    private GyroscopeSensor gyroscope = null;

    private int renderFlag = 0;

    public TVKVrRenderControl() {
        PlayerLog.info(TAG, "--------TVKVrRenderControl Constructor-------");
    }

    @Override
    public boolean start(Context context, Surface surface, Map<String, String> renderInitMap) {
        this.context = context;

        this.viewParams = new ViewParams();
        this.viewParams.setParams(renderInitMap);

        // The provider reads the field on every call, so the renderer sees whatever ViewParams
        // instance the field holds at draw time.
        this.paramsProvider = new ViewParamsProvider() {
            @Override
            public ViewParams getViewParams() {
                return TVKVrRenderControl.this.viewParams;
            }
        };

        this.surface = surface;

        glRenderer = new GlRenderer();

        // Set before the thread starts so the first-frame wait and renderLoop see the running
        // state.
        state = 2;

        // Only a warning: start goes on, and the surface can still be supplied later through
        // setSurface.
        if (surface == null || !surface.isValid()) {
            PlayerLog.warn(TAG, "---TVKVrRenderControl---, render surface not ready");
        }

        boolean ret = true;

         try {

             prepareGyroscope();

             renderer = new ProjectionRenderer(paramsProvider);
             // 开启渲染线程
             renderThread = new RenderThread("TVK_VRGLThread");
             renderThread.start();
         } catch (Throwable e) {
             PlayerLog.error(TAG, "--------TVKVrRenderControl, " + e.toString());
             ret = false;
         }

         PlayerLog.info(TAG, "--------TVKVrRenderControl-------");

         return ret;
    }

    private void prepareGyroscope() {
        gyroscope = new GyroscopeSensor(context, new RunnableExecutor() {
            @Override
            public void post(Runnable runnable) {
                // Sensor callbacks are not run on the sensor's thread but queued, and renderLoop
                // runs them before the next draw.
                taskQueue.add(runnable);
            }
        });

        gyroscope.setInterval(600);

        // A sensor that fails to start is only logged; rendering continues without gyroscope
        // input.
        if (gyroscope.start()) {
            PlayerLog.info(TAG, "prepareRender, start Gyroscope sensor success");
        } else {
            PlayerLog.info(TAG, "prepareRender, start Gyroscope sensor error");
        }
    }

    @Override
    public void setSurface(Surface surface) {
        PlayerLog.info(TAG, "setRenderSurface \uff1a" + surface);
        synchronized (frameLock) {
            this.surface = surface;

            // After the first frame the GL surface belongs to the render thread, so the switch is
            // posted there instead of calling glRenderer directly.
            if (!firstFrame) {
                // 在渲染线程中切换 surface
                taskQueue.add(new Runnable() {
                    @Override
                    public void run() {
                        // The task reads the field when it runs, so the most recent surface set
                        // before that point is the one bound.
                        if(TVKVrRenderControl.this.surface != null){
                            glRenderer.setSurface(TVKVrRenderControl.this.surface);
                        }else {
                            glRenderer.setSurface(null);
                        }
                    }
                });
            }
        }
    }

    private void startRender() {
        synchronized (frameLock) {
            if(surface != null) {
                glRenderer.setSurface(surface);
            }
            firstFrame = false;
        }
        // Called after the surface is bound so the viewport can be taken from glRenderer's current
        // width and height.
        renderer.prepare();
        renderer.setViewport(glRenderer.getWidth(), glRenderer.getHeight());
    }

    private void renderLoop() {
        while (state == 2) {
            try {
                // Queued tasks run first so a surface switch or sensor update takes effect in this
                // pass's draw.
                taskQueue.runAll();
                // Latches the newest decoded frame into the external texture on every pass, even
                // when the surface is unusable and nothing is drawn.
                surfaceTexture.updateTexImage();

                if(surface != null && surface.isValid()) {
                    // The viewport is refreshed on every frame, so a surface size change is picked
                    // up without a separate callback.
                    renderer.setViewport(glRenderer.getWidth(), glRenderer.getHeight());

                    renderer.draw();

                    glRenderer.swapBuffers();
                } else {
                    if(errorCount % logInterval == 0){
                        PlayerLog.error(TAG, "--------surface is invalid-------");
                    }
                    errorCount++;
                }
            } catch (Exception e) {
                if(errorCount % logInterval == 0){
                    PlayerLog.error(TAG, "Render exception, need restart " + e.toString());
                }
                errorCount++;
            }
        }
    }

    @Override
    public void stopRender() {
        PlayerLog.info(TAG, "--------stopRender-------");
        // Setting state to 3 ends renderLoop and also releases the first-frame wait if the thread
        // never got a frame.
        state = 3;
        gyroscope.stop();

        synchronized (frameLock) {
            // Wakes the render thread if it is still blocked on frameLock; its wait loop then
            // exits because state is no longer 2.
            frameAvailable = false;
            frameLock.notify();
        }

        synchronized (exitLock) {
            try {
                // Gives the render thread up to 50 ms to release GL resources; the method returns
                // after the timeout whether or not cleanup finished.
                exitLock.wait(50L);
            } catch (InterruptedException e) {
                PlayerLog.error(TAG, "VR sync exception" + e.toString());
            }
        }
    }

    private void releaseGL() {
        PlayerLog.info(TAG, "destroyGL");
        glRenderer.destroy();
        PlayerLog.info(TAG, "--------destroyGL-------");
    }

    private void onRenderReady(){
        // 这里获取得到的是外接纹理ID
        int textureId = renderer.getTextureId();
        PlayerLog.info(TAG, "onPrepared, textureId = " + textureId);
        // Created on the render thread after GL init, around the external texture the renderer
        // draws from.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surface) {
                // Only the first frame is signalled; later frames are taken by updateTexImage in
                // renderLoop without any notification.
                if(firstFrame){
                    PlayerLog.info(TAG, "onFrameAvailable first");
                    synchronized (frameLock) {
                        frameAvailable = true;
                        frameLock.notify();
                    }
                }
            }
        });

        renderer.setRenderMode(1);

        // Wakes a caller blocked in getRenderObject now that surfaceTexture is set.
        synchronized (textureReady) {
            textureReady[0] = true; // surfaceTexture 创建成功了
            textureReady.notify();
        }
    }

    public int setVrViewPattern(int pattern) {
        PlayerLog.info(TAG, "setVrViewPattern : " + pattern);
        // Returns 10002 without changing anything when state is 1 or 3, and 10001 once the pattern
        // is stored.
        if (state == 3 || state == 1) {
            return 10002;
        }
        if(viewParams == null) {
            viewParams = new ViewParams();
        }
        viewParams.setViewPattern(pattern);
        return 10001;
    }

    public int rotate(float xAngle, float yAngle, float zAngle) {
        PlayerLog.info(TAG, "doRotate :angleX=" + xAngle + "angleY=" + yAngle + "angleZ=" + zAngle);
        if (state == 3 || state == 1) {
            return 10002;
        }
        if (renderer != null) {
            renderer.rotate(xAngle, yAngle, zAngle);
        }
        return 10001;
    }

    @Override
    public SurfaceTexture getRenderObject() {
        // Fast path without locking once the render thread has created the texture.
        if (surfaceTexture != null) {
            PlayerLog.info(TAG, "getRenderObject, got it 1, " + surfaceTexture);
            return surfaceTexture;
        }
        // Waits in 20 ms slices until the render thread sets the flag; if GL init failed, the flag
        // is set without a texture, so null is returned.
        synchronized (textureReady) {
            if (surfaceTexture == null) {
                while (!textureReady[0]) {
                    try {
                        textureReady.wait(20); // 20 ms 超时
                    } catch (InterruptedException e) {
                        PlayerLog.printException(TAG, e);
                    }
                }
            }
            // The flag is cleared after use, even when the texture already existed and no wait
            // happened.
            textureReady[0] = false;
        }
        PlayerLog.info(TAG, "getRenderObject, got it, " + surfaceTexture);
        return surfaceTexture;
    }

    @Override
    public void processParameter(String key, String value) {
        try {
            switch (key) {
                case "vr_view_pattern": {
                    // A value that cannot be parsed as an int becomes pattern 1.
                    int pattern = ParamUtils.optInt(value, 1);
                    setVrViewPattern(pattern);
                    break;
                }
                case "vr_rotate": {
                    // Expects a JSON object with vr_rotate_x, vr_rotate_y and vr_rotate_z; a
                    // missing or non-numeric axis becomes 0, and invalid JSON is caught and logged
                    // below.
                    JSONObject angle = new JSONObject(value);
                    rotate(ParamUtils.optFloat(angle.optString("vr_rotate_x"), 0), ParamUtils.optFloat(angle.optString("vr_rotate_y"), 0), ParamUtils.optFloat(angle.optString("vr_rotate_z"), 0));
                    break;
                }
                default:
                    PlayerLog.warn(TAG, "invalid params");
                    break;
            }
        }catch (Exception e){
            PlayerLog.error(TAG, "processVideoFxParameter fail, " + e.toString());
        }
    }

    private class RenderThread extends Thread {

        RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            PlayerLog.info(TAG, "--------RenderThread start-------");
            // initGL运行在GL线程中
            if (!glRenderer.init()) {
                PlayerLog.info(TAG, "--------RenderThread initGL failed！-------");
                synchronized (textureReady) {
                    // Without this, getRenderObject would loop forever, because onRenderReady
                    // never runs to set the flag.
                    textureReady[0] = true;//让主线程不再等待
                    textureReady.notify();
                }
                return;
            }
            onRenderReady();
            PlayerLog.info(TAG, "--------RenderThread, initGL finished-------");

            synchronized (frameLock) {
                // Blocks until the first frame arrives or stopRender changes state; after a stop,
                // startRender still runs and renderLoop exits at once.
                while(state == 2 && !frameAvailable) {
                    try {
                        frameLock.wait();
                    } catch (InterruptedException e) {
                        PlayerLog.error(TAG, "VR sync exception" + e.toString());
                    }
                }
            }
            PlayerLog.info(TAG, "----RenderThread ready to render----: state: " + state);
            startRender();

            renderLoop();

            // Release order is renderer, then SurfaceTexture, then the GL context, so the GL
            // objects are freed while the context still exists.
            if(renderer != null) {
                renderer.release();
            }
            if(surfaceTexture != null) {
                surfaceTexture.release();
            }

            releaseGL();

            synchronized (exitLock) {
                exitLock.notify();
            }
        }
    }
}
