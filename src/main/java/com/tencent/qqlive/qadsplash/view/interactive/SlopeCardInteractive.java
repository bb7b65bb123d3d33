/*
 * Runs a splash-ad light interaction in which the user either tilts the phone forward or swipes up
 * on a SlopeCardView, then shows an egg page that jumps away automatically or on click. The
 * constructor reads the slide item from the order info, sets the active time window and builds the
 * view. The anonymous listener records the peak rotation angle, the slide start point and offset,
 * and the first successful result. A success sends the result report and pauses the splash. When
 * the view's animation finishes, an auto-jump runnable is scheduled by jump type, and its
 * remaining time is kept across pause and resume.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.slopecard.SlopeCardView;
import com.tencent.ams.fusion.widget.slopeslide.SlopeSlideView;
import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.qqlive.ona.protocol.jce.SplashAdEggLightInteractionItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdHotAreaItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdLightInteractionItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdSlidePathItem;
import com.tencent.qqlive.ona.protocol.jce.SplashLightInteractionCommonItem;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
角阶卡片
 */
public class SlopeCardInteractive extends QADLightInteractive implements SlopeCardView.EndCardClickListener {
    private final static String TAG = "SlopeCardInteractive";
    // 默认得标题
    private static final String DEFAULT_TITLE = "前倾手机或上滑";
    // 默认得文案
    private static final String DEFAULT_DESC = "跳转详情页或第三方应用";

    /**
     * Sub-items commonItem, slidePathItem and eggItem are dereferenced without null checks, so
     * this item must satisfy effect(); hotAreaItem is the one sub-item treated as optional.
     */
    private final SplashAdSlideLightInteractionItem mItem;

    /**
     * Created once in initView and added to the parent; every lifecycle override dereferences it.
     */
    private SlopeCardView mView;

    // 交互结果标志位
    private boolean mResult = false;
    // 成功交互类型
    @SlopeSlideView.InteractType
    private int mResultType = -1;
    // 是否已开始旋转
    private boolean mHasStartRotation;
    // 当前旋转角度
    private float mCurRotationAngle;
    // 上划的向上位移
    private float mSlideOffsetHigh = 0f;
    // 是否已开始滑动
    private boolean mHasStartSlide;
    // 滑动起始坐标
    private Point mSlideStartPoint;
    // 是否已跳转
    private boolean mHasJump = false;
    // 自动跳转已经经过的时长
    private long mPassAutoJumpTime;
    /**
     * Full auto-jump delay in milliseconds, converted from the egg item's seconds value;
     * resumeAutoJump subtracts the accumulated elapsed time from it.
     */
    private long mInitAutoJumpDelayTimeMs;
    // 开始自动跳转得时间戳
    private long mStartAutoJumpTime;
    // 是否已经上报了交互结果
    private boolean mHasReportAdTurn = false;
    // 是否已经暂停了自动跳转
    private boolean mHasPauseAutoJump = false;

    // 线宽 dp
    private static final int SLIDE_PATH_WIDTH = 8;

    /**
     * mItem must be assigned before initView runs, because initView reads it; an order info that
     * fails effect() would throw here on the chained field reads.
     */
    public SlopeCardInteractive(@NonNull FrameLayout parent, @NonNull QADSplashAdLoader loader) {
        super(parent, loader);
        mItem = mOrderInfo.lightInteractionItem.slideItem;
        SplashLightInteractionCommonItem commonItem = mItem.commonItem;
        setStartEndTime(commonItem.startTime, commonItem.endTime);
        QAdLog.i(TAG, "mItem: " + getItemLog());
        initView();
    }

