/*
 * Draws a loading indicator of three coloured drawables in a row, each pulsing in size and
 * opacity. An ObjectAnimator drives the "fraction" property from 0 to 1 through setFraction, which
 * passes the value to every AnimColorDrawable. Each drawable reads its scale from its own keyframe
 * curve, derives alpha from that scale, sets its bounds and asks the view to redraw. onDraw
 * centres the row by translating the canvas. startLoading and stopLoading run and cancel the
 * animator, fadeIn and fadeOut slide the view by its own height, and the mNeedDraw flag they set
 * decides whether anything is painted.
 */
package com.tencent.qqlive.modules.universal.commonview;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.tencent.qqlive.commonmodules.R;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoadingView extends View {

    /**
     * Size reported for wrap_content in onMeasure: 26dp wide by 10dp high.
     */
    private static final int VIEW_CONTENT_HEIGHT = AppUIUtils.dip2px(10F);
    private static final int VIEW_CONTENT_WIDTH = AppUIUtils.dip2px(26F);

    /**
     * Orange and blue curves start and end at this scale, so each repeat joins the previous cycle
     * without a jump.
     */
    private static final float MIDDLE_FRACTION = 2 / 3F;
    /**
     * Property name for the ObjectAnimator, which resolves it to setFraction; renaming either one
     * breaks the animation.
     */
    private static final String FRACTION = "fraction";
    private static final int ANIMATION_DURATION = 1050;
    private static final int DRAWABLE_COUNT = 3;
    private static final String TAG = "LoadingView";
    /**
     * Static, so a value set through setAnimationRepeatCount is shared by every LoadingView and
     * read whenever initAnimator builds an animator.
     */
    private static int ANIMATION_REPEAT_COUNT = 20;

    /**
     * Filled lazily by initDrawableList in orange, green, blue order, matching the slot index each
     * drawable gets.
     */
    private ArrayList<AnimColorDrawable> mDrawableList = new ArrayList<AnimColorDrawable>(DRAWABLE_COUNT);

    /**
     * 移动到进入屏幕的动画
     */
    private Animation mTranslateAnimationIn;
    /**
     * 移动到离开屏幕的动画
     */
    private Animation mTranslateAnimationOut;
    /**
     * 动画控制器
     */
    private Animator mAnimator;
    /**
     * Integer.MAX_VALUE marks the offset as not yet computed; onLayout resets it and
     * tryInitTranslateXY fills it on the next draw.
     */
    private int mCanvasTranslateX = Integer.MAX_VALUE;
    private int mCanvasTranslateY = Integer.MAX_VALUE;
    private boolean mNeedDraw = true;


    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void fadeIn() {
        fadeIn(true);
    }

    public void fadeOut() {
        fadeOut(true);
    }



    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator so it stops calling setFraction on a detached view.
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before the drawables exist or after stopLoading; the non-empty check also
        // keeps get(0) in tryInitTranslateXY in range.
        if (!Utils.isEmpty(mDrawableList) && mNeedDraw) {
            tryInitTranslateXY(canvas);
            canvas.save();
            canvas.translate(mCanvasTranslateX, mCanvasTranslateY);

            for (AnimColorDrawable animColorDrawable : mDrawableList) {
                if (animColorDrawable != null) {
                    animColorDrawable.draw(canvas);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout can change the canvas size, so the centring offset is marked for
        // recomputation.
        mCanvasTranslateX = Integer.MAX_VALUE;
        mCanvasTranslateY = Integer.MAX_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // With wrap_content (AT_MOST) the view takes its fixed content size; other modes use the
        // default size from the spec.
        setMeasuredDimension(
                wSpecMode == MeasureSpec.AT_MOST ? VIEW_CONTENT_WIDTH :
                        getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                hSpecMode == MeasureSpec.AT_MOST ? VIEW_CONTENT_HEIGHT :
                        getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    protected void setAnimationRepeatCount(int repeatCount){
        // Only animators built by later startLoading calls pick this up; a running animator keeps
        // its count.
        ANIMATION_REPEAT_COUNT = repeatCount;
    }


    @Keep
    public void setFraction(final float fraction) {
        for (final AnimColorDrawable animColorDrawable : mDrawableList) {
            if (animColorDrawable != null) {
                animColorDrawable.setFraction(fraction);
            }
        }
    }


    @Override
    public void setVisibility(final int visibility) {
        // Going GONE also stops the animation; INVISIBLE and VISIBLE leave it running.
        if (visibility == GONE) {
            stopLoading();
        }
        super.setVisibility(visibility);
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        mNeedDraw = true;
        clearAnimation();
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        if (Utils.isEmpty(mDrawableList)) {
            initDrawableList();
        }
        // Each start replaces the animator, so a second startLoading restarts from fraction 0
        // instead of running two animators at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = initAnimator();
        mAnimator.start();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        mNeedDraw = false;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }


    public void fadeIn(final boolean needAnimation) {
        mNeedDraw = true;
        setVisibility(View.VISIBLE);


        if (Utils.isEmpty(mDrawableList)) {
            initDrawableList();
        }

        // Cancels any running cycle and puts every drawable at its fraction-0 shape, so the
        // indicator slides in still; startLoading is needed to animate it.
        resetDrawableState();

        if (needAnimation) {
            clearAnimation();
            startAnimation(mTranslateAnimationIn);
        }
    }


    public void fadeOut(final boolean needAnimation) {
        // Stops the animator and drawing before the slide-out, which stays at its end position
        // because of fill-after.
        stopLoading();
        if (needAnimation) {
            clearAnimation();
            startAnimation(mTranslateAnimationOut);
        }
    }


    private void init() {
        setVisibility(INVISIBLE);
        initAnimation();
    }

    private void initAnimation() {
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Slides down from one own height above its place to its place over 300 ms; fill-before
        // with fill enabled applies the starting offset before the animation runs.
        mTranslateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        mTranslateAnimationIn.setInterpolator(linearInterpolator);
        mTranslateAnimationIn.setDuration(300);
        mTranslateAnimationIn.setFillBefore(true);
        mTranslateAnimationIn.setFillAfter(false);
        mTranslateAnimationIn.setFillEnabled(true);

        // Slides up by its own height over 300 ms and stays there after finishing.
        mTranslateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        mTranslateAnimationOut.setInterpolator(linearInterpolator);
        mTranslateAnimationOut.setDuration(300);
        mTranslateAnimationOut.setFillAfter(true);
    }

    private Animator initAnimator() {
        // One cycle runs fraction 0 to 1 linearly over 1050 ms; the repeat count adds that many
        // cycles after the first, so the default 20 plays 21 cycles.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, FRACTION, 0f, 1f);
        animator.setRepeatCount(ANIMATION_REPEAT_COUNT);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    private void initDrawableList() {
        final OrangeAnimDrawable orangeAnimDrawable = new OrangeAnimDrawable(this);
        final GreenAnimDrawable greenAnimDrawable = new GreenAnimDrawable(this);
        final BlueAnimDrawable blueAnimDrawable = new BlueAnimDrawable(this);
        mDrawableList.add(orangeAnimDrawable);
        mDrawableList.add(greenAnimDrawable);
        mDrawableList.add(blueAnimDrawable);
    }

    private void requestDraw() {
        invalidate();
    }

    /**
     * 重置所有Drawable的状态，包括alpha、scale。
     */
    private void resetDrawableState() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        for (final AnimColorDrawable animColorDrawable : mDrawableList) {
            if (animColorDrawable != null) {
                animColorDrawable.reset();
            }
        }
    }

    private void tryInitTranslateXY(final Canvas canvas) {
        if (mCanvasTranslateX != Integer.MAX_VALUE && mCanvasTranslateY != Integer.MAX_VALUE) {
            return;
        }
        final int canvasWidth = canvas.getWidth();
        final int canvasHeight = canvas.getHeight();

        AnimColorDrawable animColorDrawable = mDrawableList.get(0);
        // Subtracts half the row width (three drawables of two half-widths each) from the canvas
        // centre, using the first drawable's size for all three; a 100 px canvas and 5 px
        // half-width give 50 - 15 = 35, so the row spans 35 to 65.
        mCanvasTranslateX = canvasWidth / 2 - DRAWABLE_COUNT * animColorDrawable.mHalfDrawableWidth;
        mCanvasTranslateY = canvasHeight / 2 - animColorDrawable.mHalfDrawableHeight;

    }

    /**
     * One animated drawable: holds its own copy of a resource drawable, places it in the row by
     * index and maps a fraction to bounds and alpha through the subclass's keyframe curve.
     */
    private static abstract class AnimColorDrawable {
        /**
         * Weak, so the drawable does not keep the view reachable; requestDraw does nothing once
         * the view is collected.
         */
        private WeakReference<LoadingView> mViewReference;

        private Drawable mBitmapDrawable;
        private final int mHalfDrawableWidth;
        private final int mHalfDrawableHeight;
        private int mDrawableCenterX;
        private int mDrawableCenterY;

        public AnimColorDrawable(LoadingView view, @DrawableRes final int drawableId, final int index) {
            mViewReference = new WeakReference<>(view);

            // mutate() gives this instance its own drawable state, so setAlpha and setBounds here
            // do not change other users of the same resource.
            mBitmapDrawable = Utils.getResources().getDrawable(drawableId).mutate();
            final int intrinsicWidth = mBitmapDrawable.getIntrinsicWidth();
            final int intrinsicHeight = mBitmapDrawable.getIntrinsicHeight();
            mHalfDrawableWidth = intrinsicWidth / 2;
            // Centre of slot index in a row of equal-width slots: with a 10 px width, indices 0, 1
            // and 2 centre at 5, 15 and 25.
            mDrawableCenterX = intrinsicWidth * index + mHalfDrawableWidth;
            mHalfDrawableHeight = intrinsicHeight / 2;
            mDrawableCenterY = mHalfDrawableHeight;

        }


        protected abstract ArrayList<Keyframe> getKeyframeList();

        /**
         * Interpolates linearly between the last keyframe before input and the first after it; a
         * matching keyframe returns its value directly. For orange at 0.5, the frames at 1/3
         * (value 0) and 5/6 (value 1) give a local fraction of (0.5 - 1/3) / (1/2) = 1/3, so the
         * scale is 1/3. Fewer than two keyframes give 0.
         */
        private float getScale(final float input) {
            final ArrayList<Keyframe> keyframeList = getKeyframeList();
            float result = 0;
            if (Utils.isEmpty(keyframeList) || keyframeList.size() <= 1) {
                // 必須要設置kwyframe
                return result;
            }

            Keyframe until = null;
            Keyframe curFrame = null;
            for (Keyframe keyframe : keyframeList) {
                if (Utils.equals(keyframe.getFraction(), input)) {
                    result = (float) keyframe.getValue();
                    return result;
                } else if (keyframe.getFraction() < input) {
                    until = keyframe;
                } else if (keyframe.getFraction() > input) {
                    curFrame = keyframe;
                    break;
                }
            }


            // Input outside the keyframe range, fractions out of order and non-Float values all
            // fall back to the curve's value at fraction 0.
            if (until == null || curFrame == null) {
                // 必須要有关键帧
                return getScale(0);
            }
            float fromFraction = until.getFraction();
            float toFraction = curFrame.getFraction();

            if (fromFraction >= toFraction) {
                // 这种情况是错误的，在keyframes里面fraction应该是递增的。
                return getScale(0);
            }
            float fraction = (input - fromFraction) / (toFraction - fromFraction);

            if (!(until.getValue() instanceof Float) || !(curFrame.getValue() instanceof Float)) {
                // 属性值必须是浮点数
                return getScale(0);
            }
            float fromValue = (float) until.getValue();
            float toValue = (float) curFrame.getValue();

            result = fromValue + fraction * (toValue - fromValue);
            return result;
        }


        private void setDrawableAlpha(final int alpha) {
            // Clamps to the 0–255 range, needed because setFraction produces negative alpha for
            // small scales.
            mBitmapDrawable.setAlpha(Math.max(0, Math.min(alpha, 255)));
        }


        private void setDrawableScale(final float scale) {
            final int centerX = mDrawableCenterX;
            final int halfDrawableWidth = mHalfDrawableWidth;
            final int centerY = mDrawableCenterY;
            final int halfDrawableHeight = mHalfDrawableHeight;
            // Scales both half-sizes around the slot centre; centre 15, half-width 5 and scale 0.5
            // give left 12 and right 17 after truncation.
            mBitmapDrawable.setBounds((int) (centerX - halfDrawableWidth * scale), (int) (centerY - halfDrawableHeight * scale),
                    (int) (centerX + halfDrawableWidth * scale), (int) (centerY + halfDrawableHeight * scale));
        }

        private void requestDraw() {
            LoadingView loadingView = mViewReference.get();
            if(loadingView == null){
                return;
            }
            loadingView.requestDraw();
        }

        public void draw(Canvas canvas) {
            mBitmapDrawable.draw(canvas);
        }
        /**
         * 重置状态
         */
        public void reset() {
            // Fraction 0 is each curve's starting shape: orange and blue at 2/3 scale, green at
            // full scale.
            setFraction(0);
        }



        public void setFraction(final float input) {
            float scale = getScale(input);
            setDrawableScale(scale);
            // Alpha falls 1.5 times as fast as scale: scale 1 gives 255, 2/3 gives 127, and at or
            // below 1/3 it clamps to 0, so small drawables vanish.
            float alpha = 1 - (1 - scale) * 1.5F;
            setDrawableAlpha((int) ((alpha) * 255));
            requestDraw();
        }
    }

    private static class OrangeAnimDrawable extends AnimColorDrawable {
        /**
         * Static, so all orange drawables share one curve: 2/3 at the start, 0 at 1/3, peak 1 at
         * 5/6, back to 2/3.
         */
        private static final ArrayList<Keyframe> KEYFRAME_LIST = initKeyframeList();

        private static ArrayList<Keyframe> initKeyframeList() {
            final Keyframe keyframe0 = Keyframe.ofFloat(0f, MIDDLE_FRACTION);
            final Keyframe keyframe1 = Keyframe.ofFloat(1 / 3F, 0f);
            final Keyframe keyframe2 = Keyframe.ofFloat(5 / 6F, 1f);
            final Keyframe keyframe3 = Keyframe.ofFloat(1, MIDDLE_FRACTION);

            final ArrayList<Keyframe> keyframeList = new ArrayList<Keyframe>();
            keyframeList.add(keyframe0);
            keyframeList.add(keyframe1);
            keyframeList.add(keyframe2);
            keyframeList.add(keyframe3);
            return keyframeList;

        }

        public OrangeAnimDrawable(LoadingView view) {
            // Index 0 puts this drawable in the leftmost slot; green and blue take slots 1 and 2.
            super(view, R.drawable.loading_orange, 0);
        }

        @Override
        protected ArrayList<Keyframe> getKeyframeList() {
            return KEYFRAME_LIST;
        }
    }

    private static class GreenAnimDrawable extends AnimColorDrawable {

        /**
         * Full size at both ends with one dip to 0 halfway, so the middle drawable is smallest
         * when the outer ones are larger.
         */
        private static final ArrayList<Keyframe> KEYFRAME_LIST = initKeyframeList();

        private static ArrayList<Keyframe> initKeyframeList() {
            final Keyframe keyframe0 = Keyframe.ofFloat(0F, 1f);
            final Keyframe keyframe1 = Keyframe.ofFloat(1 / 2F, 0f);
            final Keyframe keyframe2 = Keyframe.ofFloat(1f, 1f);

            final ArrayList<Keyframe> keyframeList = new ArrayList<>();
            keyframeList.add(keyframe0);
            keyframeList.add(keyframe1);
            keyframeList.add(keyframe2);
            return keyframeList;
        }

        public GreenAnimDrawable(LoadingView view) {
            super(view, R.drawable.loading_green, 1);
        }

        @Override
        protected ArrayList<Keyframe> getKeyframeList() {
            return KEYFRAME_LIST;
        }
    }

    private static class BlueAnimDrawable extends AnimColorDrawable {
        /**
         * Peaks at 1/6 and bottoms at 2/3, so it swells before orange, which peaks at 5/6.
         */
        private static final ArrayList<Keyframe> KEYFRAME_LIST = initKeyframeList();

        private static ArrayList<Keyframe> initKeyframeList() {
            final Keyframe keyframe0 = Keyframe.ofFloat(0f, MIDDLE_FRACTION);
            final Keyframe keyframe1 = Keyframe.ofFloat(1 / 6F, 1F);
            final Keyframe keyframe2 = Keyframe.ofFloat(2 / 3F, 0f);
            final Keyframe keyframe3 = Keyframe.ofFloat(1f, MIDDLE_FRACTION);

            final ArrayList<Keyframe> keyframeList = new ArrayList<Keyframe>();
            keyframeList.add(keyframe0);
            keyframeList.add(keyframe1);
            keyframeList.add(keyframe2);
            keyframeList.add(keyframe3);
            return keyframeList;
        }

        public BlueAnimDrawable(LoadingView view) {
            super(view, R.drawable.loading_blue, 2);
        }

        @Override
        protected ArrayList<Keyframe> getKeyframeList() {
            return KEYFRAME_LIST;
        }
    }
}
