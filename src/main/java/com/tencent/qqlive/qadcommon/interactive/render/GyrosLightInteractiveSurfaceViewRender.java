/*
 * Binds the surface drawing loop to a SurfaceView by locking and posting canvases through its
 * SurfaceHolder. Exceptions from either call are logged rather than thrown.
 */
package com.tencent.qqlive.qadcommon.interactive.render;

import android.graphics.Canvas;
import android.view.SurfaceView;

import com.tencent.qqlive.qadutils.QAdLog;

public class GyrosLightInteractiveSurfaceViewRender extends GyrosLightInteractiveSurfaceRender<SurfaceView> {

    public GyrosLightInteractiveSurfaceViewRender(SurfaceView view) {
        super(view);
    }

    @Override
    protected Canvas lockCanvas() {
        Canvas tCanvas = null;
        try {
            // With no holder, the method returns null, which ends the draw loop.
            if (mView.getHolder() != null) {
                tCanvas = mView.getHolder().lockCanvas();
            }
        } catch (Exception e) {
            // Errors are swallowed, so callers see a failed lock only as a null canvas.
            QAdLog.i(TAG, e, "GyrosLightInteractiveSurfaceViewRender lockCanvas");
        }
        return tCanvas;
    }

    @Override
    protected void unlockCanvasAndPost(Canvas canvas) {
        try {
            if (mView.getHolder() != null) {
                mView.getHolder().unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            QAdLog.i(TAG, e, "GyrosLightInteractiveSurfaceViewRender unlockCanvasAndPost");
        }
    }
}
