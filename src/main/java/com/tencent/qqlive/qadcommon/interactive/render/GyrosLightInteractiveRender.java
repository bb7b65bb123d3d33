/*
 * Renders an animated gyroscope tip onto a View's canvas: a background drawable, a quarter-circle
 * progress arc with a round end and an arrow triangle, a phone bitmap that swings back and forth,
 * and a title and description line at the bottom. A subclass is built around its view and is then
 * given setGyrosRuleDesc and setViewConfig. Each frame the host calls calculationDrawParam, which
 * applies any pending config and lays out the elements upward from the view's bottom edge, and
 * then drawRender, which paints only once that layout has finished. Positions are cached in
 * nullable arrays, rects and a Path, and they are rebuilt only after reset or showTipRule clears
 * them. setRotation supplies the progress value that drawProgressBar turns into the arc's sweep,
 * and wrap-content flags let the renderer resize its view through a posted layout change.
 */
package com.tencent.qqlive.qadcommon.interactive.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import com.tencent.qqlive.qadcommon.interactive.gyros.GyrosLightInteractiveViewConfig;
import com.tencent.qqlive.qadcommon.interactive.gyros.GyrosRuleDesc;
import com.tencent.qqlive.qadcommon.interactive.gyros.IGyrosLightInteractiveView;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class GyrosLightInteractiveRender<T extends View> {
    private static final String TAG = "GyrosLightInteractiveRender";
    /**
     * Frame interval in milliseconds, consistent with REFRESH_HZ (1000 / 40 = 25 frames per
     * second); the per-call steps in calculationPhoneRote produce the intended angles only at
     * about this call rate.
     */
    public final static int REFRESH_TIME = 40;
    public final static int REFRESH_HZ = 25;

    /**
     * Sentinel stored in mBmpScale meaning the phone bitmap is drawn at its own size; drawPhone
     * compares against it before applying a scale.
     */
    protected static final float SCALE_NOTHING = -1f;

    protected T mView;
    /**
     * Set at the end of calculationDrawParam and cleared by reset and stopTipRule; while false,
     * drawRender only wipes the canvas, so it never reads position arrays that are still null.
     */
    private boolean isCalculationFinish;
    /**
     * Progress written by setRotation, and volatile because it can be set from a thread other than
     * the drawing one; drawProgressBar maps 100 to a 90 degree sweep and treats exactly 0 and
     * exactly 100 as special cases.
     */
    protected volatile float mProgress = 0;
    protected GyrosRuleDesc mGyrosRuleDesc;
    //蒙版背景
    @DrawableRes
    protected int mBackgroundRes = 0;
    protected Drawable mBackgroundDrawable;
    //进度条背景
    protected Paint mPaintBG = new Paint();
    protected Paint mPaintProgress = new Paint();
    protected Paint mPaintProgressCircle = new Paint();
    protected Paint mPaintTriangle = new Paint();
    protected Path mProgressPath = new Path();
    protected Paint mPaintBGTriangle = new Paint();
    protected Paint mPaintBGCircle = new Paint();
    //手机
    protected Bitmap mBitmapPhone;
    protected Matrix mMatrixPhone;
    protected Paint mPaintBitmap;

    protected float mProgressBGWidth;
    protected float mProgressWidth;
    protected float mProgressRadiusSize;
    protected float mProgressMarginBottom = 0;
    protected float mProgressTriangleWidth;
    protected float[] mProgressCircleCentre;
    protected float[] mProgressBGCircleCentre;
    protected float[] mProgressCentre = null;
    protected float mRotation;
    protected RectF mRectFProgress;
    protected RectF mRectFProgressCircle;
    protected RectF mRectFProgressBGCircle;
    protected RectF mRectFProgressBG;
    //手机
    protected float mPhoneMarginBottom;
    protected float[] mPhoneTranslateP = null;
    protected float[] mPhoneRotateP = null;
    protected float mPhoneRote = 0;
    protected float mBmpTargetHeight;
    protected float mBmpScale = SCALE_NOTHING;
    /**
     * Canvas y of the phone bitmap's bottom edge before scaling; it serves as the scale pivot, so
     * a scaled phone stays anchored at its bottom, and the progress arc is positioned above it.
     */
    protected float mBmpScalePy;

    //文字
    protected Paint mPaintTitleText = new Paint();
    protected String mTextTitle = "";
    protected float[] mTextTitleP = null;
    protected float mTextTitleMarginBottom;
    protected Paint mPaintDescText = new Paint();
    protected String mTextDesc = "";
    protected float[] mTextDescP = null;
    protected float mDescMarginBottom;

    protected long mPhoneAnimatorStartTime = 0;
    protected float mAnimationRote = 0;
    protected boolean isShowTipView = false;

    protected int mContentWidth;
    protected int mContentHeight;

    protected GyrosLightInteractiveViewConfig mViewConfig;
    /**
     * Volatile flag raised by setViewConfig so the new config is applied on the drawing path, at
     * the start of the next calculationDrawParam.
     */
    protected volatile  boolean mNeedUpdateConfig;

    protected IGyrosLightInteractiveView.OnViewSizeChangeListener mSizeChangeListener;
    /**
     * True while a posted layout change is pending, so resetViewSize queues at most one resize at
     * a time.
     */
    protected boolean isViewResize;

    public GyrosLightInteractiveRender(T view) {
        mView = view;
        // Runs the init methods from the constructor, so a subclass override of any of them runs
        // before that subclass's own field initializers.
        init();
    }

    /**
     * Resizes the view to its content only when layout params exist and at least one axis is
     * wrap-content; it depends on text and progress positions already computed in the same pass.
     */
    protected void calculationContentSize() {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        if (layoutParams != null && (mViewConfig.viewWidthWrapContent || mViewConfig.viewHeightWrapContent)) {
            calculationWidth(layoutParams);
            calculationHeight(layoutParams);
            resetViewSize(layoutParams);
        }
    }

    /**
     * The steps must keep this order: text and phone positions produce mTextDescP and mBmpScalePy,
     * the progress background uses mBmpScalePy to create mProgressCentre, the triangle and bar
     * need mProgressCentre, and content sizing reads mTextDescP and mRectFProgressBG.
     * mGyrosRuleDesc and mViewConfig must already be set.
     */
    public void calculationDrawParam(Canvas canvas) {
        if (mNeedUpdateConfig) {
            // updateConfig runs before reset so every cached position is rebuilt from the new
            // sizes and margins on this same call.
            updateConfig();
            reset();
            mNeedUpdateConfig = false;
        }
        // When no tip is showing, isCalculationFinish stays unchanged, so drawRender keeps
        // skipping the drawing until showTipRule is called.
        if (!isShowTipView) {
            QAdLog.i(TAG, "calculationDrawParam : isShowTipView = " + isShowTipView);
            return;
        }
        calculationPhoneRote();
        calculationTextPos();
        calculationPhonePos();
        calculationProgressBgPos();
        calculationTrianglePos();
        calculationProgressBarPos();
        calculationContentSize();
        isCalculationFinish = true;
    }

    protected void calculationHeight(ViewGroup.LayoutParams layoutParams) {
        if (!mViewConfig.viewHeightWrapContent) {
            mContentHeight = layoutParams.height;
            return;
        }
        // mTextDescP[1] plus the descent plus mDescMarginBottom equals the current view height, so
        // the result is the distance from the top of the arc's bounding rect to the bottom of the
        // view, plus one full stroke width of headroom.
        mContentHeight = (int) (mTextDescP[1] + mPaintDescText.getFontMetrics().bottom - mRectFProgressBG.top + mProgressBGWidth + mDescMarginBottom);
    }

    protected void calculationPhonePos() {
        // Computed once per layout; reset clears mPhoneTranslateP. It stacks upward from the
        // bottom edge: description margin, description line height (bottom minus top), title
        // margin, title line height, phone margin, then the unscaled bitmap.
        if (null == mPhoneTranslateP) {
            mPhoneTranslateP = new float[2];
            mPhoneTranslateP[0] =  mView.getWidth() / 2.f - mBitmapPhone.getWidth() / 2.f;
            mPhoneTranslateP[1] = mView.getHeight() - mPhoneMarginBottom - mDescMarginBottom
                    - mBitmapPhone.getHeight() - mPaintTitleText.getFontMetrics().bottom + mPaintTitleText.getFontMetrics().top
                    - mTextTitleMarginBottom - mPaintDescText.getFontMetrics().bottom + mPaintDescText.getFontMetrics().top;

            mBmpScalePy = mPhoneTranslateP[1] + mBitmapPhone.getHeight();
            mPhoneRotateP = new float[2];
            mPhoneRotateP[0] = mPhoneTranslateP[0] + mBitmapPhone.getWidth() / 2f;
            // The rotation pivot is the horizontal centre and the vertical middle of the phone as
            // drawn, measured up from its anchored bottom using the target height, so a scaled
            // phone still spins about its own middle.
            mPhoneRotateP[1] = mBmpScalePy - mBmpTargetHeight / 2f;
        }
    }

    /**
     * The angle changes by a fixed step on every call, not by elapsed time. At one call per
     * REFRESH_TIME, 100–800 ms is about 17.5 calls × -18/7 ≈ -45°, 1000–1200 ms adds 5 × 10 = +50,
     * 1200–1400 ms adds 5 × -2 = -10, and 1400–1600 ms adds 5 × 1 = +5, ending near 0.
     */
    protected void calculationPhoneRote() {
        if (0 == mPhoneAnimatorStartTime) {
            mPhoneAnimatorStartTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 100) {
            mAnimationRote = 0;
        } else if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 800) {
            mAnimationRote += -18f / 7;
        } else if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 1000) {
            // hold the tilted position before swinging back
        } else if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 1200) {
            mAnimationRote += 10;
        } else if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 1400) {
            mAnimationRote += -2;
        } else if (System.currentTimeMillis() - mPhoneAnimatorStartTime <= 1600) {
            mAnimationRote += 1;
        } else {
            // Zeroing the start time restarts the cycle on the next call, which takes a new
            // timestamp and holds the phone at 0 for the first 100 ms.
            mPhoneAnimatorStartTime = 0;
        }

        // Direction 1 keeps the computed angle; any other value mirrors the swing.
        if (1 == mGyrosRuleDesc.direction) {
            mPhoneRote = mAnimationRote;
        } else {
            mPhoneRote = -mAnimationRote;
        }
    }

    protected void calculationProgressBarPos() {
        // Uses the same bounds as mRectFProgressBG, so the coloured arc lies exactly over the grey
        // one.
        if (null == mRectFProgress) {
            mRectFProgress = new RectF(mProgressCentre[0] - mProgressRadiusSize, mProgressCentre[1] - mProgressRadiusSize,
                    mProgressCentre[0] + mProgressRadiusSize, mProgressCentre[1] + mProgressRadiusSize);
        }

        // The round-end circle sits on the arc at -45° for direction 1 and at -135° otherwise,
        // which is where the progress starts to grow; its bounding square is one stroke width
        // across.
        if (mProgressPath.isEmpty()
                || null == mProgressCircleCentre) {
            float angle = (float) (1 == mGyrosRuleDesc.direction ? Math.toRadians(-45) : Math.toRadians(-135));
            mProgressCircleCentre = new float[2];
            mProgressCircleCentre[0] = (float) (mProgressCentre[0] + mProgressRadiusSize * Math.cos(angle));
            mProgressCircleCentre[1] = (float) (mProgressCentre[1] + mProgressRadiusSize * Math.sin(angle));
            mRectFProgressCircle = new RectF(mProgressCircleCentre[0] - mProgressBGWidth / 2,
                    mProgressCircleCentre[1] - mProgressBGWidth / 2,
                    mProgressCircleCentre[0] + mProgressBGWidth / 2,
                    mProgressCircleCentre[1] + mProgressBGWidth / 2);
        }
    }

    protected void calculationProgressBgPos() {
        // The centre is placed so that the arc's endpoints at ±45° from vertical, which lie r·√2/2
        // above the centre, end half a stroke above a point mProgressMarginBottom above the scaled
        // phone's top (mBmpScalePy - mBmpTargetHeight).
        if (null == mProgressCentre) {
            mProgressCentre = new float[2];
            mProgressCentre[0] = mView.getWidth() / 2.f;
            mProgressCentre[1] = (float) (mBmpScalePy - mBmpTargetHeight - mProgressMarginBottom +  mProgressRadiusSize * Math.sqrt(2) / 2) - mProgressBGWidth / 2;

            mRectFProgressBG = new RectF(mProgressCentre[0] - mProgressRadiusSize, mProgressCentre[1] - mProgressRadiusSize,
                    mProgressCentre[0] + mProgressRadiusSize, mProgressCentre[1] + mProgressRadiusSize);
        }

        // Same point as mProgressCircleCentre; drawProgressBarBG draws a half-disc here to round
        // off that end of the grey arc.
        if (null == mProgressBGCircleCentre) {
            float angle = (float) (1 == mGyrosRuleDesc.direction ? Math.toRadians(-45) : Math.toRadians(-135));
            mProgressBGCircleCentre = new float[2];
            mProgressBGCircleCentre[0] = (float) (mProgressCentre[0] + mProgressRadiusSize * Math.cos(angle));
            mProgressBGCircleCentre[1] = (float) (mProgressCentre[1] + mProgressRadiusSize * Math.sin(angle));
            mRectFProgressBGCircle = new RectF(mProgressBGCircleCentre[0] - mProgressBGWidth / 2,
                    mProgressBGCircleCentre[1] - mProgressBGWidth / 2,
                    mProgressBGCircleCentre[0] + mProgressBGWidth / 2,
                    mProgressBGCircleCentre[1] + mProgressBGWidth / 2);
        }
    }

    /**
     * Text is drawn centred, so x is the view's middle. y is a baseline: the description sits one
     * descent and its margin above the bottom edge, and the title sits one full description line
     * and the title margin above that.
     */
    protected void calculationTextPos() {
        if (null == mTextDescP) {
            mTextDescP = new float[2];
            mTextDescP[0] =  mView.getWidth() / 2.f;
            mTextDescP[1] = mView.getHeight() - mPaintDescText.getFontMetrics().bottom - mDescMarginBottom;
        }
        if (null == mTextTitleP) {
            mTextTitleP = new float[2];
            mTextTitleP[0] =  mView.getWidth() / 2.f;
            mTextTitleP[1] = mView.getHeight() - mPaintTitleText.getFontMetrics().bottom - mTextTitleMarginBottom - mDescMarginBottom
                    - mPaintDescText.getFontMetrics().bottom + mPaintDescText.getFontMetrics().top;
        }
    }

    /**
     * The triangle sits on the end opposite the round cap (-135° for direction 1, -45° otherwise).
     * p1 and p2 are the points on that radius half a triangle width inside and outside the arc,
     * and the third corner (p2.x, p1.y) turns them into a right-angled arrowhead.
     */
    protected void calculationTrianglePos() {
        // The Path being empty is the cache flag here: reset and showTipRule clear it, and
        // calculationProgressBarPos checks the same condition.
        if (mProgressPath.isEmpty()) {
            float angle = (float) (1 == mGyrosRuleDesc.direction ? Math.toRadians(-135) : Math.toRadians(-45));
            float[] p1 = new float[2];
            p1[0] = (float) (mProgressCentre[0] + (mProgressRadiusSize - mProgressTriangleWidth / 2) * Math.cos(angle));
            p1[1] = (float) (mProgressCentre[1] + (mProgressRadiusSize - mProgressTriangleWidth / 2) * Math.sin(angle));
            float[] p2 = new float[2];
            p2[0] = (float) (mProgressCentre[0] + (mProgressRadiusSize + mProgressTriangleWidth / 2) * Math.cos(angle));
            p2[1] = (float) (mProgressCentre[1] + (mProgressRadiusSize + mProgressTriangleWidth / 2) * Math.sin(angle));

            mProgressPath.moveTo(p1[0], p1[1]);
            mProgressPath.lineTo(p2[0], p2[1]);
            mProgressPath.lineTo(p2[0], p1[1]);
            mProgressPath.close();
        }
    }

    /**
     * If one of title or description is null, only the other is measured; otherwise the wider of
     * the two is used. The result is at least the arc's bounding width, 2 × mProgressRadiusSize.
     */
    protected void calculationWidth(ViewGroup.LayoutParams layoutParams) {
        if (!mViewConfig.viewWidthWrapContent) {
            mContentWidth = layoutParams.width;
            return;
        }
        float width;
        if (null == mGyrosRuleDesc.desc && null != mGyrosRuleDesc.title) {
            width = mPaintTitleText.measureText(mGyrosRuleDesc.title);
        } else if (null == mGyrosRuleDesc.title && null != mGyrosRuleDesc.desc) {
            width = mPaintDescText.measureText(mGyrosRuleDesc.desc);
        } else {
            width = Math.max(mPaintDescText.measureText(mGyrosRuleDesc.desc), mPaintTitleText.measureText(mGyrosRuleDesc.title));
        }
        mContentWidth = (int) Math.max(mRectFProgressBG.width(), width);
    }

    protected float dp2px(float dp) {
        return AdCoreUtils.dip2px(dp);
    }

    protected void drawBackground(Canvas canvas) {
        if (null != mBackgroundDrawable) {
            mBackgroundDrawable.setBounds(0, 0, mView.getWidth(), mView.getHeight());
            mBackgroundDrawable.draw(canvas);
        }
    }

    protected void drawPhone(Canvas canvas) {
        // Rebuilt from identity every frame: translate to the layout position, optionally scale
        // about the bottom centre, then rotate about the pivot. post* calls apply after earlier
        // steps, so the rotation uses the final, scaled geometry.
        mMatrixPhone.reset();
        mMatrixPhone.preTranslate(mPhoneTranslateP[0], mPhoneTranslateP[1]);
        if (SCALE_NOTHING != mBmpScale) {
            mMatrixPhone.postScale(mBmpScale, mBmpScale, mView.getWidth() / 2f, mBmpScalePy);
        }
        mMatrixPhone.postRotate(mPhoneRote, mPhoneRotateP[0], mPhoneRotateP[1]);
        canvas.drawBitmap(mBitmapPhone, mMatrixPhone, mPaintBitmap);
    }

    /**
     * Only exact 0 and 100 give the end circle a sweep: 360 paints a full dot at the start end
     * when nothing has progressed, and 180 paints a half-disc plus the filled triangle at 100.
     * Values in between rely on the ROUND stroke cap and leave circleAngle at 0.
     */
    protected void drawProgressBar(Canvas canvas) {
        float circleAngle = 0 ;
        if (0 == mProgress) {
            mPaintProgress.setStrokeCap(Paint.Cap.BUTT);
            circleAngle = 360;
        } else if (100 == mProgress) {
            mPaintProgress.setStrokeCap(Paint.Cap.BUTT);
            drawTriangle(canvas, mPaintTriangle);
            circleAngle = 180;
        } else {
            mPaintProgress.setStrokeCap(Paint.Cap.ROUND);
        }
        float circleTriangleAngle;
        float progressAngle;
        float sweepAngle;
        // Direction 1 grows the arc from -45° toward -135°, for example 50 gives sweep 45 and
        // start -90. The other direction always starts at -135° and sweeps clockwise the same
        // amount, for example 50 gives -135 to -90.
        if (1 == mGyrosRuleDesc.direction) {
            mRotation = 90 * mProgress / 100;
            sweepAngle = mRotation;
            circleTriangleAngle = -45;
            progressAngle = -45 - sweepAngle;
        } else {
            mRotation = -90 * mProgress / 100;
            sweepAngle = -mRotation;
            circleTriangleAngle = 45;
            progressAngle = -135;
        }

        canvas.drawArc(mRectFProgress, progressAngle, sweepAngle, false, mPaintProgress);
        canvas.drawArc(mRectFProgressCircle, circleTriangleAngle, circleAngle, true, mPaintProgressCircle);
    }

    protected void drawProgressBarBG(Canvas canvas) {
        // The half-disc start angle (-45 or 45) orients the flat side across the stroke so the
        // rounded side points away from the arc.
        if (1 == mGyrosRuleDesc.direction) {
            canvas.drawArc(mRectFProgressBGCircle, -45, 180, true, mPaintBGCircle);
        } else {
            canvas.drawArc(mRectFProgressBGCircle, 45, 180, true, mPaintBGCircle);
        }
        // The grey track always spans the top quarter, -135° to -45°, whatever the direction.
        canvas.drawArc(mRectFProgressBG, -135, 90, false, mPaintBG);
        drawTriangle(canvas, mPaintBGTriangle);
    }

    public void drawRender(Canvas canvas) {
        // CLEAR wipes the canvas to transparent before any check, so a frame without finished
        // layout shows nothing instead of the previous frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (!isCalculationFinish) {
            return;
        }
        canvas.save();
        // Later draws overlap earlier ones: background, grey track, progress, phone, then text on
        // top.
        drawBackground(canvas);
        drawProgressBarBG(canvas);
        drawProgressBar(canvas);
        drawPhone(canvas);
        drawText(canvas);
        canvas.restore();
    }

    protected void drawText(Canvas canvas) {
        canvas.drawText(mTextDesc, mTextDescP[0], mTextDescP[1], mPaintDescText);
        canvas.drawText(mTextTitle, mTextTitleP[0], mTextTitleP[1], mPaintTitleText);
    }

    protected void drawTriangle(Canvas canvas, Paint paint) {
        canvas.drawPath(mProgressPath, paint);
    }

    protected Resources getResources() {
        return mView.getResources();
    }

    protected void init() {
        initProgressBG();
        initProgressBar();
        initText();
        initPhone();
    }

    protected void initPhone() {
        mMatrixPhone = new Matrix();
        mPaintBitmap = new Paint();
        mPaintBitmap.setAntiAlias(true);
        mPaintBitmap.setDither(true);
        mPaintBitmap.setFilterBitmap(true);
    }

    protected void initProgressBG() {
        mPaintBG.setAntiAlias(true);
        mPaintBG.setStrokeCap(Paint.Cap.BUTT);
        mPaintBG.setStyle(Paint.Style.STROKE);
        mPaintBG.setDither(true);

        mPaintBGTriangle.setAntiAlias(true);
        mPaintBGTriangle.setStrokeCap(Paint.Cap.BUTT);
        mPaintBGTriangle.setStyle(Paint.Style.FILL);
        mPaintBGTriangle.setDither(true);

        mPaintBGCircle.setAntiAlias(true);
        mPaintBGCircle.setStrokeCap(Paint.Cap.BUTT);
        mPaintBGCircle.setStyle(Paint.Style.FILL);
        mPaintBGCircle.setDither(true);
    }

    protected void initProgressBar() {
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStrokeCap(Paint.Cap.BUTT);
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setDither(true);

        mPaintTriangle.setAntiAlias(true);
        mPaintTriangle.setStrokeCap(Paint.Cap.BUTT);
        mPaintTriangle.setStyle(Paint.Style.FILL);
        mPaintTriangle.setDither(true);
        // This corner radius is replaced in updateConfig by the configured progressTriangleRadius.
        mPaintTriangle.setPathEffect(new CornerPathEffect(dp2px(2)));

        mPaintProgressCircle.setAntiAlias(true);
        mPaintProgressCircle.setStrokeCap(Paint.Cap.BUTT);
        mPaintProgressCircle.setStyle(Paint.Style.FILL);
        mPaintProgressCircle.setDither(true);
    }

    protected void initText() {
        //文字
        mPaintTitleText.setAntiAlias(true);
        mPaintTitleText.setDither(true);
        mPaintTitleText.setTextAlign(Paint.Align.CENTER);
        // The same translucent black shadow, offset one dp to the right, is applied to both text
        // paints.
        mPaintTitleText.setShadowLayer(dp2px(1), dp2px(1), 0, Color.parseColor("#33000000"));

        mPaintDescText.setAntiAlias(true);
        mPaintDescText.setDither(true);
        mPaintDescText.setTextAlign(Paint.Align.CENTER);
        mPaintDescText.setTypeface(Typeface.DEFAULT);
        mPaintDescText.setShadowLayer(dp2px(1), dp2px(1), 0, Color.parseColor("#33000000"));
    }

    protected void notifySizeChange(final ViewGroup.LayoutParams layoutParams) {
        if (null != mSizeChangeListener) {
            // Reports the sizes already written into the layout params by resetViewSize.
            mSizeChangeListener.onViewSizeChange(layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Clears the cached positions so the next calculationDrawParam recomputes them. Rects and
     * pivots that are not nulled here are recreated inside the same guarded blocks.
     */
    public void reset() {
        isCalculationFinish = false;
        mTextDescP = null;
        mTextTitleP = null;
        mPhoneTranslateP = null;
        mProgressPath.reset();
        mProgressCentre = null;
        mProgressBGCircleCentre = null;
        mProgressCircleCentre = null;
        mRectFProgress = null;
    }

    protected void resetViewSize(final ViewGroup.LayoutParams layoutParams) {
        if (isViewResize) {
            return;
        }
        // The params object is changed right away, but setLayoutParams and the listener run later
        // on the view's message queue; the flag is cleared only inside that Runnable.
        if (layoutParams.width != mContentWidth || layoutParams.height != mContentHeight) {
            isViewResize = true;
            layoutParams.width = mContentWidth;
            layoutParams.height = mContentHeight;
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.setLayoutParams(layoutParams);
                    notifySizeChange(layoutParams);
                    isViewResize = false;
                }
            });
        }
    }

    /**
     * The rule's direction is read on every layout and draw pass, so this must be called before
     * the first calculationDrawParam.
     */
    public void setGyrosRuleDesc(GyrosRuleDesc gyrosRuleDesc) {
        mGyrosRuleDesc = gyrosRuleDesc;
        mTextTitle = gyrosRuleDesc.title;
        mTextDesc = gyrosRuleDesc.desc;
    }

    /**
     * Despite its name, this sets the progress value that drawProgressBar turns into arc length.
     */
    public void setRotation(int rotation) {
        mProgress = rotation;
    }

    public void setViewConfig(GyrosLightInteractiveViewConfig viewConfig) {
        mViewConfig = viewConfig;
        mNeedUpdateConfig = true;
    }

    public void setmSizeChangeListener(IGyrosLightInteractiveView.OnViewSizeChangeListener sizeChangeListener) {
        this.mSizeChangeListener = sizeChangeListener;
    }

    /**
     * Restarts the swing from 0 and clears the triangle path and end-circle centres so they are
     * rebuilt with the current direction; mProgressCentre is kept, so the arc's position is not
     * recomputed.
     */
    public  void showTipRule() {
        mProgress = 0;
        mPhoneAnimatorStartTime = 0;
        mPhoneRote = 0;
        mAnimationRote = 0;
        isShowTipView = true;
        mProgressPath.reset();
        mProgressCircleCentre = null;
        mProgressBGCircleCentre = null;
    }

    public void stopTipRule() {
        // Clearing isCalculationFinish makes drawRender paint only a cleared canvas until the tip
        // is shown and laid out again.
        isCalculationFinish = false;
        mPhoneAnimatorStartTime = 0;
        mPhoneRote = 0;
        mAnimationRote = 0;
        isShowTipView = false;
    }

    protected void updateConfig()  {
        // The phone bitmap is decoded again on every config update, while the background is looked
        // up only when its resource id changes. If that lookup throws, the previous drawable is
        // kept, but the new id is already stored.
        mBitmapPhone = BitmapFactory.decodeResource(getResources(), mViewConfig.bitmapRes);
        if (mViewConfig.backgroundRes != mBackgroundRes) {
            mBackgroundRes = mViewConfig.backgroundRes;
            if (0 != mBackgroundRes) {
                try {
                    mBackgroundDrawable = getResources().getDrawable(mBackgroundRes);
                } catch (Exception e) {
                    QAdLog.i(TAG, e, "get background drawable failed! ");
                }
            } else {
                mBackgroundDrawable = null;
            }
        }
        mPaintDescText.setTextSize(dp2px(mViewConfig.descTextSize));
        mPaintDescText.setColor(mViewConfig.descTextColor);
        if (mViewConfig.descTextBold) {
            mPaintDescText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaintDescText.setTypeface(Typeface.DEFAULT);
        }
        mDescMarginBottom = dp2px(mViewConfig.descTextMarginBottom);

        mPaintTitleText.setTextSize(dp2px(mViewConfig.titleTextSize));
        mPaintTitleText.setColor(mViewConfig.titleTextColor);
        if (mViewConfig.titleTextBold) {
            mPaintTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaintTitleText.setTypeface(Typeface.DEFAULT);
        }
        mTextTitleMarginBottom = dp2px(mViewConfig.titleTextMarginBottom);

        mPhoneMarginBottom = dp2px(mViewConfig.bitmapMarginBottom);
        // A positive bitmapHeight scales the phone uniformly to that height, for example a 60 px
        // target over a 120 px bitmap gives 0.5. Otherwise the natural height is used and
        // drawPhone skips scaling.
        if (mViewConfig.bitmapHeight > 0) {
            mBmpTargetHeight = dp2px(mViewConfig.bitmapHeight);
            mBmpScale = mBmpTargetHeight / mBitmapPhone.getHeight();
        } else {
            mBmpTargetHeight = mBitmapPhone.getHeight();
            mBmpScale = SCALE_NOTHING;
        }

        mProgressRadiusSize = dp2px(mViewConfig.progressRadiusSize);
        mProgressMarginBottom = dp2px(mViewConfig.progressMarginBottom);

        mProgressWidth = mProgressBGWidth = dp2px(mViewConfig.progressBGWidth);
        // The triangle's side runs along a 45° radius, so multiplying by about √2 makes each of
        // its straight legs (the x and y offsets between p1 and p2) come out at the configured
        // width in dp.
        mProgressTriangleWidth = dp2px(mViewConfig.progressTriangleWidth) * 1.414f;

        //progress bar背景
        mPaintBGTriangle.setPathEffect(new CornerPathEffect(dp2px(mViewConfig.progressTriangleRadius)));
        mPaintBG.setStrokeWidth(mProgressBGWidth);
        mPaintTriangle.setPathEffect(new CornerPathEffect(dp2px(mViewConfig.progressTriangleRadius)));

        mPaintBG.setColor(mViewConfig.progressBarBackgroundColor);
        mPaintBGCircle.setColor(mViewConfig.progressBarBackgroundColor);
        mPaintBGTriangle.setColor(mViewConfig.progressBarBackgroundColor);

        //progress bar
        mPaintProgress.setStrokeWidth(mProgressWidth);
        mPaintProgress.setColor(mViewConfig.progressBarColor);
        mPaintTriangle.setColor(mViewConfig.progressBarColor);
        mPaintProgressCircle.setColor(mViewConfig.progressBarColor);
    }

}
