/*
 * Call setRuleDesc and setLightInteractiveListener first, then startLightInteractive, which resets
 * the run and registers for gyroscope events at game rate. Each event adds the y-axis rate times
 * the elapsed time to a signed angle and keeps only the part that lies in the rule's direction.
 * The view reports start once per run, then progress, and at 100 percent it unregisters and
 * reports success. It never reports failure, and nothing is reported while stopped, without a
 * listener, or on a device with no gyroscope.
 */
package com.tencent.qqlive.qadcommon.interactive.gyros;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveListener;

/**
 * Bottom panel of the gyroscope light interaction: shows the rule's title and description, turns
 * the phone's rotation rate (gyroscope, integrated over time) into a progress percent of the
 * rule's angle, and reports success once the angle is reached in the rule's direction.
 */
public class GyrosLightInteractiveView extends LinearLayout implements SensorEventListener {
    /**
     * Sensor timestamps are in nanoseconds, and this factor turns their difference into seconds,
     * so rad/s times seconds gives radians.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    /**
     * The target in degrees when there is no rule or its ratio is not positive.
     */
    private static final float DEFAULT_ANGLE = 30f;

    private final TextView mTitle;
    private final TextView mDesc;
    private GyrosRuleDesc mRuleDesc;
    private LightInteractiveListener mListener;
    /**
     * Cleared by stopLightInteractive, so events that arrive after unregistering are ignored.
     */
    private boolean mRunning;
    /**
     * Makes onInteractiveStart fire once per run, on the first event that turns the right way.
     */
    private boolean mStarted;
    /**
     * 0 means there was no earlier event, so the first event only records its time.
     */
    private long mLastTimestamp;
    /**
     * The signed total turn in degrees since start; turning back lowers it.
     */
    private float mAngle;

    public GyrosLightInteractiveView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mTitle = new TextView(context);
        mDesc = new TextView(context);
        addView(mTitle);
        addView(mDesc);
    }

    public void setRuleDesc(GyrosRuleDesc ruleDesc) {
        mRuleDesc = ruleDesc;
        if (ruleDesc != null) {
            mTitle.setText(ruleDesc.title);
            mDesc.setText(ruleDesc.desc);
        }
    }

    public void setLightInteractiveListener(LightInteractiveListener listener) {
        mListener = listener;
    }

    /**
     * Resets the angle and timing so that every run starts from zero. With no sensor service or
     * gyroscope nothing registers, so no callback ever comes.
     */
    public void startLightInteractive() {
        mRunning = true;
        mStarted = false;
        mAngle = 0;
        mLastTimestamp = 0;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopLightInteractive() {
        mRunning = false;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        LightInteractiveListener listener = mListener;
        // The listener is read once into a local so one event uses the same listener throughout.
        // Index 1 needs at least two values.
        if (!mRunning || listener == null || event.values.length < 2) {
            return;
        }
        // For example, 2 rad/s over 10,000,000 ns adds 0.02 rad, about 1.15 degrees.
        if (mLastTimestamp != 0) {
            // Rotation about the phone's long (y) axis: positive turns left, negative right.
            mAngle += (float) Math.toDegrees(event.values[1] * (event.timestamp - mLastTimestamp) * NS2S);
        }
        mLastTimestamp = event.timestamp;
        int direction = mRuleDesc != null ? mRuleDesc.direction : 0;
        // Direction 1 counts the positive angle and 2 the negated one; any other value takes the
        // magnitude. An angle of -12 with direction 1 gives -12.
        float turned = direction == 1 ? mAngle : direction == 2 ? -mAngle : Math.abs(mAngle);
        // No turn, or a turn the wrong way, reports nothing, not even start.
        if (turned <= 0) {
            return;
        }
        if (!mStarted) {
            mStarted = true;
            listener.onInteractiveStart();
        }
        float target = mRuleDesc != null && mRuleDesc.ratio > 0 ? mRuleDesc.ratio : DEFAULT_ANGLE;
        // With a target of 30, a turn of 15 gives 50 and a turn of 45 gives 150, which is capped
        // at 100. The cast truncates, so 29.9 gives 99.
        int percent = (int) Math.min(100, turned * 100 / target);
        listener.onInteractiveProgress(percent);
        if (percent >= 100) {
            // Stopping first clears mRunning and unregisters, so nothing more is reported after
            // success.
            stopLightInteractive();
            listener.onInteractiveResult(true, new LightInteractiveExtInfo());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
