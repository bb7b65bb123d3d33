/*
 * Reveals an image on a SurfaceHolder by shrinking a clip region from the whole view down to an
 * icon rect. At the same time it lowers the image's paint alpha from 255 to 255 minus the given
 * alpha. DRAW_TYPE_CYCLE clips to a circle centred on the icon. Any other type clips to a rounded
 * rect whose edges close in from the canvas edges while its corner radius grows. setViewInfo and
 * setMatrix must be called before run: calcuteSteps reads the view size, each frame draws through
 * the matrix, and canRun refuses to start without a positive view size.
 */
package com.tencent.qqlive.qadsplash.view.followu.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class FollowUSplashImageAnim extends SurfaceViewAnimRunnable {
    /**
     * This is the fallback when the requested alpha lies outside 0..255. It is the amount faded,
     * so with it the image ends at paint alpha 135.
     */
    private static final int DEFAULT_ALPHA = 120;
    public static final int DRAW_TYPE_CYCLE = 1;
    public static final int DRAW_TYPE_ROUND_RECT = 2;
    private static final String TAG = "FollowUSplashImageAnim";
    private volatile float alphaStep;
    private int duration;
    private int type;
    private volatile float bottomStep;
    private volatile float cycleR;
    private volatile float cycleRStep;
    private volatile float cycleX;
    private volatile float cycleY;
    private volatile float iconR;
    private Bitmap imgBitmap;
    private volatile float leftStep;
    private Matrix matrix;
    /**
     * This is the lowest paint alpha the fade reaches, 255 minus alpha, and each frame clamps to
     * it.
     */
    private int maxAlpha;
    private int alpha;

    private SurfaceHolder mHolder;
    private Rect iconRect;
    private float round;
    private volatile float roundStep;
    private volatile float rightStep;
    private volatile float topStep;
    private Paint mPaint;
    private int viewWidth;
    private int viewHeight;

    public FollowUSplashImageAnim(SurfaceHolder mHolder, Rect iconRect, float round, int duration, Bitmap imgBitmap, int alpha, int type) {
        this.mHolder = mHolder;
        this.iconRect = iconRect;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.round = round;
        // Milliseconds become 16 ms frames, so 500 gives 31.
        this.duration = duration / FRAME_STEP;
        this.imgBitmap = imgBitmap;
        if (alpha < 0 || alpha > 255) {
            this.alpha = DEFAULT_ALPHA;
        } else {
            this.alpha = alpha;
        }
        this.type = type;
    }

    private boolean drawCycle(int frame) {
        boolean finished = false;
        Canvas canvas = null;
        try {
            canvas = SplashUtils.lockCanvas(this.mHolder);
            if (canvas != null) {
                clearCanvas(canvas);
                canvas.save();
                Path path = new Path();
                // The radius falls linearly from cycleR. Once it reaches iconR, the circle just
                // encloses the icon and the animation ends.
                float radius = this.cycleR - (((float) frame) * this.cycleRStep);
                if (radius <= this.iconR) {
                    finished = true;
                    radius = this.iconR;
                }
                path.addCircle(this.cycleX, this.cycleY, radius, Path.Direction.CW);
                canvas.clipPath(path);
                // Paint alpha drops by alphaStep per frame and is held at maxAlpha once it gets
                // there.
                int paintAlpha = 255 - ((int) (((float) frame) * this.alphaStep));
                if (paintAlpha < this.maxAlpha) {
                    paintAlpha = this.maxAlpha;
                }
                this.mPaint.setAlpha(paintAlpha);
                canvas.drawBitmap(this.imgBitmap, this.matrix, this.mPaint);
                canvas.restore();
            }
            return finished;
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "drawCycle error.");
            return finished;
        } finally {
            if (canvas != null) {
                this.mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private boolean drawRoundRect(int frame) {
        boolean reachedLeft = false;
        boolean reachedTop = false;
        boolean reachedBottom = false;
        boolean reachedRight = false;
        boolean drawn = false;
        Canvas canvas = null;
        try {
            canvas = SplashUtils.lockCanvas(this.mHolder);
            if (canvas != null) {
                clearCanvas(canvas);
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                canvas.save();
                // Each edge moves from its canvas edge toward the matching icon edge and stops
                // there. The four flags record which edges have arrived.
                float left = ((float) frame) * this.leftStep;
                if (left < ((float) this.iconRect.left)) {
                    reachedLeft = false;
                } else {
                    left = (float) this.iconRect.left;
                    reachedLeft = true;
                }
                float top = ((float) frame) * this.topStep;
                if (top < ((float) this.iconRect.top)) {
                    reachedTop = false;
                } else {
                    top = (float) this.iconRect.top;
                    reachedTop = true;
                }
                // Bottom and right start from the canvas size, while their steps were derived from
                // the view size passed to setViewInfo.
                float bottom = ((float) height) - (((float) frame) * this.bottomStep);
                if (bottom > ((float) this.iconRect.bottom)) {
                    reachedBottom = false;
                } else {
                    bottom = (float) this.iconRect.bottom;
                    reachedBottom = true;
                }
                float right = ((float) width) - (((float) frame) * this.rightStep);
                if (right > ((float) this.iconRect.right)) {
                    reachedRight = false;
                } else {
                    right = (float) this.iconRect.right;
                    reachedRight = true;
                }
                RectF rectF = new RectF(left, top, right, bottom);
                // The corner radius grows from 0 by roundStep per frame and equals round at frame
                // number duration.
                float corner = ((float) frame) * this.roundStep;
                Path path = new Path();
                path.addRoundRect(rectF, corner, corner, Path.Direction.CW);
                canvas.clipPath(path);
                int paintAlpha = 255 - ((int) (((float) frame) * this.alphaStep));
                if (paintAlpha < this.maxAlpha) {
                    paintAlpha = this.maxAlpha;
                }
                this.mPaint.setAlpha(paintAlpha);
                canvas.drawBitmap(this.imgBitmap, this.matrix, this.mPaint);
                canvas.restore();
                drawn = true;
            } else {
                // Without a canvas nothing was drawn, so this frame cannot count as the last one.
                reachedLeft = false;
                reachedTop = false;
                reachedBottom = false;
                reachedRight = false;
                drawn = false;
            }
            // The animation ends only on a drawn frame in which all four edges have reached the
            // icon rect.
            return reachedLeft && reachedTop && reachedBottom && reachedRight && drawn;
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "drawRoundRect error.");
            // After an error the result depends only on the edge flags set before it was thrown.
            return reachedLeft && reachedTop && reachedBottom && reachedRight;
        } finally {
            if (canvas != null) {
                this.mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void calcuteSteps() {
        // Without an icon rect every step stays 0, and canRun rejects the run anyway.
        if (this.iconRect != null) {
            float frameCount = (float) this.duration;
            QAdLog.d(TAG, "calcuteSteps, vHeight: " + this.viewHeight + ", vWidth: " + this.viewWidth);
            if (this.type == DRAW_TYPE_CYCLE) {
                int width = this.iconRect.width() / 2;
                int height = this.iconRect.height() / 2;
                // iconR is half the icon's diagonal, the smallest circle about its centre that
                // covers it. For icon (100,200,300,400), iconR is about 141.4 and the centre is
                // (200,300). cycleR, the centre's distance from the view origin, is about 360.6,
                // so over 31 frames the radius shrinks about 7.07 per frame.
                this.iconR = (float) Math.sqrt((double) ((width * width) + (height * height)));
                this.cycleX = (float) (this.iconRect.left + width);
                this.cycleY = (float) (this.iconRect.top + height);
                this.cycleR = (float) Math.sqrt((double) ((this.cycleX * this.cycleX) + (this.cycleY * this.cycleY)));
                this.cycleRStep = (this.cycleR - this.iconR) / frameCount;
            } else {
                // For a 1080x1920 view, the same icon and 31 frames, the steps are about 6.45 top,
                // 3.23 left, 49.03 bottom and 25.16 right. Every edge therefore arrives at about
                // the same frame.
                this.topStep = ((float) this.iconRect.top) / frameCount;
                this.leftStep = ((float) this.iconRect.left) / frameCount;
                this.bottomStep = ((float) (this.viewHeight - this.iconRect.bottom)) / frameCount;
                this.rightStep = ((float) (this.viewWidth - this.iconRect.right)) / frameCount;
                this.roundStep = this.round / frameCount;
                QAdLog.d(TAG, "calcuteSteps, topStep: " + this.topStep + ", leftStep: " + this.leftStep + ", bottomStep: " + this.bottomStep + ", roundStep: " + this.roundStep);
            }
            // With alpha 120 over 31 frames, the paint alpha drops about 3.87 per frame and
            // settles at 135.
            this.alphaStep = ((float) this.alpha) / frameCount;
            this.maxAlpha = 255 - this.alpha;
            QAdLog.d(TAG, "calcuteSteps, alphaStep: " + this.alphaStep + ", maxAlpha: " + this.maxAlpha);
        }
    }

    @Override
    protected boolean canRun() {
        return this.imgBitmap != null && this.iconRect != null && this.viewWidth > 0 && this.viewHeight > 0;
    }

    @Override
    protected boolean draw(int frame) {
        // Any type other than DRAW_TYPE_CYCLE uses the rounded rect.
        if (this.type == DRAW_TYPE_CYCLE) {
            return drawCycle(frame);
        }
        return drawRoundRect(frame);
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setViewInfo(int viewWidth, int viewHeight) {
        // Only stores the size. Steps are computed from it when run calls calcuteSteps, so it must
        // be set beforehand.
        QAdLog.d(TAG, "setViewInfo, viewWidth: " + viewWidth + ", viewHeight: " + viewHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
}
