/*
 * Binds the surface drawing loop to a TextureView, whose own lockCanvas and unlockCanvasAndPost
 * are used directly, with exceptions logged.
 */
package com.tencent.qqlive.qadcommon.interactive.render;

import android.graphics.Canvas;
import android.view.TextureView;

import com.tencent.qqlive.qadutils.QAdLog;

public class GyrosLightInteractiveTextureViewRender extends GyrosLightInteractiveSurfaceRender<TextureView> {

    public GyrosLightInteractiveTextureViewRender(TextureView textureView) {
        super(textureView);
    }

    @Override
    protected Canvas lockCanvas() {
        Canvas tCanvas = null;
        try {
            // Any failure returns null, which the draw loop treats as a reason to stop.
            tCanvas = mView.lockCanvas();
        } catch (Exception e) {
            QAdLog.i(TAG, e, "GyrosLightInteractiveTextureViewRender lockCanvas");
        }
        return tCanvas;
    }

    @Override
    protected void unlockCanvasAndPost(Canvas canvas) {
        try {
            mView.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            QAdLog.i(TAG, e, "GyrosLightInteractiveTextureViewRender unlockCanvasAndPost");
        }
    }
}
