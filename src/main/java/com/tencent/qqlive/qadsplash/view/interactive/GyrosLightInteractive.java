/*
 * Shows a gyroscope-turn splash interaction in a 240 dp strip at the bottom of the splash layout
 * and reports its outcome. The constructor builds a rule description from the order's gyroscope
 * item, attaches a listener and adds the view hidden. The listener keeps the highest progress and,
 * on a result, reports it, stores the success flag and forwards it to the shared interactive
 * listener. onAdPlayEnd uses that progress and flag to send a failure report when the ad ends
 * while the view is still showing without success. Pause and resume only toggle visibility, while
 * start and stop go to the view.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdGyroscopeLightInteractionItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveListener;
import com.tencent.qqlive.qadcommon.interactive.gyros.GyrosLightInteractiveView;
import com.tencent.qqlive.qadcommon.interactive.gyros.GyrosRuleDesc;
import com.tencent.qqlive.qadcommon.util.QAdDeviceUtils;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GyrosLightInteractive extends QADLightInteractive {

    private static final String TAG = "GyrosLightInteractive";
    private static final String GYROS_ITEM_PARAMS_KEY = "gyroscopeItem";
    private GyrosLightInteractiveView mGyrosLightInteractiveView;
    private SplashAdGyroscopeLightInteractionItem mGyroscopeItem;
    /**
     * Height in dp of the bottom strip, converted to px when the view is added.
     */
    private static final int HEIGHT = 240;
    /*** 超过该进度视为未完成而提前关闭*/
    private static int GYROSCOPEANGLE_TARGET = 5;
    /**
     * Peak progress percent from onInteractiveProgress, compared with the target in onAdPlayEnd to
     * pick a failure reason.
     */
    private int gyroscopeAngle = 0;
    /*** 成功的标志*/
    private boolean gyroscopeResult = false;

    public GyrosLightInteractive(@NonNull FrameLayout layout, @NonNull QADSplashAdLoader adLoader) {
        super(layout, adLoader);

        // Read without a null check, so callers are expected to check effect() first.
        mGyroscopeItem = mOrderInfo.lightInteractionItem.gyroscopeItem;
        mGyrosLightInteractiveView = new GyrosLightInteractiveView(mContext);

        mGyrosLightInteractiveView.setRuleDesc(createGyrosRuleDesc(mGyroscopeItem));
        // The listener field is initialised before this constructor body runs, so it is non-null
        // here even though it is declared further down.
        mGyrosLightInteractiveView.setLightInteractiveListener(lightInteractiveListener);
        setViewVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AdCoreUtils.dip2px(HEIGHT));
        params.gravity = Gravity.BOTTOM;
        layout.addView(mGyrosLightInteractiveView, params);
    }

    private static GyrosRuleDesc createGyrosRuleDesc(@NonNull SplashAdGyroscopeLightInteractionItem item) {
        GyrosRuleDesc desc = new GyrosRuleDesc();
        desc.direction = item.gyroscopeDirectionType;
        desc.ratio = item.ratio;
        desc.desc = item.gyroscopeDesc;
        desc.title = item.gyroscopeTitle;
        // Both times are multiplied by 1000, e.g. 3 becomes 3000.
        desc.endTime = item.endTime * 1000;
        desc.startTime = item.startTime * 1000;
        desc.zipUrlStr = item.zipUrlStr;
        return desc;
    }

    /**
     * 陀螺仪结果上报
     *
     * @param success         是否成功
     * @param rootContentView rootContentView
     */
    private void doGyroResultReport(boolean success, View rootContentView) {
        QAdLog.d(TAG, "doGyroResultReport");
        //设备能力值2：表示已经支持  1：表示不支持
        int gyroscopeStatus = QAdDeviceUtils.isSupportGyros(mContext) ? 2 : 1;
        //转动结果 0：表示未成功 1：表示成功
        int isTurnSuccess = success ? 1 : 0;
        Map<String, Object> elementMap = new HashMap<>();
        elementMap.put("gyroscope_status", gyroscopeStatus);
        elementMap.put("turn_result", isTurnSuccess);
        // Element data is attached to the view ahead of the click report on the same view.
        QAdVideoReportUtils.setElementData(rootContentView, "ad_turn", elementMap);
        QAdVrReportParams reportParams = getCommonReportParams(OrderUtils.parseSplashOrderInfo(mQadSplashAdLoader));
        QAdVrReport.reportClickWithParams(rootContentView, reportParams.getReportParams());

        OVBSplashDevReport.reportClick("Gyros1", success, mLaunchType, "122");
    }

    public static boolean effect(SplashAdOrderInfo orderInfo) {
        // True only for light-interaction type 1 with a gyroscope item present, the field the
        // constructor dereferences.
        return orderInfo != null
                && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == 1
                && orderInfo.lightInteractionItem.gyroscopeItem != null;
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        // Returns null without the item; otherwise the item object itself is stored under the
        // gyroscopeItem key.
        if (mOrderInfo.lightInteractionItem == null || mOrderInfo.lightInteractionItem.gyroscopeItem == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        object.put(GYROS_ITEM_PARAMS_KEY, mOrderInfo.lightInteractionItem.gyroscopeItem);
        return object;
    }

    @Override
    public void onAdPlayEnd(int adPlayEndType) {
        QAdLog.d(TAG, "doTimeoutResultReport");
        // Runs only while the view is not GONE; since the constructor adds it hidden and
        // pauseLightInteractive hides it, a paused or never-shown view sends no timeout report.
        if (mGyrosLightInteractiveView != null && mGyrosLightInteractiveView.getVisibility() != View.GONE) {
            int type = QADLightInteractiveUtil.getLightInteractionADType(mOrderInfo);
            // Skipped once onInteractiveResult has recorded success, so a successful turn is
            // reported only from the listener.
            if (type == 1 && !gyroscopeResult) {
                QAdLog.d(TAG, "doTimeoutResultReport real");
                int gyroscopeStatus = QAdDeviceUtils.isSupportGyros(mContext) ? 2 : 1;
                // Always 0 here, because this branch runs only when gyroscopeResult is false.
                int isTurnSuccess = gyroscopeResult ? 1 : 0;
                int failReason;
                // Reason 3 without gyroscope support; otherwise 1 if peak progress exceeded the
                // target of 5 and 2 if not, e.g. a peak of 12 gives 1 and a peak of 3 gives 2.
                if (!QAdDeviceUtils.isSupportGyros(mContext)) {
                    failReason = 3;
                } else if (gyroscopeAngle > GYROSCOPEANGLE_TARGET) {
                    failReason = 1;
                } else {
                    failReason = 2;
                }
                Map<String, Object> elementMap = new HashMap<>();
                elementMap.put("turn_fail_reason", failReason);
                elementMap.put("gyroscope_status", gyroscopeStatus);
                elementMap.put("turn_result", isTurnSuccess);
                QAdVideoReportUtils.setElementData(mParentLayout, "ad_turn", elementMap);
                QAdVrReportParams reportParams = getCommonReportParams(OrderUtils.parseSplashOrderInfo(mQadSplashAdLoader));
                QAdVrReport.reportClickWithParams(mParentLayout, reportParams.getReportParams());

                OVBSplashDevReport.reportClick("Gyros2", gyroscopeResult, mLaunchType, "122");
            }
        }
    }

    private LightInteractiveListener lightInteractiveListener = new LightInteractiveListener() {

        @Override
        public void onInteractiveStart() {
            QAdLog.d(TAG, "onInteractiveStart");
        }

        @Override
        public void onInteractiveProgress(int percent) {
            QAdLog.d(TAG, "onInteractiveProgress:" + percent);
            // 记录最大进度
            gyroscopeAngle = Math.max(percent, gyroscopeAngle);
        }

        @Override
        public void onInteractiveResult(boolean success, LightInteractiveExtInfo ext) {
            QAdLog.d(TAG, "onInteractiveResult:" + success);
            // The report runs before gyroscopeResult is updated; a failed result leaves the flag
            // false, so onAdPlayEnd can still send its timeout report.
            doGyroResultReport(success, mParentLayout);
            gyroscopeResult = success;
            if (mInteractiveListener != null) {
                mInteractiveListener.onInteractiveResult(success, ext);
            }
        }
    };

    @Override
    public void pauseLightInteractive() {
        // Pause and resume do not call into the view; they only change visibility, which also
        // gates the report in onAdPlayEnd.
        setViewVisibility(View.GONE);
    }

    @Override
    public void resumeLightInteractive() {
        setViewVisibility(View.VISIBLE);
    }

    @Override
    public void startLightInteractive() {
        mGyrosLightInteractiveView.startLightInteractive();
    }

    @Override
    public void stopLightInteractive() {
        mGyrosLightInteractiveView.stopLightInteractive();
        // Detaching the listener stops later progress or results from updating the fields or
        // reaching mInteractiveListener.
        mGyrosLightInteractiveView.setLightInteractiveListener(null);
    }

    @Override
    public GyrosLightInteractiveView getView() {
        return mGyrosLightInteractiveView;
    }
}
