/*
 * Shows a shake-or-tap splash interaction over the splash layout and turns its callbacks into
 * interaction results and reports. The constructor reads the order's shake item and configures a
 * shake view from it: text, threshold, axis factors, icon and mode. It then hides the view and
 * adds it to the parent layout. The listener tracks peak force, and on shake completion or icon
 * tap it marks success, may vibrate and posts the result to the shared interactive listener. The
 * report methods then read the success flag and peak force, and the lifecycle overrides forward to
 * the view, with stop also detaching the listener.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeListener;
import com.tencent.ams.fusion.widget.double11shake.DoubleElevenShakeView;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdShakeLightInteractionItem;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.R;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;

import java.util.Map;

import org.json.JSONObject;

public class DoubleElevenLightInteractive extends QADLightInteractive {

    private static final String TAG = "DoubleElevenLightInteractive";

    /**
     * Created in initView and returned by getView; every lifecycle override and the egg-page
     * geometry go through it.
     */
    private DoubleElevenShakeView mDEShakeView;
    private final SplashAdShakeLightInteractionItem mShakeItem;
    /**
     * Largest force seen by onShaking over the session, passed into the report map; starts at 0.
     */
    private double mMaxShakeValue;
    /**
     * Set by onInteractiveSuccess and never cleared, so after any shake or icon-tap success both
     * the click report and the report map read true.
     */
    private boolean mShakeSuccess;

    /**
     * Initialised as a field, so it is already non-null when the constructor body calls initView
     * and attaches it to the view.
     */
    private final DoubleElevenShakeListener mOnShakeListener = new DoubleElevenShakeListener() {
        @Override
        public void onShaking(double force, int times) {
            // Only a new peak is kept and logged, so repeated weaker readings never lower the
            // value.
            if (mMaxShakeValue < force) {
                mMaxShakeValue = force;
                QAdLog.d(TAG, "mMaxShakeValue: " + mMaxShakeValue);
            }
        }

        @Override
        public void onShakeComplete(double force) {
            QAdLog.i(TAG, "onShakeComplete: " + force);
            // Vibration follows the order's forbidVibrate flag; the icon-tap path below never
            // vibrates.
            onInteractiveSuccess(1014, !mShakeItem.commonItem.forbidVibrate);
        }

        @Override
        public void onShakeIconClick() {
            QAdLog.i(TAG, "onShakeIconClick()");
            onInteractiveSuccess(1021, false);
        }
    };

    public DoubleElevenLightInteractive(@NonNull FrameLayout parentLayout,
                                         @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        // mOrderInfo comes from the superclass; lightInteractionItem, shakeItem and commonItem are
        // read without null checks, so the order is expected to have passed effect() first.
        mShakeItem = mOrderInfo.lightInteractionItem.shakeItem;
        QAdLog.i(TAG, "mShakeItem: " + getShakeItemLog());
        setStartEndTime(mShakeItem.commonItem.startTime, mShakeItem.commonItem.endTime);
        initView();
    }

    /**
     * True only for light-interaction type 4 with both shakeItem and commonItem present, the same
     * fields the constructor dereferences.
     */
    public static boolean effect(SplashAdOrderInfo orderInfo) {
        return orderInfo != null
                && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == 4
                && orderInfo.lightInteractionItem.shakeItem != null
                && orderInfo.lightInteractionItem.shakeItem.commonItem != null;
    }

    public static boolean effectIconUrl(SplashAdOrderInfo orderInfo) {
        return effect(orderInfo)
                && !TextUtils.isEmpty(orderInfo.lightInteractionItem.shakeItem.iconUrl);
    }

    /**
     * Returns null unless the order qualifies and carries a non-empty icon URL.
     */
    public static String getIconUrl(SplashAdOrderInfo orderInfo) {
        return effectIconUrl(orderInfo)
                ? orderInfo.lightInteractionItem.shakeItem.iconUrl : null;
    }

    private String getShakeItemLog() {
        return "commonItem.title = " + mShakeItem.commonItem.title
                + ", \nmShakeItem.commonItem.desc = " + mShakeItem.commonItem.desc
                + ", \nmShakeItem.commonItem.zipUrlStr = " + mShakeItem.commonItem.zipUrlStr
                + ", \nmShakeItem.commonItem.startTime = " + mShakeItem.commonItem.startTime
                + ", \nmShakeItem.commonItem.endTime = " + mShakeItem.commonItem.endTime
                + ", \nmShakeItem.iconBackgroundColor = " + mShakeItem.iconBackgroundColor
                + ", \nmShakeItem.shakeAcceleration = " + mShakeItem.shakeAcceleration
                + ", \nmShakeItem.shakeTimes = " + mShakeItem.shakeTimes
                + ", \nmShakeItem.interactTypeMask = " + mShakeItem.interactTypeMask
                + ", \nmShakeItem.iconUrl = " + mShakeItem.iconUrl
                + ", \nmShakeItem.iconShake = " + mShakeItem.iconShake
                + ", \nmShakeItem.iconZoomFactor = " + mShakeItem.iconZoomFactor;
    }

    private void initShakeIcon() {
        String iconFilePath = QADImageManager.get().getFileName(getIconUrl(mOrderInfo));
        QAdLog.i(TAG, "initShakeIcon() iconFilePath: " + iconFilePath);
        // An empty path skips the cache lookup, and a null or recycled bitmap from either route
        // falls back to a bundled drawable.
        Bitmap iconBitmap = !TextUtils.isEmpty(iconFilePath)
                ? QADImageManager.get().getCacheFile(iconFilePath) : null;
        QAdLog.i(TAG, "initShakeIcon() iconBitmap: " + iconBitmap);
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            // Gold-reward orders get the reward icon and others the red-bag icon; decoding needs
            // getView() to return the new view, which is why initView creates the view before
            // calling this.
            int defaultIconId = OrderUtils.isGoldReward(mOrderInfo)
                    ? R.drawable.ic_reward_shake_click : R.drawable.ic_shake_red_bag;
            iconBitmap = BitmapFactory.decodeResource(getView().getResources(), defaultIconId);
        }
        mDEShakeView.setShakeIconBitmap(iconBitmap);
        mDEShakeView.setShakeCircleBgColor(mShakeItem.iconBackgroundColor);
    }

    private void initShakeMode() {
        // Mode 0 is the default; mask 1 maps to mode 2, mask 2 to mode 1, mask 3 to mode 3, and
        // any other mask leaves 0.
        mDEShakeView.setInteractiveMode(0);
        if (mShakeItem.interactTypeMask == 1) {
            mDEShakeView.setInteractiveMode(2);
        } else if (mShakeItem.interactTypeMask == 2) {
            mDEShakeView.setInteractiveMode(1);
        } else if (mShakeItem.interactTypeMask == 3) {
            mDEShakeView.setInteractiveMode(3);
        }
        // The zoom factor is stored as a percentage, e.g. 150 becomes 1.5F.
        mDEShakeView.setShakeIconZoomFactor(mShakeItem.iconZoomFactor / 100F);
        mDEShakeView.setShakeIconAnimationType(mShakeItem.iconAnimationType);
    }

    private void initView() {
        mDEShakeView = new DoubleElevenShakeView(mContext);
        mDEShakeView.setOnShakeListener(mOnShakeListener);
        mDEShakeView.setTitle(mShakeItem.commonItem.title);
        mDEShakeView.setSubTitle(mShakeItem.commonItem.desc);
        // Acceleration is likewise divided by 100, e.g. 250 gives 2.5F, passed together with the
        // required shake count.
        mDEShakeView.setShakeValue(mShakeItem.shakeAcceleration / 100F, mShakeItem.shakeTimes);
        mDEShakeView.setShakeFactor(SplashUtils.getFactoryX(mShakeItem.adShakeAccelerateFactor),
                SplashUtils.getFactoryY(mShakeItem.adShakeAccelerateFactor),
                SplashUtils.getFactoryZ(mShakeItem.adShakeAccelerateFactor));
        initShakeIcon();
        initShakeMode();
        setViewVisibility(View.GONE);
        addShakeView(mDEShakeView, mParentLayout, mSplashStyle);
    }

    private static void addShakeView(@NonNull DoubleElevenShakeView dEShakeView,
                                     @NonNull FrameLayout parentLayout, int splashStyle) {
        dEShakeView.setBottomPaddingDp(getBottomPaddingDp(splashStyle));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        parentLayout.addView(dEShakeView, params);
    }

    /**
     * Scales with screen width against a 1080-px base: a 1080-px screen gives 317 px with a bottom
     * logo or 236 px without, and a 720-px screen about 211 or 157 px, then converted to dp.
     */
    static float getBottomPaddingDp(int splashStyle) {
        int screenWidth = AppUIUtils.getScreenWidth();
        float bottomPaddingPx = ShakeLightInteractive.hasBottomLogo(splashStyle)
                ? (screenWidth * 317 / 1080F)
                : (screenWidth * 236 / 1080F);
        return AppUIUtils.px2dip(bottomPaddingPx);
    }

    private void onInteractiveSuccess(int actType, boolean vibrate) {
        // Set before the UI-thread post, so a report taken before the posted task runs already
        // counts the success.
        mShakeSuccess = true;
        if (vibrate) {
            QADUtil.vibrate(mContext);
        }
        // The listener is called on the UI thread whichever thread delivered the callback; it is
        // read inside the task, so one cleared in the meantime is skipped.
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            if (mInteractiveListener != null) {
                LightInteractiveExtInfo ext = new LightInteractiveExtInfo();
                ext.setActType(actType);
                mInteractiveListener.onInteractiveResult(true, ext);
            }
        });
    }

    @Override
    protected void doReportLightInteractiveResult(Map<String, Object> sloganDur) {
        super.doReportLightInteractiveResult(sloganDur);
        // Adds a dev click report carrying the success flag after the base report.
        OVBSplashDevReport.reportClick("DoubleEleven", mShakeSuccess, mLaunchType, "122");
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        // A null center point yields null instead of egg-page geometry.
        PointF pointF = mDEShakeView.getShakeAnimViewCenterPoint();
        QAdLog.i(TAG, "getEggPageJsonStr: pointF: " + pointF
                + ", width: " + mDEShakeView.getWidth() + ", height: " + mDEShakeView.getHeight());
        return pointF != null
                ? ShakeLightInteractive.getEggPageChildJson(mDEShakeView.getWidth(),
                mDEShakeView.getHeight(), pointF.x, pointF.y)
                : null;
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        QAdLog.d(TAG, "getReportLightInteractiveMap");
        // Peak force and the success flag gathered during the session feed the shared shake report
        // map.
        return ShakeLightInteractive.getReportMap(mContext, mShakeSuccess, mMaxShakeValue,
                mShakeItem, getAdPlayEndType());
    }

    @Override
    public void onPauseLightInteractive() {
        mDEShakeView.pause();
    }

    @Override
    protected void onResumeLightInteractive() {
        mDEShakeView.resume();
    }

    @Override
    protected void onStartLightInteractive() {
        mDEShakeView.start();
    }

    @Override
    protected void onStopLightInteractive() {
        mDEShakeView.stop();
        // Detaching the listener stops late callbacks from setting mShakeSuccess or firing results
        // after stop.
        mDEShakeView.setOnShakeListener(null);
    }

    @Override
    public DoubleElevenShakeView getView() {
        return mDEShakeView;
    }

}
