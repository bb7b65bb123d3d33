package com.tencent.qqlive.qadcore.widget.shake;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.protocol.pb.AdShakeItem;
import com.tencent.qqlive.qadcore.widget.shake.report.IShakeVRReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The "shake your phone" interaction of an ad: the views bound to it swing as a hint (the one in
 * front: the highest position, among equals the one bound last); while it runs, the accelerometer
 * counts shakes of the item's force, and the item's count of them completes it (reported, then its
 * listener told). A click on a bound view completes it too, as a click.
 */
public class QAdPriorityShakeController implements SensorEventListener {
    private static final long DEFAULT_SWING_MS = 600;
    private static final int DEFAULT_SHAKE_THRESHOLD = 150;
    private static final int DEFAULT_SHAKE_COUNT = 1;
    private static final long SHAKE_GAP_MS = 300;
    private final Context mContext;
    private final List<QAdShakeData> mShakeViews = new ArrayList<>();
    public AdShakeItem mInteractionItem;
    public IShakeVRReport mShakeVrReport;
    /** The bound view in front, the one that swings. */
    public QAdShakeData mShakingView;
    private OnShakingEndListener mShakingEndListener;
    private View.OnClickListener mOnClickListener;
    private ObjectAnimator mSwing;
    private boolean mListening;
    private int mCount;
    private long mLastShake;

    /** Told when the shakes are complete, with the view in front. */
    public interface OnShakingEndListener {
        void onShakingEnd(View shakingView);
    }

    public QAdPriorityShakeController(Context context) {
        mContext = context;
    }

    public void setInteractionItem(AdShakeItem interactionItem) {
        mInteractionItem = interactionItem;
    }

    public void setShakingEndListener(OnShakingEndListener listener) {
        mShakingEndListener = listener;
    }

    /** Told when a bound view is clicked (views bound after this call). */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setShakeVRReport(IShakeVRReport shakeVRReport) {
        mShakeVrReport = shakeVRReport;
    }

    /** The force that counts as a shake, in hundredths of g. */
    public int getShakeThreshold() {
        return mInteractionItem != null && mInteractionItem.shake_threshold != null && mInteractionItem.shake_threshold > 0
                ? mInteractionItem.shake_threshold : DEFAULT_SHAKE_THRESHOLD;
    }

    public int getShakeCount() {
        return mInteractionItem != null && mInteractionItem.shake_count != null && mInteractionItem.shake_count > 0
                ? mInteractionItem.shake_count : DEFAULT_SHAKE_COUNT;
    }

    public String getShakeTitle() {
        return mInteractionItem == null ? null : mInteractionItem.title;
    }

    /** The item's colour, else the given one (both "#rrggbb"); 0 when neither parses. */
    public int getShakeBgColor(String defaultColor) {
        String color = mInteractionItem == null ? null : mInteractionItem.bg_color;
        for (String c : new String[]{color, defaultColor}) {
            if (!TextUtils.isEmpty(c)) {
                try {
                    return Color.parseColor(c);
                } catch (IllegalArgumentException ignored) {
                    // the next one
                }
            }
        }
        return 0;
    }

    /**
     * Binds a view, at the data's size where it gives one; a view bound before is bound again with the new data.
     * Null targets are skipped.
     */
    public void bindShakeView(QAdShakeData shakeData) {
        if (shakeData == null || shakeData.getTargetView() == null) {
            return;
        }
        for (int i = mShakeViews.size() - 1; i >= 0; i--) {
            if (mShakeViews.get(i).getTargetView() == shakeData.getTargetView()) {
                mShakeViews.remove(i);
            }
        }
        mShakeViews.add(shakeData);
        ViewGroup.LayoutParams params = shakeData.getTargetView().getLayoutParams();
        if (shakeData.getWidthHeight() != null && params != null) {
            params.width = shakeData.getWidthHeight().getFirst().intValue();
            params.height = shakeData.getWidthHeight().getSecond().intValue();
            shakeData.getTargetView().setLayoutParams(params);
        }
        if (mOnClickListener != null) {
            View.OnClickListener listener = mOnClickListener;
            shakeData.getTargetView().setOnClickListener(v -> {
                mCount = 0;
                stopShake();
                if (mShakeVrReport != null) {
                    mShakeVrReport.reportWhenSuccess(v, mContext, false, true);
                }
                listener.onClick(v);
            });
        }
    }

    /** The view in front swings a few times as the hint to shake the phone; shakes are counted. */
    public void startShake() {
        if (mShakeViews.isEmpty()) {
            return;
        }
        QAdShakeData data = mShakeViews.get(0);
        for (QAdShakeData d : mShakeViews) {
            if (d.getPosition() >= data.getPosition()) {
                data = d;
            }
        }
        mShakingView = data;
        View view = data.getTargetView();
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(data.getShakeCenter() == ShakeCenter.BOTTOM ? view.getHeight() : view.getHeight() / 2f);
        if (mSwing != null) {
            mSwing.cancel();
        }
        mSwing = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, -15f, 15f, -15f, 15f, 0f);
        mSwing.setDuration(data.getDuration() != null ? data.getDuration() * 4L : DEFAULT_SWING_MS);
        mSwing.start();
        listenSensor();
    }

    /** Stops the swing and the shake counting. */
    public void stopShake() {
        if (mSwing != null) {
            mSwing.cancel();
            mSwing = null;
        }
        if (mListening) {
            mListening = false;
            SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                sm.unregisterListener(this);
            }
        }
    }

    private void listenSensor() {
        if (mListening || mShakingEndListener == null) {
            return;
        }
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mListening = sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.uptimeMillis();
        if (force * 100 < getShakeThreshold() || (mCount > 0 && now - mLastShake < SHAKE_GAP_MS)) {
            return;
        }
        mLastShake = now;
        if (++mCount < getShakeCount()) {
            return;
        }
        mCount = 0;
        stopShake();
        View view = mShakingView == null ? null : mShakingView.getShakeReportView();
        if (mShakeVrReport != null) {
            mShakeVrReport.reportWhenSuccess(view, mContext, true, true);
        }
        if (mShakingEndListener != null) {
            mShakingEndListener.onShakingEnd(view);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
