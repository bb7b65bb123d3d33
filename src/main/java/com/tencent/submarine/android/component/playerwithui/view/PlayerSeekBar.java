/*
 * Draws a media seek bar entirely by itself: a track split at the progress point into a left and a
 * right segment, an optional secondary-progress segment between them, and a thumb centered on the
 * progress point. Touch tracking goes through one internal listener, whether it comes from
 * SeekBar's own callbacks or from startTracking and stopTracking. That listener forwards each call
 * to the caller's listener and switches the bar into its pressed look. While isTrackAnimating() is
 * true, drawing uses the pressed height, pressed corner radii and touch-down thumb, sized by the
 * animators' current values. The animators start 10 ms after tracking begins and reverse when it
 * ends, and the side padding always includes room for half the touch-down thumb.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ScreenUtils;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;
import com.tencent.submarine.basic.log.QQLiveLog;

public class PlayerSeekBar extends RestrictedSeekBar {
    /**
     * 6 dp in pixels; initialize() uses it as the starting normal and pressed track height, and
     * the corner radii arrays are not set from it.
     */
    public static final int trackCornerRadius = ScreenUtils.dpToPx(6.0f);

    public static final int DEFAULT_TRACK_COLOR = Color.parseColor("#73000000");

    public static final int DEFAULT_SECONDARY_TRACK_COLOR = Color.parseColor("#A5FFFFFF");

    /**
     * Built by animateHeights to run from normalHeight to pressedHeight. It is null after a
     * non-positive duration, in which case a tracking bar jumps straight to pressedHeight.
     */
    private ValueAnimator heightAnimator;

    private int normalHeight = 0;

    private int pressedHeight = 0;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, and enough on its own to make
     * isTrackAnimating() true even when no animator exists.
     */
    private boolean isTracking = false;

    /**
     * Rebuilt on each draw by updateTrackRects; the left rect spans track start to progress, the
     * right rect progress to track end, and the secondary rect track start to secondary progress.
     */
    private final RectF leftTrackRect = new RectF();

    private final RectF rightTrackRect = new RectF();

    private final RectF secondaryTrackRect = new RectF();

    /**
     * Shared by all three segments; drawTrackSegment resets it before each use.
     */
    private final Path trackPath = new Path();

    private final Paint leftTrackPaint = new Paint();

    private final Paint rightTrackPaint = new Paint();

    private final Paint secondaryTrackPaint = new Paint();

    /**
     * Radii are stored in Path.addRoundRect order as x,y pairs for top-left, top-right,
     * bottom-right and bottom-left. They stay all zero, so corners are square, until
     * setRoundedRadius is called.
     */
    private final float[] leftTrackRadiiNormal = new float[8];

    private final float[] rightTrackRadiiNormal = new float[8];

    private final float[] secondaryTrackRadii = new float[8];

    /**
     * Used in place of the normal arrays whenever isTrackAnimating() is true.
     */
    private final float[] leftTrackRadiiPressed = new float[8];

    private final float[] rightTrackRadiiPressed = new float[8];

    // 左边进度条渐变使用trackColors[0]、trackColors[1]，右边进度条使用trackColors[2]、trackColors[3]，次进度使用trackColors[4]、trackColors[5]
    private final int[] trackColors = new int[6];

    /**
     * Drawn when not animating and returned by getThumb(); its bounds are set to its intrinsic
     * size.
     */
    @Nullable
    private Drawable thumb;

    /**
     * Drawn while animating; its bounds width also sets the extra padding added in setPadding.
     */
    @Nullable
    private Drawable touchDownThumb;

    /**
     * Runs from the normal thumb's intrinsic size to the touch-down thumb's. Only setThumbAnimated
     * creates these animators and setThumbDrawables clears them.
     */
    @Nullable
    private ValueAnimator thumbWidthAnimator;

    @Nullable
    private ValueAnimator thumbHeightAnimator;

    // 增加监听
    @Nullable
    private OnSeekBarChangeListener userSeekBarListener;

    /**
     * Main-thread handler that delays resetAnimators after tracking starts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * True from posting resetRunnable until it runs or is removed; onStopTrackingTouch uses it to
     * tell whether the animators were ever started.
     */
    private boolean hasPendingReset;

    private Runnable resetRunnable = this::resetAnimators;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * A negative normalHeight or a non-positive pressedHeight keeps the stored value, so
     * animateHeights(-1, 40, 200) changes only the pressed height. The new animator is not started
     * here and replaces any earlier one.
     */
    public void animateHeights(int normalHeight, int pressedHeight, long duration) {
        if (normalHeight >= 0) {
            this.normalHeight = normalHeight;

        }
        if (pressedHeight > 0) {
            this.pressedHeight = pressedHeight;
        }

        // 高度动画
        if (duration > 0) {
            heightAnimator = ValueAnimator.ofInt(this.normalHeight, this.pressedHeight);
            heightAnimator.setDuration(duration);
            heightAnimator.addUpdateListener(this::onHeightAnimationUpdate);
        } else {
            heightAnimator = null;
        }
    }

    /**
     * Only requests a redraw; getTrackHeight reads the animator's current value during onDraw.
     */
    private void onHeightAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    public Drawable getTouchDownThumb() {
        return touchDownThumb;
    }

    /**
     * The normal radius rounds all corners of the secondary segment and the outer corners of the
     * left and right ones. The pressed radius sets only the pressed arrays, since the secondary
     * segment is not drawn while animating. A negative value leaves that set unchanged.
     */
    public void setRoundedRadius(int normalRadius, int pressedRadius) {
        if (normalRadius >= 0) {
            fillRadii(secondaryTrackRadii, normalRadius);
            setTrackRadii(leftTrackRadiiNormal, rightTrackRadiiNormal, normalRadius);
        }


        if (pressedRadius >= 0) {
            setTrackRadii(leftTrackRadiiPressed, rightTrackRadiiPressed, pressedRadius);
        }
    }

    public void setLeftTrackColor(@ColorInt int color) {
        trackColors[0] = trackColors[1] = color;
    }

    /**
     * The gradient spans the left segment's own rect, so it stretches and shrinks with progress.
     */
    public void setLeftTrackGradient(@ColorInt int color0, @ColorInt int color1) {
        trackColors[0] = color0;
        trackColors[1] = color1;
    }

    public void setRightTrackColor(@ColorInt int color) {
        trackColors[2] = trackColors[3] = color;
    }

    public void setSecondaryTrackColor(@ColorInt int color) {
        trackColors[4] = trackColors[5] = color;
    }

    /**
     * Runs the same path as a user touch, including the caller's listener and the delayed animator
     * start. isTracking stays true until stopTracking is called.
     */
    public void startTracking() {
        internalSeekBarListener.onStartTrackingTouch(this);
    }

    public void stopTracking() {
        internalSeekBarListener.onStopTrackingTouch(this);
    }

    /**
     * 拖动时的变化
     */
    public void setThumbAnimated(Drawable normalThumb, Drawable touchDownThumb, long duration) {
        // setThumbDrawables nulls both thumb animators at its end, so they are built after it.
        // Both drawables are dereferenced and must be non-null.
        setThumbDrawables(normalThumb, touchDownThumb);
        thumbWidthAnimator = ValueAnimator.ofInt(normalThumb.getIntrinsicWidth(), touchDownThumb.getIntrinsicWidth());
        thumbHeightAnimator = ValueAnimator.ofInt(normalThumb.getIntrinsicHeight(), touchDownThumb.getIntrinsicHeight());
        if (thumbWidthAnimator == null || thumbHeightAnimator == null) {
            return;
        }

        thumbWidthAnimator.setDuration(duration);
        thumbHeightAnimator.setDuration(duration);
        thumbWidthAnimator.addUpdateListener(this::onThumbWidthAnimationUpdate);
        thumbHeightAnimator.addUpdateListener(this::onThumbHeightAnimationUpdate);
    }

    private void onThumbWidthAnimationUpdate(ValueAnimator thumbAnimation) {
        invalidate();
    }

    private void onThumbHeightAnimationUpdate(ValueAnimator thumbAnimation) {
        invalidate();
    }

    public void setThumbDrawables(Drawable thumb, Drawable touchDownThumb) {
        // Recovers the caller's padding by removing the old touch-down half-width. For example,
        // base 10 px with an old 20 px thumb reads as 20, minus 10 gives 10, and setPadding then
        // adds half of the new thumb: 15 for a 30 px thumb, giving 25.
        int extraPaddingLeft = getPaddingLeft();
        int extraPaddingRight = getPaddingRight();
        if (this.touchDownThumb != null) {
            extraPaddingLeft -= this.touchDownThumb.getBounds().width() / 2;
            extraPaddingRight -= this.touchDownThumb.getBounds().width() / 2;
        }

        this.thumb = thumb;
        this.touchDownThumb = touchDownThumb;
        // Bounds are reset to intrinsic size here because the padding math and getThumbDrawPoint
        // read getBounds().
        thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        touchDownThumb.setBounds(0, 0, touchDownThumb.getIntrinsicWidth(), touchDownThumb.getIntrinsicHeight());

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        setPadding(extraPaddingLeft, paddingTop, extraPaddingRight, paddingBottom);
        thumbHeightAnimator = thumbWidthAnimator = null;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Every padding set on this view gets half the touch-down thumb's bounds width added on
        // both sides. The halving is integer division, so a 21 px thumb adds 10 px.
        if (touchDownThumb != null) {
            left += touchDownThumb.getBounds().width() / 2;
            right += touchDownThumb.getBounds().width() / 2;
        }

        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setOnSeekBarChangeListener(@Nullable OnSeekBarChangeListener l) {
        userSeekBarListener = l;
    }

    private final OnSeekBarChangeListener internalSeekBarListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (userSeekBarListener != null) {
                userSeekBarListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            QQLiveLog.i("PlayerSeekBar", "onStartTracking");
            if (userSeekBarListener != null) {
                userSeekBarListener.onStartTrackingTouch(seekBar);
            }
            isTracking = true;
            // Drops a reset still queued from an earlier start so only one is pending, then
            // schedules the animators to start 10 ms later.
            if (hasPendingReset) {
                handler.removeCallbacks(resetRunnable);
                hasPendingReset = false;
            }
            handler.postDelayed(resetRunnable, 10);
            hasPendingReset = true;
            invalidate();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            QQLiveLog.i("PlayerSeekBar", "onStopTrackingTouch");
            if (userSeekBarListener != null) {
                userSeekBarListener.onStopTrackingTouch(seekBar);
            }
            isTracking = false;
            // A stop within 10 ms of the start removes the queued reset; the animators never ran
            // forward, so nothing is reversed.
            if (hasPendingReset) {
                handler.removeCallbacks(resetRunnable);
                hasPendingReset = false;
            } else {
                // Reverses toward the normal size. isTrackAnimating() stays true while these run, so
                // pressed radii and the touch-down thumb stay in use until they finish.
                runAnimator(heightAnimator, true);
                runAnimator(thumbWidthAnimator, true);
                runAnimator(thumbHeightAnimator, true);
            }
            invalidate();
            // Reports the stop to EventCollector after the caller's listener and the redraw
            // request.
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        float progressPointX = getProgressPointX();
        drawTracks(canvas, progressPointX);
        drawThumb(canvas, progressPointX);
    }

    @Override
    public void setThumb(@Nullable Drawable thumb) {
        if (thumb != null) {
            setThumbDrawables(thumb, thumb);
        }
    }

    @Override
    public Drawable getThumb() {
        return thumb;
    }

    /**
     * Starts each existing animator forward, cancelling it first if it is running, and marks the
     * queued reset as done.
     */
    private void resetAnimators() {
        runAnimator(heightAnimator, false);
        runAnimator(thumbWidthAnimator, false);
        runAnimator(thumbHeightAnimator, false);
        hasPendingReset = false;
    }

    /**
     * 初始化
     */
    private void initialize() {
        // Goes through super because this class's setOnSeekBarChangeListener only stores the
        // caller's listener.
        super.setOnSeekBarChangeListener(internalSeekBarListener);
        setLeftTrackColor(DEFAULT_TRACK_COLOR);
        setRightTrackColor(DEFAULT_TRACK_COLOR);
        setSecondaryTrackColor(DEFAULT_SECONDARY_TRACK_COLOR);
        setupPaint(leftTrackPaint);
        setupPaint(rightTrackPaint);
        setupPaint(secondaryTrackPaint);
        // Duration 0 leaves heightAnimator null, so by default a tracking bar keeps the same
        // height.
        animateHeights(trackCornerRadius, trackCornerRadius, 0);
    }

    /**
     * 画中轴
     */
    private void drawTracks(Canvas canvas, float progressPointX) {
        int save = canvas.save();
        updateTrackRects(progressPointX);

        // 自下至上分别为：右侧、次进度、左侧
        drawTrackSegment(canvas, trackPath, rightTrackPaint, rightTrackRect, getRightTrackRadii(), trackColors[2], trackColors[3]);
        // Skipped when the secondary progress is at or below the minimum, since the rect would
        // have no width.
        if (getSecondaryProgress() > getMinProgress() && !isTrackAnimating()) {
            // 拖动时不画次进度，无论次进度走到哪里
            drawTrackSegment(canvas, trackPath, secondaryTrackPaint, secondaryTrackRect, secondaryTrackRadii, trackColors[4], trackColors[5]);
        }
        drawTrackSegment(canvas, trackPath, leftTrackPaint, leftTrackRect, getLeftTrackRadii(), trackColors[0], trackColors[1]);

        canvas.restoreToCount(save);
    }

    /**
     * 画单个中轴
     */
    private void drawTrackSegment(Canvas canvas, Path path, Paint paint, RectF rect, float[] radii, int startColor,
            int endColor) {
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Equal colors draw a solid fill and clear any shader left from an earlier gradient.
        // Different colors get a new horizontal gradient on each draw, clamped to the segment's
        // left and right edges.
        if (startColor == endColor) {
            paint.setColor(startColor);
            paint.setShader(null);
        } else {
            paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
        }
        canvas.drawPath(path, paint);
    }

    /**
     * 画thumb
     */
    private void drawThumb(Canvas canvas, float progressPointX) {
        int save = canvas.save();

        Point thumbDrawPoint = getThumbDrawPoint(progressPointX);
        // Drawables have bounds starting at 0,0, so translating moves the thumb to its draw point.
        canvas.translate(thumbDrawPoint.x, thumbDrawPoint.y);

        Drawable thumb = null;
        // Both animators present: the touch-down thumb is drawn at the animated size.
        if (isTrackAnimating() && thumbWidthAnimator != null && thumbHeightAnimator != null) {
            thumb = touchDownThumb;
            if (thumb == null) {
                Log.e("PlayerSeekBar", "thumb is null!");
                return;
            }

            thumb.setBounds(0, 0, ((Integer) thumbWidthAnimator.getAnimatedValue()).intValue(),
                    ((Integer) thumbHeightAnimator.getAnimatedValue()).intValue());
        } else {
            // Without thumb animators, an animating bar shows the touch-down thumb and an idle bar
            // shows the normal one, each at intrinsic size.
            thumb = !isTrackAnimating() ? this.thumb : touchDownThumb;
            if (thumb == null) {
            Log.e("PlayerSeekBar", "thumb is null, why not use progress bar?");
                return;
            }

            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
        }
        thumb.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void setTrackRadii(float[] left, float[] right, int radius) {
        // The left segment rounds top-left (0,1) and bottom-left (6,7) and keeps its right corners
        // square; the right segment mirrors this, so the two meet with square edges at the
        // progress point.
        left[7] = left[6] = left[1] = left[0] = radius;
        left[5] = left[4] = left[3] = left[2] = 0;
        right[7] = right[6] = right[1] = right[0] = 0;
        right[5] = right[4] = right[3] = right[2] = radius;
    }

    private void fillRadii(float[] radii, int radius) {
        radii[7] = radii[6] = radii[5] = radii[4] = radii[3] = radii[2] = radii[1] = radii[0] = radius;
    }

    // -----------------------计算相关-----------------------

    /**
     * 当前位置像素
     */
    private float getProgressPointX() {
        // Maps progress linearly onto the track: min 0, max 100, progress 25, track 400 px and
        // left padding 20 give 0.25 × 400 + 20 = 120.
        int min = getMinProgress();
        if (getMax() - min == 0) { // 防止除0
            return 0;
        }
        float trackWidth = getTrackWidth();
        return (float)(getProgress() - min) * 1.0f / (float)(getMax() - min) * trackWidth + getPaddingLeft();
    }

    /**
     * 次进度位置像素
     */
    private float getSecondaryProgressPointX() {
        int min = getMinProgress();
        float trackWidth = getTrackWidth();
        return (float)(getSecondaryProgress() - min) * 1.0f / (float)(getMax() - min) * trackWidth + getPaddingLeft();
    }

    private Point getTrackStartDrawPoint() {
        int trackHeight = getTrackHeight();
        // Centers the track vertically: a 40 px view with a 12 px track gives top 14.
        int top = (getHeight() - trackHeight) / 2;
        return new Point(getPaddingLeft(), top);
    }

    private float[] getLeftTrackRadii() {
        float[] radii = isTrackAnimating() ? leftTrackRadiiPressed : leftTrackRadiiNormal;
        // At full progress the left segment covers the whole track, so its right corners take its
        // left radius; at any other progress they are squared again. The arrays are changed in
        // place, which is why the squaring branch is needed.
        if (getProgress() == getMax()) {
            if (radii[2] == 0 && radii[0] != 0) {
                radii[5] = radii[4] = radii[3] = radii[2] = radii[0];
            }
        } else if (radii[2] != 0) {
            radii[5] = radii[4] = radii[3] = radii[2] = 0;
        }
        return radii;
    }

    private float[] getRightTrackRadii() {
        float[] radii = isTrackAnimating() ? rightTrackRadiiPressed : rightTrackRadiiNormal;
        int min = getMinProgress();
        // Mirror of getLeftTrackRadii: at minimum progress the right segment covers the track, so
        // its left corners copy its right radius.
        if (getProgress() == min) {
            if (radii[0] == 0 && radii[2] != 0) {
                radii[7] = radii[6] = radii[1] = radii[0] = radii[2];
            }
        } else if (radii[0] != 0) {
            radii[7] = radii[6] = radii[1] = radii[0] = 0;
        }
        return radii;
    }

    // 更新三条track
    private void updateTrackRects(float progressPointX) {
        int trackWidth = getTrackWidth();
        int trackHeight = getTrackHeight();
        Point trackStartDrawPoint = getTrackStartDrawPoint();

        // 更新左侧track
        leftTrackRect.set(trackStartDrawPoint.x, trackStartDrawPoint.y, progressPointX,
                trackStartDrawPoint.y + trackHeight);
        // 更新右侧track
        rightTrackRect.set(progressPointX, trackStartDrawPoint.y, trackStartDrawPoint.x + trackWidth,
                trackStartDrawPoint.y + trackHeight);
        // 更新次进度
        float secondProgressPointX = getSecondaryProgressPointX();
        secondaryTrackRect.set(trackStartDrawPoint.x, trackStartDrawPoint.y, secondProgressPointX,
                trackStartDrawPoint.y + trackHeight);
    }

    private int getTrackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getTrackHeight() {
        // Pressed height comes from the animator when one exists, else from pressedHeight; an idle
        // bar uses normalHeight.
        return isTrackAnimating() ? heightAnimator != null ? ((Integer) heightAnimator.getAnimatedValue()).intValue()
                : pressedHeight : normalHeight;
    }

    /**
     * Width and height stay 0 when the drawable for the current state is null.
     */
    private Point getThumbDrawPoint(float progressPointX) {

        int combinedWidth = 0;
        int combinedHeight = 0;
        if (isTrackAnimating()) {
            if (touchDownThumb != null) {
                if (thumbWidthAnimator == null || thumbHeightAnimator == null) {
                    combinedWidth = touchDownThumb.getBounds().width();
                    combinedHeight = touchDownThumb.getBounds().height();
                } else {
                    combinedWidth = ((Integer) thumbWidthAnimator.getAnimatedValue()).intValue();
                    combinedHeight = ((Integer) thumbHeightAnimator.getAnimatedValue()).intValue();
                }
            }
        } else if (thumb != null) {
            combinedWidth = thumb.getBounds().width();
            combinedHeight = thumb.getBounds().height();
        }

        // Centers the thumb on the progress point and in the view's height: x 120 with a 30 px
        // thumb gives 105, and a 40 px view with a 30 px thumb gives y 5.
        int x = (int)progressPointX - combinedWidth / 2;
        int y = (getHeight() - combinedHeight) / 2;
        return new Point(x, y);
    }

    // -----------------------工具相关-----------------------

    private void setupPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void runAnimator(@Nullable ValueAnimator animator, boolean isReverse) {
        // heightAnimator is null after a zero duration and the thumb animators are null until
        // setThumbAnimated, so each may be absent here.
        if (animator == null) {
            return;
        }

        // A reversal is not cancelled first, so reverse() continues from the current value when it
        // interrupts an animation that is still running.
        if (animator.isRunning() && !isReverse) {
            animator.cancel();
        }
        if (isReverse) {
            animator.reverse();
        } else {
            animator.start();
        }
    }

    /**
     * Picks the pressed or normal look for height, radii, thumb and secondary segment.
     */
    private boolean isTrackAnimating() {
        return isTracking || (heightAnimator != null && heightAnimator.isRunning()) || (thumbWidthAnimator != null && thumbWidthAnimator
                .isRunning()) || (thumbHeightAnimator != null && thumbHeightAnimator.isRunning());
    }

    private int getMinProgress() {
        // getMin() exists only from API 26; on earlier releases the minimum is taken as 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getMin() : 0;
    }
}
