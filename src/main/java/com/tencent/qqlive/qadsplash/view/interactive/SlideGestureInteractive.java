/*
 * Shared base for the slide interactions. It builds a full-screen WorldCupSlideView from the
 * order's slide item, sets its upward threshold and optional hot area in screen pixels, and
 * reports the first success with the subclass's act type. The view's callback stores the start Y
 * and, on success or failure, the distance slid, and both go into the report. onGestureSuccess is
 * protected so subclasses with other gestures share the same once-only flag. Lifecycle calls go to
 * the view, and stop also removes its callback.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tencent.ams.fusion.widget.worldcupslide.WorldCupSlideView;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdSlideLightInteractionItem;
import com.tencent.qqlive.qadcommon.interactive.LightInteractiveExtInfo;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.utils.AppUIUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared part of the slide-up light interactions (slide item): a slide that starts in the hot
 * area (whole screen when none is set) and moves up by the path accuracy (design px, 200 when
 * unset) opens the ad with the subclass's act type.
 */
abstract class SlideGestureInteractive extends QADLightInteractive {
    protected final SplashAdSlideLightInteractionItem mSlideItem;
    protected final WorldCupSlideView mSlideView;
    private boolean mSuccess;
    /**
     * Start Y minus end Y, positive for an upward slide. The latest success or failure overwrites
     * it.
     */
    private float mSlideHigh;
    private float mStartY;

    SlideGestureInteractive(@NonNull FrameLayout parentLayout, @NonNull QADSplashAdLoader adLoader) {
        super(parentLayout, adLoader);
        mSlideItem = mOrderInfo.lightInteractionItem.slideItem;
        setStartEndTime(mSlideItem.commonItem.startTime, mSlideItem.commonItem.endTime);
        mSlideView = new WorldCupSlideView(mContext);
        mSlideView.setText(mSlideItem.commonItem.title, mSlideItem.commonItem.desc);
        mSlideView.setMainIcon(InteractiveHelper.getIconBitmap(mSlideItem.iconUrl));
        // A missing path item or an accuracy of 0 both fall back to 200.
        int accuracy = mSlideItem.slidePathItem != null && mSlideItem.slidePathItem.slidePathAccuracy != 0
                ? mSlideItem.slidePathItem.slidePathAccuracy : 200;
        mSlideView.setSlideThreshold(SplashUtils.getRelativeHeightSize(accuracy));
        if (mSlideItem.hotAreaItem != null) {
            // Hot-area bottom = screen height minus the converted bottom margin. For example, a
            // 2000 px screen with a 300 px margin gives 1700, and a 400 px height then puts the
            // top at 1300. Horizontal values use getRelativeSize and vertical ones
            // getRelativeHeightSize.
            int bottom = AppUIUtils.getScreenHeight()
                    - SplashUtils.getRelativeHeightSize(mSlideItem.hotAreaItem.hotAreaMarginBottom);
            mSlideView.setHotArea(SplashUtils.getRelativeSize(mSlideItem.hotAreaItem.hotAreaMarginLeft),
                    bottom - SplashUtils.getRelativeHeightSize(mSlideItem.hotAreaItem.hotAreaHeight),
                    AppUIUtils.getScreenWidth()
                            - SplashUtils.getRelativeSize(mSlideItem.hotAreaItem.hotAreaMarginRight), bottom);
        }
        mSlideView.setCallBack(new WorldCupSlideView.CallBack() {
            @Override
            public void onInteractStart(float x, float y) {
                mStartY = y;
            }

            @Override
            public void onInteractSuccess(float x, float y) {
                // Y grows downward, so starting at 1500 and ending at 1200 records 300.
                mSlideHigh = mStartY - y;
                onGestureSuccess(getSlideActType());
            }

            @Override
            public void onInteractFail(int failType, float x, float y) {
                // A failed slide also records its distance, so the report shows how far it got.
                mSlideHigh = mStartY - y;
            }

            @Override
            public void onAnimationFinish() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        setViewVisibility(View.GONE);
        parentLayout.addView(mSlideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The type parameter lets each subclass check its own interaction type. The slide item and
     * common item checks cover what the constructor reads.
     */
    static boolean effect(SplashAdOrderInfo orderInfo, int type) {
        return orderInfo != null && orderInfo.lightInteractionItem != null
                && orderInfo.lightInteractionItem.lightInteractionType == type
                && orderInfo.lightInteractionItem.slideItem != null
                && orderInfo.lightInteractionItem.slideItem.commonItem != null;
    }

    /** The act type reported for a successful slide. */
    protected abstract int getSlideActType();

    /**
     * The first success wins whichever gesture caused it. Later calls return early.
     */
    protected void onGestureSuccess(int actType) {
        if (mSuccess) {
            return;
        }
        mSuccess = true;
        if (mInteractiveListener != null) {
            LightInteractiveExtInfo ext = new LightInteractiveExtInfo();
            ext.setActType(actType);
            mInteractiveListener.onInteractiveResult(true, ext);
        }
    }

    @Override
    protected Map<String, Object> getReportLightInteractiveMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_slide_result", mSuccess ? 1 : 0);
        // Rounded to the nearest whole pixel.
        map.put("slide_high", Math.round(mSlideHigh));
        map.put("ad_play_end", getAdPlayEndReportStatus(getAdPlayEndType()));
        return map;
    }

    @Override
    protected void onStartLightInteractive() {
        mSlideView.start();
    }

    @Override
    protected void onStopLightInteractive() {
        mSlideView.stop();
        // Removing the callback keeps late view events from changing mSlideHigh or sending
        // results.
        mSlideView.setCallBack(null);
    }

    @Override
    protected void onPauseLightInteractive() {
        mSlideView.pauseAnimation();
    }

    @Override
    protected void onResumeLightInteractive() {
        mSlideView.resumeAnimation();
    }

    @NonNull
    @Override
    public View getView() {
        return mSlideView;
    }

    @Override
    protected JSONObject getEggPageChildJson() throws Throwable {
        JSONObject object = new JSONObject();
        object.put("width", mSlideView.getWidth());
        object.put("height", mSlideView.getHeight());
        return object;
    }
}
