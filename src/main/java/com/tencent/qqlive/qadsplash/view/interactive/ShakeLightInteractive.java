/*
 * Configures a DoubleElevenShakeView from the order's shake item (texts, threshold, icon, colour,
 * bottom padding) and attaches it hidden at the parent's bottom. Its callbacks become a success
 * result: 1014 for a completed shake, 1021 for an icon tap. The listener also tracks the peak
 * force, which feeds the report together with the success flag. Start, pause and resume go
 * straight to the view, and stop also detaches the listener. The static helpers take plain values,
 * so callers without an instance can build the same report and egg-page JSON.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeListener;
import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeView;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdShakeLightInteractionItem;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shake light interaction, light interaction type 2 (shake item): shaking the phone the set
 * number of times with the set acceleration opens the ad (act type 1014); a tap on the icon also
 * does (1021). Its statics are shared with the Double-11 shake.
 */
public class ShakeLightInteractive extends QADLightInteractive {
    /**
     * The only style value for which hasBottomLogo returns false.
     */
    private static final int SPLASH_STYLE_NO_LOGO = 1;

    private final SplashAdShakeLightInteractionItem mShakeItem;
    private final DoubleElevenShakeView mShakeView;
    /**
     * Largest force passed to onShaking. It starts at 0, so a run with no shaking reports 0.
     */
    private double mMaxShakeValue;
    private boolean mShakeSuccess;

    public ShakeLightInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        mShakeItem = mOrderInfo.lightInteractionItem.shakeItem;
        setStartEndTime(mShakeItem.commonItem.startTime, mShakeItem.commonItem.endTime);
        mShakeView = new DoubleElevenShakeView(mContext);
        mShakeView.setTitle(mShakeItem.commonItem.title);
        mShakeView.setSubTitle(mShakeItem.commonItem.desc);
        // The acceleration is stored in hundredths, so 250 becomes a 2.5F threshold. The shake
        // count is passed unchanged.
        mShakeView.setShakeValue(mShakeItem.shakeAcceleration / 100F, mShakeItem.shakeTimes);
        // Null when the URL is empty or the image is not in the splash cache.
        mShakeView.setShakeIconBitmap(InteractiveHelper.getIconBitmap(mShakeItem.iconUrl));
        mShakeView.setShakeCircleBgColor(mShakeItem.iconBackgroundColor);
        // The padding is chosen per splash style by DoubleElevenLightInteractive.
        mShakeView.setBottomPaddingDp(DoubleElevenLightInteractive.getBottomPaddingDp(mSplashStyle));
        mShakeView.setOnShakeListener(new DoubleElevenShakeListener() {
            @Override
            public void onShaking(double force, int times) {
                // Only the peak is kept. The running count is not stored.
                mMaxShakeValue = Math.max(mMaxShakeValue, force);
            }

            @Override
            public void onShakeComplete(double force) {
                // Vibrates unless the common item forbids it.
                onSuccess(1014, !mShakeItem.commonItem.forbidVibrate);
            }

            @Override
            public void onShakeIconClick() {
                // An icon tap never vibrates.
                onSuccess(1021, false);
            }
        });
        setViewVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills the parent, and the bottom gravity anchors it to the bottom edge.
        params.gravity = Gravity.BOTTOM;
        parentLayout.addView(mShakeView, params);
    }

    /**
     * True only for type 2 with a shake item and its common item, the fields the constructor
     * reads.
     */
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return orderInfo != null && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == 2
                && orderInfo.lightInteractionItem.shakeItem != null
                && orderInfo.lightInteractionItem.shakeItem.commonItem != null;
    }

    /** Splash style 1 is full screen without the bottom logo. */
    static boolean hasBottomLogo(int splashStyle) {
        return splashStyle != SPLASH_STYLE_NO_LOGO;
    }

    /** The egg page's start point: the shake icon's centre in the view. */
    static JSONObject getEggPageChildJson(int width, int height, float centerX, float centerY) throws Throwable {
        JSONObject object = new JSONObject();
        object.put("width", width);
        object.put("height", height);
        object.put("centerX", centerX);
        object.put("centerY", centerY);
        return object;
    }

    /** The shake result reported at the end of the ad: device support, result, peak force. */
    static Map<String, Object> getReportMap(Context context, boolean success, double maxShakeValue,
                                            SplashAdShakeLightInteractionItem shakeItem, int adPlayEndType) {
        Map<String, Object> map = new HashMap<>();
        // 2 when the device reports gyroscope support, otherwise 1.
        map.put("ad_shake_status", QAdDeviceUtils.isSupportGyros(context) ? 2 : 1);
        map.put("ad_shake_result", success ? 1 : 0);
        map.put("ad_shake_max", maxShakeValue);
        // Same unit as the view threshold, for example 250 gives 2.5. It is 0 when no item is
        // given.
        map.put("ad_shake_need", shakeItem != null ? shakeItem.shakeAcceleration / 100F : 0);
        map.put("ad_play_end", getAdPlayEndReportStatus(adPlayEndType));
        return map;
    }

    /**
     * Sets the flag and vibrates on the calling thread, then posts the listener call through
     * execOnUiThread.
     */
    private void onSuccess(int actType, boolean vibrate) {
        mShakeSuccess = true;
        if (vibrate) {
            QADUtil.vibrate(mContext);
        }
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            // The listener is read inside the posted task, so it is whatever is set when the task
            // runs.
            if (mInteractiveListener != null) {
                LightInteractiveExtInfo ext = new LightInteractiveExtInfo();
                ext.setActType(actType);
                mInteractiveListener.onInteractiveResult(true, ext);
            }
        });
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        return getReportMap(mContext, mShakeSuccess, mMaxShakeValue, mShakeItem, getAdPlayEndType());
    }

    @Override
    protected void onStartLightInteractive() {
        mShakeView.start();
    }

    @Override
    protected void onStopLightInteractive() {
        mShakeView.stop();
        // Dropping the listener after stop keeps later shake callbacks from reaching onSuccess.
        mShakeView.setOnShakeListener(null);
    }

    @Override
    protected void onPauseLightInteractive() {
        mShakeView.pause();
    }

    @Override
    protected void onResumeLightInteractive() {
        mShakeView.resume();
    }

    @NonNull
    @Override
    public View getView() {
        return mShakeView;
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        // A null centre point makes this return null instead of a JSON object.
        android.graphics.PointF point = mShakeView.getShakeAnimViewCenterPoint();
        return point != null ? getEggPageChildJson(mShakeView.getWidth(), mShakeView.getHeight(), point.x, point.y)
                : null;
    }
}
