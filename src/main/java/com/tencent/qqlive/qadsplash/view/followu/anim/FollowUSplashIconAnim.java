/*
 * Fades in an icon, a small tag bitmap at the icon's top-left corner and a close bitmap above it
 * on a SurfaceHolder, all drawn with one paint alpha that rises from 0 to 255 frame by frame. The
 * base runnable calls calcuteSteps, checks canRun, then calls draw with increasing frame numbers
 * until draw reports completion, so setDuration only matters if it is called before run.
 * setAndDrawCloseBitmap swaps the close bitmap and repaints the fully opaque last frame when no
 * loop is drawing.
 */
package com.tencent.qqlive.qadsplash.view.followu.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.R;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class FollowUSplashIconAnim extends SurfaceViewAnimRunnable {
    private static final float AD_TAG_HEIGHT_RATIO = 0.115f;
    private static final float AD_TAG_WIDTH_RATIO = 0.22f;
    private static final int SPLASH_ICON_ANIM_DURATION = 200;
    private static final String TAG = "FollowUSplashIconAnim";
    private volatile Bitmap adTagBitmap;
    private final Rect adTagRect = new Rect();
    private volatile Bitmap closeBitmap;
    private int closeBtnWidth;
    private int duration;
    private Bitmap iconBitmap;
    private Rect iconRect;
    private SurfaceHolder mHolder;
    private Paint mPaint;
    private Rect targetRect;
    private float step;

    public FollowUSplashIconAnim(SurfaceHolder mHolder, Rect iconRect, Rect targetRect, Bitmap iconBitmap, Bitmap closeBitmap, int closeBtnWidth) {
        this.mHolder = mHolder;
        this.iconRect = iconRect;
        this.targetRect = targetRect;
        this.iconBitmap = iconBitmap;
        this.closeBitmap = closeBitmap;
        // Default frame count is 200 / 16 = 12 by integer division.
        this.duration = SPLASH_ICON_ANIM_DURATION / FRAME_STEP;
        this.closeBtnWidth = closeBtnWidth;
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        int width = iconRect.right - iconRect.left;
        int height = iconRect.bottom - iconRect.top;
        // The tag is sized from the icon rect, so a 400x300 icon gives an 88x34 tag (0.22 * 400,
        // and 0.115 * 300 truncated).
        this.adTagBitmap = decodeRawResource(R.drawable.qad_follow_u_ad_tag, width, height);
    }

    /**
     * Any failure in decoding or scaling is logged and yields null, for example a resource that
     * decodes to null. drawAdTag then skips the tag instead of failing the frame.
     */
    private Bitmap decodeRawResource(int resId, int width, int height) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(QADUtilsConfig.getAppContext().getResources(), resId), (int) ((float) width * AD_TAG_WIDTH_RATIO), (int) ((float) height * AD_TAG_HEIGHT_RATIO), true);
        } catch (Throwable e) {
            QAdLog.e(TAG, "decode ad tag bitmap error, msg=" + e);
            bitmap = null;
        }
        if (bitmap != null) {
            QAdLog.i(TAG, "outBitMap.width=" + bitmap.getWidth() + ";outBitMap.height=" + bitmap.getHeight());
        }
        return bitmap;
    }

    private void drawAdTag(@NonNull Canvas canvas) {
        if (this.adTagBitmap == null) {
            QAdLog.e(TAG, "error, ad tag bitmap is null!");
            return;
        }
        int width = this.adTagBitmap.getWidth();
        int height = this.adTagBitmap.getHeight();
        // One Rect is reused and reset every frame to pin the tag to the icon's top-left corner.
        this.adTagRect.set(this.iconRect.left, this.iconRect.top, this.iconRect.left + width, this.iconRect.top + height);
        canvas.drawBitmap(this.adTagBitmap, null, this.adTagRect, this.mPaint);
    }

    @Override
    protected void calcuteSteps() {
        // With 12 frames the step is 21.25, so alpha is exactly 255 at frame 12 and first exceeds
        // 255 at frame 13, which ends the animation.
        this.step = 255.0f / ((float) this.duration);
    }

    @Override
    protected boolean canRun() {
        return this.iconBitmap != null && this.closeBitmap != null && this.iconRect != null && this.targetRect != null && this.step > 0.0f;
    }

    @Override
    protected boolean draw(int frame) {
        boolean finished = false;
        Canvas canvas = null;
        // The volatile field is read once, so the whole frame uses one bitmap even if
        // setAndDrawCloseBitmap replaces it from another thread.
        Bitmap bitmap = this.closeBitmap;
        try {
            canvas = SplashUtils.lockCanvas(this.mHolder);
            if (canvas != null) {
                clearCanvas(canvas);
                int alpha = (int) (((float) frame) * this.step);
                // The clamp keeps the end state opaque, which is what lets drawLastFrame pass
                // Integer.MAX_VALUE.
                if (alpha > 255) {
                    finished = true;
                    alpha = 255;
                }
                this.mPaint.setAlpha(alpha);
                canvas.drawBitmap(this.iconBitmap, (Rect) null, this.iconRect, this.mPaint);
                drawAdTag(canvas);
                // The close bitmap spans from half a button width left of the icon's right edge to
                // targetRect.right, and from targetRect.top down to the icon's top. For example,
                // an icon right edge of 500 with a button width of 60 gives a left edge of 470.
                canvas.drawBitmap(bitmap, (Rect) null, new Rect(this.iconRect.right - (this.closeBtnWidth / 2), this.targetRect.top, this.targetRect.right, this.iconRect.top), this.mPaint);
            }
            return finished;
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "draw error.");
            return finished;
        } finally {
            // Only a canvas that was actually locked is posted back.
            if (canvas != null) {
                this.mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void setAndDrawCloseBitmap(Bitmap closeBitmap) {
        if (closeBitmap != null && !closeBitmap.isRecycled()) {
            this.closeBitmap = closeBitmap;
            // When the loop is idle, either before run or after it ended, the new bitmap is shown
            // by repainting the last frame. While the loop runs, its next frame picks the bitmap
            // up.
            if (!isDrawing()) {
                // On the main thread the repaint, which locks the surface canvas, is handed to a
                // worker task instead.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    QAdThreadManager.INSTANCE.execTask(new Runnable() {
                        @Override
                        public void run() {
                            FollowUSplashIconAnim.this.drawLastFrame();
                        }
                    });
                } else {
                    drawLastFrame();
                }
            }
        }
    }

    public void setDuration(int duration) {
        if (duration > 0) {
            // Converts milliseconds to 16 ms frames, so 500 gives 31. Non-positive values are
            // ignored, and values under 16 give 0 frames.
            this.duration = duration / 16;
        }
    }
}
