/*
 * Runs a splash interaction for light interaction type 9 that succeeds either by tilting the phone
 * forward or by swiping up. The constructor copies the slide item, logs it, and builds a
 * SlopeSlideView with title, subtitle, icon, rotation threshold, optional hot area and slide path,
 * then attaches it full-size to the parent. The listener keeps the largest tilt angle, the swipe
 * start point and distance, and the first result with its gesture type. Animation end posts that
 * result to the interactive listener on the UI thread. getReportLightInteractiveMap combines this
 * state with the inherited success flag and ad end type into fail-reason and end-status codes.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.slopeslide.SlopeSlideView;
import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 世界杯开屏倾斜手机+上滑交互样式
 */
public class WorldCupSlopeSlideInteractive extends QADLightInteractive {

    private static final String TAG = "WorldCupSlopeSlideInteractive";

    private SlopeSlideView mView;
    /**
     * Null until the first onInteractResult; later results are ignored, so the first one decides
     * what onAnimatorFinish passes on.
     */
    private Boolean mResult; //为了给onAnimatorFinish的结果
    /**
     * Stays -1 until a result arrives, so the branches in getFailReason and getTurnStatus that
     * test it for 1 or 2 do not match before then.
     */
    private @SlopeSlideView.InteractType
    int mResultType = -1; //记录最终成功的交互类型
    private static final String DEFAULT_TITLE = "前倾手机或上滑"; // 默认的标题
    private static final String DEFAULT_DESC = "跳转详情页或第三方应用"; // 默认的描述
    private float mSlideOffsetY = 0f;//移动距离偏移量
    private float mCurRotationAngle;//当前最大旋转角度
    private boolean mHasStartRotation;//是否开始倾斜
    private boolean mHasStartSlide;//是否上滑
    /**
     * Set only when a swipe starts with a non-null point; onInteractFinish needs it to compute the
     * offset.
     */
    private Point mSlideStartPoint;//开始上滑的点位

    /**
     * The callbacks read mItem only when they fire, which is after the constructor has assigned
     * it, even though mItem is declared below.
     */
    private final SlopeSlideView.OnSlopSlideInteractListener mListener
            = new SlopeSlideView.OnSlopSlideInteractListener() {
        @Override
        public void onAnimatorStart() {
        }

        @Override
        public void onAnimatorFinish() {
            QAdThreadManager.INSTANCE.execOnUiThread(() -> {
                if (mInteractiveListener != null) {
                    mInteractiveListener.onInteractiveResult(mResult, null);
                }
            });
        }

        @Override
        public void onInteractStart(@SlopeSlideView.InteractType int type, Point point) {
            WorldCupSlopeSlideInteractive.this.onInteractStart(type, point);
        }

        @Override
        public void onInteractProgress(float angle) {
            // Keeps the peak angle, so a tilt that goes back still reports its maximum; for
            // example, 12, 25, 18 leaves 25.
            if (mCurRotationAngle < angle) {
                mCurRotationAngle = angle;
            }
            QAdLog.d(TAG, "onInteractProgress() angle: " + angle
                    + ", mCurRotationAngle: " + mCurRotationAngle);
        }

        @Override
        public void onInteractResult(@SlopeSlideView.InteractType int type, boolean result, @SlopeSlideView.Reason int reason, Point point,
                                     float score) {
            QAdLog.d(TAG, "onInteractResult() type: " + type
                    + ", result: " + result
                    + ", reason: " + reason
                    + ", point: " + point
                    + ", angle: " + score);
            // The vibration below therefore happens at most once, and only for a successful first
            // result when vibration is not forbidden.
            if (mResult != null) {
                return;
            }
            mResult = result;
            mResultType = type;
            //震动
            if (result && !mItem.commonItem.forbidVibrate) {
                QADUtil.vibrate(mContext);
            }
        }

        @Override
        public void onInteractFinish(@SlopeSlideView.InteractType int type, boolean result, Point point) {
            WorldCupSlopeSlideInteractive.this.onInteractFinish(type, result, point);
        }

        @Override
        public void onSensorError() {
        }
    };

    private final SplashAdSlideLightInteractionItem mItem;

    public WorldCupSlopeSlideInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader loader) {
        super(parentLayout, loader);
        // Reads commonItem without null checks, so the order must pass effect first.
        mItem = mOrderInfo.lightInteractionItem.slideItem;
        setStartEndTime(mItem.commonItem.startTime, mItem.commonItem.endTime);
        QAdLog.i(TAG, "mItem: " + getItemLog());
        initView();
    }

    /**
     * Requires type 9 with slide item, common item and slide path present; the hot area is
     * optional, and initView and getItemLog check it before use.
     */
    public static boolean effect(SplashAdOrderInfo ad) {
        if (ad != null && ad.lightInteractionItem != null
                && ad.lightInteractionItem.lightInteractionType == 9
                && ad.lightInteractionItem.slideItem != null
                && ad.lightInteractionItem.slideItem.commonItem != null
                && ad.lightInteractionItem.slideItem.slidePathItem != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStartLightInteractive() {
        QAdLog.d(TAG, "onStartLightInteractive");
        mView.start();
    }

    @Override
    public void onPauseLightInteractive() {
        mView.pauseAnimation();
    }

    @Override
    protected void onResumeLightInteractive() {
        mView.resumeAnimation();
    }

    @Override
    protected void onStopLightInteractive() {
        QAdLog.d(TAG, "onStopLightInteractive");
        mView.stopAnimation();
        // Detaching the listener stops late events from changing the recorded result after stop.
        mView.setOnSlopeSlideInteractListener(null);
    }

    @Override
    protected JSONObject getEggPageChildJson() {
        return null;
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        QAdLog.d(TAG, "getReportLightInteractiveMap");
        Map<String, Object> reportParams = new HashMap<>();

        reportParams.put("turn_result", hasInteractSuccess ? 1 : 0);
        reportParams.put("turn_fail_reason", getFailReason(getAdPlayEndType()));
        reportParams.put("turn_end_status", getTurnStatus(getAdPlayEndType()));
        reportParams.put("ad_act_type", 1024);

        reportParams.put("forward_degrees_threshold",
                mItem.slopeRotationThreshold);
        // forward_degrees is sent only once a tilt has started, so a user who only swipes sends no
        // angle.
        if (mHasStartRotation) {
            reportParams.put("forward_degrees", mCurRotationAngle);
        }
        // Sends the configured accuracy as is, 0 when unset, with no default applied.
        reportParams.put("slide_high_threshold",
                mItem.slidePathItem.slidePathAccuracy);
        // mSlideOffsetY stays 0 unless a swipe finished with both its points known.
        reportParams.put("slide_high", Utils.px2dp(mSlideOffsetY));
        return reportParams;
    }

    @Override
    @NonNull
    public View getView() {
        return mView;
    }

    /**
     * Checks run in order and the first match wins: success, then end type 1, then both gestures
     * started, then neither; only after that is mResultType consulted. For example, no success,
     * end type 0, only a swipe started and mResultType 2 gives SLIDE_NOT_ENOUGH (3); the same case
     * with mResultType still -1 gives OTHER (1).
     */
    private int getFailReason(int adPlayEndType) {
        int failReason = FailReason.OTHER;
        if (hasInteractSuccess) {
            failReason = FailReason.SUCCESS;
        } else if (adPlayEndType == 1) {
            failReason = FailReason.USER_SKIP;
        } else if (mHasStartSlide && mHasStartRotation) {
            failReason = FailReason.HAS_DEGREES_BUT_SLIDE_NOT_ENOUGH;
        } else if (!mHasStartSlide && !mHasStartRotation) {
            failReason = FailReason.USER_NO_OPERATION;
        } else if (mResultType == 1 && !mHasStartSlide) {
            failReason = FailReason.DEGREES_NOT_ENOUGH;
        } else if (mResultType == 2 && !mHasStartRotation) {
            failReason = FailReason.SLIDE_NOT_ENOUGH;
        }
        return failReason;
    }

    private int getTurnStatus(int adPlayEndType) {
        int turnStatus;
        // A success is split by the winning gesture type, 1 for tilt and 2 for swipe. A success
        // with mResultType still -1 falls through to the end-type checks, where 1 maps to
        // USER_SKIP, 9 to FULL_SCREEN_CLICK, and anything else to NORMAL.
        if (hasInteractSuccess && mResultType == 1) {
            turnStatus = TurnStatus.SUCCESS_ROTATION;
        } else if (hasInteractSuccess && mResultType == 2) {
            turnStatus = TurnStatus.SUCCESS_SLIDE;
        } else if (adPlayEndType == 1) {
            turnStatus = TurnStatus.USER_SKIP;
        } else if (adPlayEndType == 9) {
            turnStatus = TurnStatus.FULL_SCREEN_CLICK;
        } else {
            turnStatus = TurnStatus.NORMAL;
        }
        return turnStatus;
    }

    /**
     * Annotation types used only as holders for the integer codes written into the report map.
     */
    private @interface FailReason {
        int SUCCESS = 0;
        int OTHER = 1; // 其他情况
        int DEGREES_NOT_ENOUGH = 2; // 摇一摇没到角度
        int SLIDE_NOT_ENOUGH = 3; // 上滑没到距离
        int HAS_DEGREES_BUT_SLIDE_NOT_ENOUGH = 4; // 摇一摇到角度&上滑没到距离
        int USER_NO_OPERATION = 5; // 用户无操作
        int USER_SKIP = 6; //用户主动跳过
    }

    private @interface TurnStatus {
        int NORMAL = 1; //正常播放结束，既不触发正反馈，也不点击
        int USER_SKIP = 2; //用户主动跳过
        int FULL_SCREEN_CLICK = 3; //片尾点击
        int SUCCESS_ROTATION = 4; //交互成功-摇一摇
        int SUCCESS_SLIDE = 5; //交互成功-上滑
    }

    private void initView() {
        mView = new SlopeSlideView(mContext);

        // An empty title or description falls back to the defaults above.
        mView.setTitle(!TextUtils.isEmpty(mItem.commonItem.title) ? mItem.commonItem.title : DEFAULT_TITLE);
        mView.setSubTitle(!TextUtils.isEmpty(mItem.commonItem.desc) ? mItem.commonItem.desc : DEFAULT_DESC);
        mView.setIconBitmap(InteractiveHelper.getIconBitmap(mItem.iconUrl));
        mView.setRotationThreshold(mItem.slopeRotationThreshold);

        // Without a hot area config, setHotAreaWithDp is not called at all.
        if (mItem.hotAreaItem != null) {
            mView.setHotAreaWithDp(mItem.hotAreaItem.hotAreaMarginLeft,
                    mItem.hotAreaItem.hotAreaMarginRight,
                    mItem.hotAreaItem.hotAreaMarginBottom,
                    mItem.hotAreaItem.hotAreaHeight);
        }

        if (mItem.slidePathItem != null) {
            // White is passed to parseColor as the fallback color for the configured path color.
            mView.setStrokeColor(QADUtil.parseColor(mItem.slidePathItem.slidePathColor, Color.WHITE));
            // The view takes this threshold in dp, while the report sends the same raw number.
            mView.setSlideThresholdWithDp(mItem.slidePathItem.slidePathAccuracy);
            mView.setEnableShowStroke(mItem.slidePathItem.showSlidePath);
        }
        // The listener is set before the view is attached to the parent.
        mView.setOnSlopeSlideInteractListener(mListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParentLayout.addView(mView, layoutParams);
    }

    private void onInteractStart(@SlopeSlideView.InteractType int type, Point point) {
        QAdLog.d(TAG, "onInteractStart() type: " + type + ", point: " + point);
        // 2 为上滑，其余为倾斜
        if (type == 2) {
            mHasStartSlide = true;
        } else {
            mHasStartRotation = true;
        }
        if (type == 2) {
            // A null point leaves any earlier start point in place.
            if (point != null) {
                mSlideStartPoint = point;
            }
        }
    }

    private void onInteractFinish(@SlopeSlideView.InteractType int type, boolean result, Point point) {
        if (type == 2) {
            if (point != null && mSlideStartPoint != null) {
                // An upward swipe gives a positive offset: start y 1600 and end y 1300 give 300
                // pixels, which the report converts with px2dp.
                mSlideOffsetY = mSlideStartPoint.y - point.y;
            }
        }
        QAdLog.d(TAG, "onInteractFinish() type: " + type
                + ", point: " + point + ", mSlideOffsetY: " + mSlideOffsetY);
    }

    /**
     * Builds a multi-line dump of the item for the constructor's log; commonItem and slidePathItem
     * are dereferenced directly because effect requires them.
     */
    private String getItemLog() {
        StringBuilder log = new StringBuilder();
        log.append("commonItem.title = ").append(mItem.commonItem.title)
                .append(", \n").append("mItem.commonItem.desc = ").append(mItem.commonItem.desc)
                .append(", \n").append("mItem.commonItem.zipUrlStr = ").append(mItem.commonItem.zipUrlStr)
                .append(", \n").append("mItem.commonItem.startTime = ").append(mItem.commonItem.startTime)
                .append(", \n").append("mItem.commonItem.endTime = ").append(mItem.commonItem.endTime)
                .append(", \n").append("mItem.slidePathItem.slidePathColor = ").append(mItem.slidePathItem.slidePathColor)
                .append(", \n").append("mItem.slidePathItem.showSlidePath = ").append(mItem.slidePathItem.showSlidePath)
                .append(", \n").append("mItem.slidePathItem.slidePathAccuracy = ").append(mItem.slidePathItem.slidePathAccuracy)
                .append(", \n").append("mItem.slopeRotationThreshold = ").append(mItem.slopeRotationThreshold)
                .append(", \n").append("mItem.iconUrl = ").append(mItem.iconUrl);
        // 热区配置可能为空
        if (mItem.hotAreaItem != null) {
            log.append(", \n").append("mItem.hotAreaItem.hotAreaMarginBottom = ").append(mItem.hotAreaItem.hotAreaMarginBottom)
                    .append(", \n").append("mItem.hotAreaItem.hotAreaMarginLeft = ").append(mItem.hotAreaItem.hotAreaMarginLeft)
                    .append(", \n").append("mItem.hotAreaItem.hotAreaMarginRight = ").append(mItem.hotAreaItem.hotAreaMarginRight)
                    .append(", \n").append("mItem.hotAreaItem.hotAreaHeight = ").append(mItem.hotAreaItem.hotAreaHeight);
        }
        return log.toString();
    }

}