    /**
     * True just when the interaction type is 12 and the slide item plus its common, slide-path and
     * egg sub-items are all non-null; a null order info gives false.
     */
    public static boolean effect(SplashAdOrderInfo adOrderInfo) {
        if (adOrderInfo != null
                && adOrderInfo.lightInteractionItem != null
                && adOrderInfo.lightInteractionItem.lightInteractionType == 12
                && adOrderInfo.lightInteractionItem.slideItem != null
                && adOrderInfo.lightInteractionItem.slideItem.commonItem != null
                && adOrderInfo.lightInteractionItem.slideItem.slidePathItem != null
                && adOrderInfo.lightInteractionItem.slideItem.eggItem != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when effect() fails; otherwise the card icon URL then the
     * egg icon URL, added as they are even if null.
     */
    public static ArrayList<String> getIconUrls(SplashAdOrderInfo adOrderInfo) {
        if (!effect(adOrderInfo)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(adOrderInfo.lightInteractionItem.slideItem.iconUrl);
        list.add(adOrderInfo.lightInteractionItem.slideItem.eggItem.iconUrl);
        return list;
    }

    /**
     * Builds a multi-line debug dump of the config; only hotAreaItem is null-checked, matching its
     * optional use in initView.
     */
    private String getItemLog() {
        return "commonItem.title = " + mItem.commonItem.title
                + ", \nmItem.commonItem.desc = " + mItem.commonItem.desc
                + ", \nmItem.commonItem.zipUrlStr = " + mItem.commonItem.zipUrlStr
                + ", \nmItem.commonItem.startTime = " + mItem.commonItem.startTime
                + ", \nmItem.commonItem.endTime = " + mItem.commonItem.endTime
                + ", \nmItem.slidePathItem.slidePathColor = " + mItem.slidePathItem.slidePathColor
                + ", \nmItem.slidePathItem.showSlidePath = " + mItem.slidePathItem.showSlidePath
                + ", \nmItem.slidePathItem.slidePathAccuracy = " + mItem.slidePathItem.slidePathAccuracy
                + ", \nmItem.slopeRotationThreshold = " + mItem.slopeRotationThreshold
                + ", \nmItem.iconUrl = " + mItem.iconUrl
                + (mItem.hotAreaItem == null ? ", \nmItem.hotAreaItem = null"
                : ", \nmItem.hotAreaItem.hotAreaMarginBottom = " + mItem.hotAreaItem.hotAreaMarginBottom
                + ", \nmItem.hotAreaItem.hotAreaMarginLeft = " + mItem.hotAreaItem.hotAreaMarginLeft
                + ", \nmItem.hotAreaItem.hotAreaMarginRight = " + mItem.hotAreaItem.hotAreaMarginRight
                + ", \nmItem.hotAreaItem.hotAreaHeight = " + mItem.hotAreaItem.hotAreaHeight);
    }

    /**
     * Title and subtitle fall back to the defaults when null or empty; the hot area and slide-path
     * settings are applied only when present, while the 8 dp stroke width is always set.
     */
    private void initView() {
        mView = new SlopeCardView(mContext);
        mView.setTitle(!TextUtils.isEmpty(mItem.commonItem.title) ? mItem.commonItem.title : DEFAULT_TITLE);
        mView.setSubTitle(!TextUtils.isEmpty(mItem.commonItem.desc) ? mItem.commonItem.desc : DEFAULT_DESC);
        mView.setIconBackBitmap(InteractiveHelper.getIconBitmap(mItem.iconUrl));
        mView.setIconBitmap(InteractiveHelper.getIconBitmap(mItem.eggItem.iconUrl));
        mView.setJumpTipsText(mItem.eggItem.jumpTips);
        mView.setRotationThreshold(mItem.slopeRotationThreshold);
        if (mItem.hotAreaItem != null) {
            mView.setHotAreaWithDp(mItem.hotAreaItem.hotAreaMarginLeft, mItem.hotAreaItem.hotAreaMarginRight, mItem.hotAreaItem.hotAreaMarginBottom, mItem.hotAreaItem.hotAreaHeight);
        }
        // 单位为 dp
        mView.setStrokeWidthDp(SLIDE_PATH_WIDTH);
        if (mItem.slidePathItem != null) {
            // Falls back to white when the configured color string cannot be parsed by
            // QADUtil.parseColor.
            mView.setStrokeColor(QADUtil.parseColor(mItem.slidePathItem.slidePathColor, Color.WHITE));
            // 单位为 dp
            mView.setSlideThresholdWithDp(mItem.slidePathItem.slidePathAccuracy);
            mView.setEnableShowStroke(mItem.slidePathItem.showSlidePath);
        }
        mView.setOnSlopeSlideInteractListener(mListener);
        mView.setEndCardClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Fills the parent in both directions, so the card view covers the whole splash container.
        mParentLayout.addView(mView, layoutParams);
    }

    @NonNull
    @Override
    public View getView() {
        return mView;
    }

    private final SlopeSlideView.OnSlopSlideInteractListener mListener = new SlopeSlideView.OnSlopSlideInteractListener() {
        @Override
        public void onInteractProgress(float angle) {
            // Keeps the largest angle seen, so the reported forward_degrees is the peak: angles
            // 10, 25, 18 leave 25.
            if (mCurRotationAngle < angle) {
                mCurRotationAngle = angle;
            }
            QAdLog.d(TAG, "onInteractProgress() angle: " + angle + ", mCurRotationAngle: " + mCurRotationAngle);
        }

        @Override
        public void onInteractFinish(@SlopeSlideView.InteractType int type, boolean result, Point point) {
            SlopeCardInteractive.this.onInteractFinish(type, result, point);
        }

        // Sensor errors get no handling here; the interaction simply has no rotation data.
        @Override
        public void onSensorError() {

        }

        @Override
        public void onInteractResult(@SlopeSlideView.InteractType int type, boolean result, @SlopeSlideView.Reason int reason, Point point, float angle) {
            QAdLog.d(TAG, "onInteractResult() type: " + type + ", result: " + result + ", reason: " + reason + ", point: " +point
            + ", angle: " + angle);
            // Once a success is stored, later results are ignored; failures are not latched, so
            // each new failure overwrites mResult and mResultType until a success arrives.
            if (mResult) {
                return;
            }
            mResult = result;
            mResultType = type;
            if (result) {
                SlopeCardInteractive.this.onInteractSuccess();
            }
        }

        @Override
        public void onInteractStart(@SlopeSlideView.InteractType int type, Point point) {
            SlopeCardInteractive.this.onInteractStart(type, point);
        }

        @Override
        public void onAnimatorStart() {
            // Exposure is reported when the card animation starts, not when the view is built.
            reportCardVrExposure();
        }

        @Override
        public void onAnimatorFinish() {
            // The egg-page auto-jump is armed only after the animation finishes.
            handleEggPageLogic();
        }
    };

    /**
     * Type 2 is handled as the slide gesture throughout. The upward offset is start y minus end y,
     * because screen y grows downward: start 1500 px, end 1200 px gives 300 px. Without a recorded
     * start point, the previous value (initially 0) stays.
     */
    private void onInteractFinish(@SlopeSlideView.InteractType int type, boolean result, Point point) {
        if (type == 2 && point != null && mSlideStartPoint != null) {
            mSlideOffsetHigh = mSlideStartPoint.y - point.y;
        }
        QAdLog.d(TAG, "onInteractFinish() type: " + type + ", point: " + point + ", mSlideOffsetHigh: " + mSlideOffsetHigh);
    }

    /**
     * Any type other than 2 counts as rotation; each new slide start with a point replaces the
     * stored start point.
     */
    private void onInteractStart(@SlopeSlideView.InteractType int type, Point point) {
        QAdLog.d(TAG, "onInteractStart() type: " + type + ", point: " + point);
        if (type == 2) {
            mHasStartSlide = true;
        } else {
            mHasStartRotation = true;
        }
        if (type == 2 && point != null) {
            mSlideStartPoint = point;
        }
    }

    /**
     * Pending callbacks are removed first, then the result is reported once before the splash is
     * paused and the VR page id is switched to the bonus page.
     */
    private void onInteractSuccess() {
        removeCallbacks();
        // 先上报交互结果
        doReportLightInteractiveResult(getReportLightInteractiveMap());
        if (mInteractiveResultAction != null) {
            mInteractiveResultAction.pauseSplash();
            mInteractiveResultAction.reportClick();
            mInteractiveResultAction.setVrPageId("page_ad_splash_bonus");
        }
        // Vibration is skipped when the common item forbids it.
        if (!mItem.commonItem.forbidVibrate) {
            QADUtil.vibrate(mContext);
        }
    }

    /**
     * Auto jumps pass isClick false, so no click view is attached.
     */
    private Runnable mAutoJumpRunnable = new Runnable() {
        @Override
        public void run() {
            jump(false);
        }
    };

    @Override
    protected JSONObject getEggPageChildJson() {
        return null;
    }

    /**
     * Jump types 0, 1 and 3 arm the auto jump; any other type, such as 2, schedules nothing and
     * leaves mStartAutoJumpTime at 0. Example: autoJumpDelayTime 2.5 gives 2500 ms.
     */
    private void handleEggPageLogic() {
        SplashAdEggLightInteractionItem eggLightInteractionItem = mItem.eggItem;

        int jumpType = eggLightInteractionItem.jumpType;
        // 这里要先做一下单位转换，成了ms
        mInitAutoJumpDelayTimeMs = (long) (eggLightInteractionItem.autoJumpDelayTime * 1000f);
        QAdLog.i(TAG, "handleEggPageLogic, jumpType:" + jumpType + ", autoJumpDelayTimeMs:" + mInitAutoJumpDelayTimeMs);
        switch (jumpType) {
            case 1:
            case 3:
            case 0:
                QAdThreadManager.INSTANCE.execOnUiThreadDelay(mAutoJumpRunnable, mInitAutoJumpDelayTimeMs);
                // The start time is taken after posting; pauseAutoJump treats a value above 0 as
                // proof that the auto jump was armed.
                mStartAutoJumpTime = SystemClock.elapsedRealtime();
                break;
        }
    }

    /**
     * End-card clicks act only for jump types 2 and 3, so type 3 allows both an auto jump and a
     * click, whichever happens first.
     */
    @Override
    public void onClick(float x, float y) {
        int jumpType = mItem.eggItem.jumpType;
        QAdLog.i(TAG, "onClick, jumpType:"+jumpType);
        switch (jumpType) {
            case 2:
            case 3:
                QAdLog.i(TAG, "onClick, x:"+x+", y:"+y);
                // 点击上报
                reportCardVrClick();
                jump(true);
                break;
        }
    }

    /**
     *
     *
     * @param isClick 是否是点击跳转
     */
    private void jump(boolean isClick) {
        // The first jump, whether auto or by click, sets this flag, and every later call becomes a
        // no-op.
        if (mHasJump) {
            return;
        }
        mHasJump = true;

        if (mInteractiveListener != null) {
            LightInteractiveExtInfo extInfo = new LightInteractiveExtInfo();
            // The listener is told not to report a click, and receives the card view only for
            // click jumps and null for auto jumps.
            extInfo.setDisallowReportClick(true);
            extInfo.setClickView(isClick ? mView : null);
            // Passes the stored result, which is still false if the user never succeeded before
            // the jump.
            mInteractiveListener.onInteractiveResult(mResult, extInfo);
        }
    }

    @Override
    protected void onResumeLightInteractive() {
        mView.resumeAnimation();
        // Animation resumes before the auto-jump countdown restarts.
        resumeAutoJump();
    }

    @Override
    public void onPauseLightInteractive() {
        mView.pauseAnimation();
        // Pausing the auto jump saves how much of the delay has already elapsed.
        pauseAutoJump();
    }

    @Override
    protected void onStartLightInteractive() {
        QAdLog.d(TAG, "onStartLightInteractive");
        mView.start();
    }

    @Override
    protected void onStopLightInteractive() {
        QAdLog.d(TAG, "onStopLightInteractive");
        mView.stopAnimation();
        // Detaching the listener after stopping keeps late view callbacks from changing state or
        // sending reports.
        mView.setOnSlopeSlideInteractListener(null);
    }

    /**
     * Skips when stopped, already jumped, or never armed. Example: a 3000 ms delay armed at 10000
     * and paused at 11200 adds 1200 to the elapsed total.
     */
    private void pauseAutoJump() {
        if (isStop) {
            QAdLog.i(TAG, "pauseAutoJump, isStop");
            return;
        }
        if (mHasJump) {
            QAdLog.i(TAG, "pauseAutoJump, hasJump");
            return;
        }
        if (mStartAutoJumpTime <= 0) {
            QAdLog.i(TAG, "pauseAutoJump, not auto jump");
            return;
        }
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mAutoJumpRunnable);
        mPassAutoJumpTime += (SystemClock.elapsedRealtime() - mStartAutoJumpTime);
        mHasPauseAutoJump = true;
        QAdLog.i(TAG, "pauseAutoJump, mPassAutoJumpTime:" + mPassAutoJumpTime);
    }

    private void resumeAutoJump() {
        if (mHasJump) {
            QAdLog.i(TAG, "resumeAutoJump, hasJump");
            return;
        }
        if (!mHasPauseAutoJump) {
            QAdLog.i(TAG, "resumeAutoJump, not pause auto jump");
            return;
        }
        // Remaining time is clamped at 0: continuing the example, 3000 − 1200 gives 1800 ms; if
        // the elapsed total exceeded the delay, the jump is posted with no delay.
        long leftAutoJumpTime = Math.max(mInitAutoJumpDelayTimeMs - mPassAutoJumpTime, 0L);
        QAdLog.i(TAG, "resumeAutoJump, leftAutoJumpTime:" + leftAutoJumpTime);
        // Removing before posting keeps at most one pending copy of the runnable.
        QAdThreadManager.INSTANCE.removeCallBackOnUiThread(mAutoJumpRunnable);
        QAdThreadManager.INSTANCE.execOnUiThreadDelay(mAutoJumpRunnable, leftAutoJumpTime);
        // The clock restarts here so the next pause adds only the time since this resume.
        mStartAutoJumpTime = SystemClock.elapsedRealtime();
        mHasPauseAutoJump = false;
    }

    @Override
    protected void doReportLightInteractiveResult(Map<String, Object> dataMap) {
        // The first call sends the report and every later call is ignored, so success and any
        // later caller cannot double-report.
        if (mHasReportAdTurn) {
            return;
        }
        mHasReportAdTurn = true;
        super.doReportLightInteractiveResult(dataMap);
    }

    @Override protected Map<String, Object> getReportLightInteractiveMap() {
		QAdLog.d(TAG, "getReportLightInteractiveMap");
        Map<String, Object> map = new HashMap<>();
        map.put("turn_result", mResult ? 1 : 0);
        // Both fields are derived from the same end type returned by the base class.
        map.put("turn_fail_reason", getFailReason(getAdPlayEndType()));
        map.put("turn_end_status", getTurnStatus(getAdPlayEndType()));
        map.put("ad_act_type", 1024);
        // 设置阈值
        map.put("forward_degrees_threshold", mItem.slopeRotationThreshold);
        // 设置角度
        if (mHasStartRotation) {
            // Added only once rotation has started, so a pure slide reports no angle.
            map.put("forward_degrees", mCurRotationAngle);
        }
        // 设置上划阈值
        map.put("slide_high_threshold", mItem.slidePathItem.slidePathAccuracy);
        // 设置上划高度
        map.put("slide_high", Utils.px2dp(mSlideOffsetHigh));
        return map;
    }

    /**
     * Success takes priority by gesture: rotation gives 4 and slide gives 5. Otherwise end type 1
     * gives 2, 9 gives 3, and any other type gives 1. Example: no success with end type 9 gives 3.
     */
    private int getTurnStatus(int endType) {
        if (mResult && mResultType == 1) {
            return TurnStatus.SUCCESS_ROTATION;
        }

        if (mResult && mResultType == 2) {
            return TurnStatus.SUCCESS_SLIDE;
        }


        if (endType == 1) {
            return TurnStatus.USER_SKIP;
        } else if (endType == 9) {
            return TurnStatus.FULL_SCREEN_CLICK;
        }

        return TurnStatus.NORMAL;
    }

    /**
     *
     * 事件上报兼容
     * 0 - 成功 Success
     * 1 - 其他 Other
     * 2 - 没达到角度 DegreesNotEnough
     * 3 - 没达到向上滑动的高度 SlideNotEnough
     * 4 - 旋转与上划都已开始但未成功 HasDegreesButSlideNotEnough
     * 5 - 用户无操作 UserNoOperation
     * 6 - 用户手动跳过 UserSkip
     */
    private int getFailReason(int endType) {
        // Checks run in this order: success, user skip (end type 1), both gestures started,
        // neither started, then slide only or rotation only. Example: only a slide started, end
        // type 0, gives 3.
        if (mResult) {
            return FailReason.SUCCESS;
        }
        // 手动关闭
        if (endType == 1) {
            return FailReason.USER_SKIP;
        }
        // 两个都有启动，但是都没成功
        if (mHasStartSlide && mHasStartRotation) {
            return FailReason.HAS_DEGREES_BUT_SLIDE_NOT_ENOUGH;
        }
        // 两个都没启动
        if (!mHasStartSlide && !mHasStartRotation) {
            return FailReason.USER_NO_OPERATION;
        }
        // 只有上划启动
        if (mHasStartSlide) {
            return FailReason.SLIDE_NOT_ENOUGH;
        }
        // 只有角度启动
        if (mHasStartRotation) {
            return FailReason.DEGREES_NOT_ENOUGH;
        }
        // 兜底
        return FailReason.OTHER;
    }

    /**
     * Values sent as turn_end_status, as chosen by getTurnStatus.
     */
    private @interface TurnStatus {
        int NORMAL = 1;
        int USER_SKIP = 2;
        int FULL_SCREEN_CLICK = 3;
        int SUCCESS_ROTATION = 4;
        int SUCCESS_SLIDE = 5;
    }

    /**
     * Values sent as turn_fail_reason, matching the list in the getFailReason doc comment.
     */
    private @interface FailReason {
        int SUCCESS = 0;
        int OTHER = 1;
        int DEGREES_NOT_ENOUGH = 2;
        int SLIDE_NOT_ENOUGH = 3;
        int HAS_DEGREES_BUT_SLIDE_NOT_ENOUGH = 4;
        int USER_NO_OPERATION = 5;
        int USER_SKIP = 6;
    }

    private void reportCardVrExposure() {
        // Both the origin and the effective exposure use the same parameters, the action-button
        // click params plus ad_act_type 1014, under the element id ad_cartoon.
        QAdVrReportParams params = new QAdVrReportParams.Builder()
                .addParams(VRParamParseUtils.getActionButtonClickParams(mOrderInfo))
                .addParam("ad_act_type", 1014)
                .build();
        // 原点位曝光上报
        QAdVrReport.reportOriginExposureWithId(mView, params, "ad_cartoon");
        // 有效曝光上报
        QAdVrReport.reportEffectExposureWithId(mView, params, "ad_cartoon");
    }

    private void reportCardVrClick() {
        // Reports a click on the card view with no extra parameters.
        QAdVrReport.reportClickWithParams(mView, null);
    }
}
