/*
 * Runs a swipe-up splash interaction for light interaction type 7. The constructor reads the slide
 * item from the order info, builds a WorldCupSlideView with icon, hot area, threshold and text,
 * and adds it full-size to the parent layout. The view's callback records the start Y, the success
 * flag and the swipe distance, and reports the result once on success. When the animation ends,
 * the outcome is posted to the interactive listener on the UI thread. onAdPlayEnd covers the cases
 * where no success report was sent, and stop detaches the callback.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.ams.fusion.widget.worldcupslide.WorldCupSlideView;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WordCupSlideInteractive extends QADLightInteractive {

    private static final String TAG = "WordCupSlideInteractive@";

    /**
     * 上滑插卡
     */
    private WorldCupSlideView mSlideView;

    /**
     * 标示是否上滑成功
     */
    private boolean mIsSlideSuccess;

    /**
     * 记录上滑的高度
     */
    private float mSlideOffsetHigh = 0f;

    /**
     * 上滑交互配置
     */
    private SplashAdSlideLightInteractionItem mSlideItem = mOrderInfo.lightInteractionItem.slideItem;

    /**
     * 用来计算上滑偏移的Y值
     */
    private float mStartY = 0f;

    /**
     * 是否正处于上滑中
     */
    private boolean mIsSliding;

    /**
     * 是否经过后台
     */
    private boolean mIsBackGround;

    /**
     * 是否上报过滑动结果
     */
    private boolean mHasReportSlideResult;

    /**
     * Field initialisers such as mSlideItem and mCallBack run after super() and before this body.
     * So mSlideItem reads mOrderInfo as the superclass left it, and mCallBack is already assigned
     * when initView hands it to the view. The body dereferences commonItem without checks, so
     * construct only for orders that pass effect.
     */
    public WordCupSlideInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader loader) {
        super(parentLayout, loader);
        setStartEndTime(mSlideItem.commonItem.startTime, mSlideItem.commonItem.endTime);
        initView();
    }

    /**
     * True only for interaction type 7 with the slide item and its common, hot-area and slide-path
     * parts all present; the constructor and getReportLightInteractiveMap dereference these
     * without checks.
     */
    public static boolean effect(SplashAdOrderInfo mOrderInfo) {
        if (mOrderInfo != null && mOrderInfo.lightInteractionItem != null
                && mOrderInfo.lightInteractionItem.lightInteractionType == 7
                && mOrderInfo.lightInteractionItem.slideItem != null
                && mOrderInfo.lightInteractionItem.slideItem.commonItem != null
                && mOrderInfo.lightInteractionItem.slideItem.hotAreaItem != null
                && mOrderInfo.lightInteractionItem.slideItem.slidePathItem != null) {
            return true;
        }
        return false;
    }

    public static boolean effectIconUrl(SplashAdOrderInfo mOrderInfo) {
        return effect(mOrderInfo) && !TextUtils.isEmpty(mOrderInfo.lightInteractionItem.slideItem.iconUrl);
    }

    /**
     * Returns null both when the order fails effect and when the icon URL is empty.
     */
    public static String getIconUrl(SplashAdOrderInfo mOrderInfo) {
        if (effectIconUrl(mOrderInfo)) {
            return mOrderInfo.lightInteractionItem.slideItem.iconUrl;
        }
        return null;
    }

    private void addSlideView() {
        // 上滑插卡
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParentLayout.addView(mSlideView, layoutParams);
    }

    /**
     * Without config the hot area is the whole screen. With config, left and right are inset by
     * the converted margins, and the area becomes a band ending the converted bottom margin above
     * the screen bottom and reaching up by the converted height. For example, screen height 2340
     * with converted bottom margin 100 and height 300 gives bottom 2240 and top 1940.
     */
    private void initHotArea() {
        int hotAreaLeft = 0;
        int hotAreaRight = AppUIUtils.getScreenWidth();
        int hotAreaBottom = AppUIUtils.getScreenHeight();
        int hotAreaTop = 0;
        if (mSlideItem != null && mSlideItem.hotAreaItem != null) {
            hotAreaLeft = SplashUtils.getRelativeSize(mSlideItem.hotAreaItem.hotAreaMarginLeft);
            hotAreaRight = AppUIUtils.getScreenWidth()
                    - SplashUtils.getRelativeSize(mSlideItem.hotAreaItem.hotAreaMarginRight);
            hotAreaBottom = AppUIUtils.getScreenHeight()
                    - SplashUtils.getRelativeHeightSize(mSlideItem.hotAreaItem.hotAreaMarginBottom);
            hotAreaTop = hotAreaBottom - SplashUtils.getRelativeHeightSize(mSlideItem.hotAreaItem.hotAreaHeight);
        }

        mSlideView.setHotArea(hotAreaLeft, hotAreaTop, hotAreaRight, hotAreaBottom);
        // The view's touch events reach mCallBack only from this point on.
        mSlideView.setCallBack(mCallBack);
    }

    private void initSlideIcon() {
        String iconPath = QADImageManager.get().getFileName(getIconUrl(mOrderInfo));
        QAdLog.i(TAG, "initSlideIcon, iconFilePath: " + iconPath);
        Bitmap iconBitmap = !TextUtils.isEmpty(iconPath)
                ? QADImageManager.get().getCacheFile(iconPath)
                : null;
        QAdLog.i(TAG, "initSlideIcon, iconBitmap: " + iconBitmap);
        // The icon comes only from the local image cache; if it is missing or recycled,
        // setMainIcon is skipped.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            mSlideView.setMainIcon(iconBitmap);
        }
    }

    private void initSlidePath() {
        // 未配置时默认上滑阈值
        int slidePathAccuracy = 200;
        // A zero accuracy counts as unset and falls back to 200; getReportLightInteractiveMap
        // applies the same rule, so the reported threshold matches the one set here.
        if (mSlideItem.slidePathItem != null && mSlideItem.slidePathItem.slidePathAccuracy != 0) {
            slidePathAccuracy = mSlideItem.slidePathItem.slidePathAccuracy;
        }
        mSlideView.setSlideThreshold(slidePathAccuracy);
    }

    private void initText() {
        if (mSlideItem != null && mSlideItem.commonItem != null) {
            mSlideView.setText(mSlideItem.commonItem.title, mSlideItem.commonItem.desc);
        }
    }

    private void initView() {
        mSlideView = new WorldCupSlideView(mContext);

        // Each init step uses mSlideView created just above; addSlideView comes last, so the view
        // is attached only after it is configured.
        initSlideIcon();
        initHotArea();
        initSlidePath();
        initText();
        addSlideView();
    }

    private WorldCupSlideView.CallBack mCallBack = new WorldCupSlideView.CallBack() {
        @Override
        public void onInteractStart(float x, float y) {
            // The start Y is kept so that onInteractSuccess can compute the upward distance.
            mStartY = y;
            mIsSliding = true;
        }

        @Override
        public void onInteractSuccess(float x, float y) {
            mIsSlideSuccess = true;
            // Screen Y grows downward, so a swipe from 1800 to 1500 gives a positive 300 pixels,
            // which the report converts to dp.
            mSlideOffsetHigh = mStartY - y;
            if (mSlideItem != null && mSlideItem.commonItem != null && !mSlideItem.commonItem.forbidVibrate) {
                QADUtil.vibrate(mContext);
            }
            // Reported while mIsSliding is still true; the two flags are set afterwards so that
            // onAdPlayEnd does not report a second time.
            reportSlideResult();
            mIsSliding = false;
            mHasReportSlideResult = true;
        }

        @Override
        public void onInteractFail(int failType, float x, float y) {
            // mIsSliding stays true here, so a swipe that started and then failed is later
            // reported with fail reason 2.
            mIsSlideSuccess = false;
        }

        @Override
        public void onAnimationFinish() {
            // The listener is always notified on the UI thread, whichever thread runs this
            // callback.
            QAdThreadManager.INSTANCE.execOnUiThread(() -> {
                if (mInteractiveListener != null) {
                    mInteractiveListener.onInteractiveResult(mIsSlideSuccess, null);
                }
            });
        }

        @Override
        public void onError(int errorCode) {
        }
    };

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        QAdLog.d(TAG, "getReportLightInteractiveMap");
        Map<String, Object> reportParams = new HashMap<>();

        reportParams.put("slide_result", mIsSlideSuccess ? 1 : 0);
        // 上报失败原因
        if (!mIsSlideSuccess) {
            reportParams.put("slide_fail_reason", getSlideFailReason());
        }
        // Reads slidePathItem without a check, relying on effect.
        reportParams.put("slide_high_threshold", mSlideItem.slidePathItem.slidePathAccuracy != 0
                ? mSlideItem.slidePathItem.slidePathAccuracy : 200);
        reportParams.put("slide_high", Utils.px2dp(mSlideOffsetHigh));
        return reportParams;
    }

    private int getSlideFailReason() {
        int failReason;
        // 1 means the swipe never started; 2 means it started but did not succeed.
        if (!mIsSliding) {
            failReason = 1;
        } else {
            failReason = 2;
        }
        return failReason;
    }

    private void reportSlideResult() {
        QAdLog.d(TAG, "doReportLightInteractiveResult");
        Map<String, Object> params = getReportLightInteractiveMap();
        QAdVideoReportUtils.setElementData(mSlideView, "ad_slide",
                params);

        // Besides tagging the view with the result map, sends a click report and a dev report,
        // both carrying the success flag.
        QAdVrReportParams reportParams = getCommonReportParams(OrderUtils.parseSplashOrderInfo(mQadSplashAdLoader));
        QAdVrReport.reportClickWithParams(mSlideView, reportParams.getReportParams());

        OVBSplashDevReport.reportClick("Slide", mIsSlideSuccess, mLaunchType, "122");
    }

    @Override
    public void onAdPlayEnd(int type) {
        // After a success both conditions are false and nothing is sent. Otherwise the result is
        // reported at ad end with its fail reason, whether the user started a swipe or never
        // touched the area.
        if (mIsSliding || !mHasReportSlideResult) {
            reportSlideResult();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return mSlideView;
    }

    @Override
    protected void onStartLightInteractive() {
        mSlideView.start();
    }

    @Override
    public void onPauseLightInteractive() {
        // mIsBackGround keeps pause and resume paired: repeated pauses pause the animation once,
        // and resume acts only after a pause.
        if (!mIsBackGround) {
            mSlideView.pauseAnimation();
            mIsBackGround = true;
        }
    }

    @Override
    protected void onResumeLightInteractive() {
        if (mIsBackGround) {
            mSlideView.resumeAnimation();
            mIsBackGround = false;
        }
    }

    @Override
    protected void onStopLightInteractive() {
        mSlideView.stop();
        // Detaching the callback stops late view events from changing state or sending reports
        // after stop.
        mSlideView.setCallBack(null);
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        return null;
    }


}
