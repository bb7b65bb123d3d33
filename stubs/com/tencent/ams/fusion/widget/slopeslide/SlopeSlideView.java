// Stand-in for the interactive splash widget library's "tilt or slide" view (an ad SDK no registry
// serves): shows an icon, a title and a subtitle; the interaction succeeds when the phone is
// tilted sideways past the rotation threshold (degrees, from the accelerometer) or when a slide
// that starts in the hot area moves up by the slide threshold.
package com.tencent.ams.fusion.widget.slopeslide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ams.fusion.widget.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlopeSlideView extends FrameLayout implements SensorEventListener {
    public static final int TYPE_SLOPE = 1;
    public static final int TYPE_SLIDE = 2;
    public static final int REASON_SUCCESS = 0;
    public static final int REASON_TOO_SHORT = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface InteractType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }

    public interface OnSlopSlideInteractListener {
        void onAnimatorStart();

        void onAnimatorFinish();

        void onInteractStart(@InteractType int type, Point point);

        void onInteractProgress(float angle);

        void onInteractResult(@InteractType int type, boolean result, @Reason int reason, Point point, float angle);

        void onInteractFinish(@InteractType int type, boolean result, Point point);

        void onSensorError();
    }

    protected final ImageView mIcon;
    protected final TextView mTitle;
    protected final TextView mSubTitle;
    protected OnSlopSlideInteractListener mListener;
    private int mRotationThreshold = 30;
    private int mSlideThresholdPx = Utils.dp2px(100);
    private int mHotLeftDp;
    private int mHotRightDp;
    private int mHotBottomDp;
    private int mHotHeightDp;
    private boolean mRunning;
    private boolean mDone;
    private boolean mSlopeStarted;
    private Point mDown;

    public SlopeSlideView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mTitle = new TextView(context);
        mSubTitle = new TextView(context);
        box.addView(mIcon);
        box.addView(mTitle);
        box.addView(mSubTitle);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    public void setIconBitmap(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    public void setRotationThreshold(int degrees) {
        if (degrees > 0) {
            mRotationThreshold = degrees;
        }
    }

    public void setHotAreaWithDp(int marginLeft, int marginRight, int marginBottom, int height) {
        mHotLeftDp = marginLeft;
        mHotRightDp = marginRight;
        mHotBottomDp = marginBottom;
        mHotHeightDp = height;
    }

    public void setStrokeColor(int color) {
    }

    public void setStrokeWidthDp(int widthDp) {
    }

    public void setEnableShowStroke(boolean enable) {
    }

    public void setSlideThresholdWithDp(int thresholdDp) {
        mSlideThresholdPx = Utils.dp2px(thresholdDp);
    }

    public void setOnSlopeSlideInteractListener(OnSlopSlideInteractListener listener) {
        mListener = listener;
    }

    public void start() {
        mRunning = true;
        mDone = false;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (sensor == null) {
            if (mListener != null) {
                mListener.onSensorError();
            }
        } else {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pauseAnimation() {
        mRunning = false;
    }

    public void resumeAnimation() {
        mRunning = !mDone;
    }

    public void stopAnimation() {
        mRunning = false;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
    }

    /** Ends the interaction with a result and plays the end "animation" (at once here). */
    protected void finish(int type, boolean result, int reason, Point point, float angle) {
        OnSlopSlideInteractListener l = mListener;
        if (l == null) {
            return;
        }
        l.onInteractResult(type, result, reason, point, angle);
        l.onInteractFinish(type, result, point);
        if (result) {
            mDone = true;
            mRunning = false;
            l.onAnimatorStart();
            onSuccessShown();
            l.onAnimatorFinish();
        }
    }

    /** Hook for views that show something after a success. */
    protected void onSuccessShown() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mRunning || mListener == null || event.values.length < 3) {
            return;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[2]));
        if (!mSlopeStarted && Math.abs(angle) > 1) {
            mSlopeStarted = true;
            mListener.onInteractStart(TYPE_SLOPE, null);
        }
        mListener.onInteractProgress(angle);
        if (Math.abs(angle) >= mRotationThreshold) {
            finish(TYPE_SLOPE, true, REASON_SUCCESS, null, angle);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private boolean inHotArea(float x, float y) {
        if (mHotHeightDp <= 0) {
            return true;
        }
        float bottom = getHeight() - Utils.dp2px(mHotBottomDp);
        return x >= Utils.dp2px(mHotLeftDp) && x <= getWidth() - Utils.dp2px(mHotRightDp)
                && y <= bottom && y >= bottom - Utils.dp2px(mHotHeightDp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mRunning || mListener == null) {
            return false;
        }
        Point p = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!inHotArea(event.getX(), event.getY())) {
                    return false;
                }
                mDown = p;
                mListener.onInteractStart(TYPE_SLIDE, p);
                return true;
            case MotionEvent.ACTION_UP:
                if (mDown == null) {
                    return false;
                }
                boolean ok = mDown.y - p.y >= mSlideThresholdPx;
                mDown = null;
                finish(TYPE_SLIDE, ok, ok ? REASON_SUCCESS : REASON_TOO_SHORT, p, 0f);
                return true;
            default:
                return mDown != null;
        }
    }
}
