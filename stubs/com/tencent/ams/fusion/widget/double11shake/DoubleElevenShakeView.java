// Stand-in for the interactive splash widget library's shake view (an ad SDK no registry serves):
// an icon in a coloured circle (56 dp) with a title and subtitle. While started it reads the
// accelerometer; a reading whose weighted force (in g) reaches the shake value counts as one
// shake, and the set number of shakes completes it. A tap on the icon (described "shake_icon") also counts.
// Modes: 1 shake only, 2 tap only, other values both.
package com.tencent.ams.fusion.widget.double11shake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ams.fusion.widget.utils.Utils;

public class DoubleElevenShakeView extends FrameLayout implements SensorEventListener {
    private static final long SHAKE_GAP_MS = 300;

    private final LinearLayout mBox;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mSubTitle;
    private DoubleElevenShakeListener mListener;
    private float mShakeValue = 1.5f;
    private int mShakeTimes = 1;
    private float mFactorX = 1f;
    private float mFactorY = 1f;
    private float mFactorZ = 1f;
    private int mMode;
    private float mZoom = 1f;
    private boolean mRunning;
    private boolean mCompleted;
    private int mCount;
    private long mLastShake;

    public DoubleElevenShakeView(Context context) {
        super(context);
        mBox = new LinearLayout(context);
        mBox.setOrientation(LinearLayout.VERTICAL);
        mBox.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mIcon.setContentDescription("shake_icon");
        mIcon.setOnClickListener(v -> {
            if (mRunning && !mCompleted && mMode != 1 && mListener != null) {
                mCompleted = true;
                mListener.onShakeIconClick();
            }
        });
        mTitle = new TextView(context);
        mSubTitle = new TextView(context);
        // the coloured circle shows at this size, also without an icon from the order
        mBox.addView(mIcon, Utils.dp2px(56), Utils.dp2px(56));
        mBox.addView(mTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mBox.addView(mSubTitle, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnShakeListener(DoubleElevenShakeListener listener) {
        mListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }

    public void setShakeValue(float value, int times) {
        if (value > 0) {
            mShakeValue = value;
        }
        if (times > 0) {
            mShakeTimes = times;
        }
    }

    public void setShakeFactor(float x, float y, float z) {
        mFactorX = x;
        mFactorY = y;
        mFactorZ = z;
    }

    public void setShakeIconBitmap(Bitmap bitmap) {
        mIcon.setImageBitmap(bitmap);
    }

    public void setShakeCircleBgColor(String color) {
        int c = Color.RED;
        try {
            if (color != null && !color.isEmpty()) {
                c = Color.parseColor(color);
            }
        } catch (IllegalArgumentException ignored) {
            // keeps the default colour
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(c);
        mIcon.setBackground(circle);
    }

    public void setInteractiveMode(int mode) {
        mMode = mode;
    }

    public void setShakeIconZoomFactor(float zoom) {
        mZoom = zoom > 0 ? zoom : 1f;
        mIcon.setScaleX(mZoom);
        mIcon.setScaleY(mZoom);
    }

    public void setShakeIconAnimationType(int type) {
    }

    public void setBottomPaddingDp(float dp) {
        mBox.setPadding(0, 0, 0, Utils.dp2px(dp));
    }

    public PointF getShakeAnimViewCenterPoint() {
        if (mIcon.getWidth() == 0) {
            return null;
        }
        return new PointF(mBox.getX() + mIcon.getX() + mIcon.getWidth() / 2f,
                mBox.getY() + mIcon.getY() + mIcon.getHeight() / 2f);
    }

    public void start() {
        mRunning = true;
        mCompleted = false;
        mCount = 0;
        register(true);
    }

    public void pause() {
        mRunning = false;
        register(false);
    }

    public void resume() {
        if (!mCompleted) {
            mRunning = true;
            register(true);
        }
    }

    public void stop() {
        mRunning = false;
        register(false);
    }

    private void register(boolean on) {
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        if (on && mMode != 2) {
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } else {
            sm.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!mRunning || mCompleted || event.values.length < 3) {
            return;
        }
        double x = event.values[0] * mFactorX;
        double y = event.values[1] * mFactorY;
        double z = event.values[2] * mFactorZ;
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        DoubleElevenShakeListener l = mListener;
        if (force < mShakeValue || l == null) {
            return;
        }
        long now = event.timestamp / 1000000L;
        if (mCount > 0 && now - mLastShake < SHAKE_GAP_MS) {
            return;
        }
        mLastShake = now;
        mCount++;
        l.onShaking(force, mCount);
        if (mCount >= mShakeTimes) {
            mCompleted = true;
            register(false);
            l.onShakeComplete(force);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
