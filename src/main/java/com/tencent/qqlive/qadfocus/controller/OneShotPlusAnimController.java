/*
 * Shows the OneShotPlus animation from jce animation items and already loaded bitmaps passed in by
 * the caller, through a FocusAdAnimationController and a OneShotPlusAnimationProvider. Animation
 * callbacks go to the QAdFocusAnimListener. When a splash ad loader exists, they also go to VR
 * animation reports: type 1 on start, 4 on a normal end, 9 on cancel and 5 when the animation
 * cannot be started. The start position is the value given to the constructor.
 */
package com.tencent.qqlive.qadfocus.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.qqlive.ona.protocol.jce.AdAnimationItem;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.qadfocus.animation.FocusAdAnimationController;
import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;
import com.tencent.qqlive.qadfocus.animation.provider.OneShotPlusAnimationProvider;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.List;

/**
 * 一拍即合动画控制器
 */

public class OneShotPlusAnimController implements IQAdFocusAnimController {

    private static final String                 TAG = "OneShotPlusAnimController";
    private              FocusAdAnimationController mController;
    private              List<AdAnimationItem>  mAnimationItemList;
    private              List<Bitmap>           mBitmapList;
    private              QAdFocusAnimListener   mListener;
    private              AdOrderItem            mOrderItem;
    /**
     * Returned as it is by getAnimationStartPosition; its unit is not checked here.
     */
    private              int                    mStartTime;
    private              View                   mAnchorView;

    public OneShotPlusAnimController(List<AdAnimationItem> animationItemList, List<Bitmap> bitmapList,
                                     AdOrderItem orderItem, int startTime) {
        mAnimationItemList = animationItemList;
        mBitmapList = bitmapList;
        mOrderItem = orderItem;
        mStartTime = startTime;
    }

    @Override
    public int getAnimationStartPosition() {
        return mStartTime;
    }

    @Override
    public void setQAdFocusAnimListener(QAdFocusAnimListener listener) {
        mListener = listener;
    }

    private IFocusAdAnimation.AnimationListener mAnimationListener = new IFocusAdAnimation.AnimationListener() {

        // Kept inside the listener so end can tell a normal finish from one that follows a cancel;
        // it is reset on every start.
        private boolean mIsAnimationCanceled = false;

        @Override
        public void onAnimationStart(IFocusAdAnimation animation) {
            if (mListener != null) {
                mListener.onAnimationStart();
            }
            // 重置动画是否取消
            mIsAnimationCanceled = false;
            // 动画Start回调，上报VR
            doVRAnimationReport(1);
        }

        @Override
        public void onAnimationRepeat(IFocusAdAnimation animation) {
            if (mListener != null) {
                mListener.onAnimationRepeat();
            }
        }

        @Override
        public void onAnimationEnd(IFocusAdAnimation animation) {
            if (mListener != null) {
                mListener.onAnimationEnd();
            }
            QADSplashAdLoader loader = QADSplashHelper.getQAdSplashAdLoader();
            // Type 4 is skipped when a cancel came first, so a cancelled run reports 9 but not 4.
            if (!mIsAnimationCanceled && loader != null) {
                // 非取消动画结束时，上报动画End
                doVRAnimationReport(4);
            }
        }

        @Override
        public void onAnimationCancel(IFocusAdAnimation animation) {
            // 标记取消动画
            mIsAnimationCanceled = true;
            if (mListener != null) {
                boolean isJumping = animation != null && animation.isCancelAnimationActive();
                mListener.onAnimationCancel(isJumping);
            }
            QADSplashAdLoader loader = QADSplashHelper.getQAdSplashAdLoader();
            if (loader != null) {
                doVRAnimationReport(9);
            }
        }
    };

    @Override
    public boolean showAnimation(Activity activity, View anchor) {
        QAdLog.i(TAG, "LINKAGE, showOneShotPlusAnimation.");
        mAnchorView = anchor;
        // Activity and anchor are not checked for null here; any exception from doAnimation is
        // caught below and treated as failure.
        cancelAnimation();
        boolean isSuccess = false;
        mController = new FocusAdAnimationController(new OneShotPlusAnimationProvider(mAnimationItemList, mBitmapList), mOrderItem);
        QAdLog.i(TAG, "LINKAGE, showOneShotPlusAnimation, start animation.");
        // Catching Throwable turns any error in starting the animation into a false return and the
        // failure report below.
        try {
            isSuccess = mController.doAnimation(anchor, activity, mAnimationListener);
        } catch (Throwable e) {
            QAdLog.e(TAG, "LINKAGE, showOneShotPlusAnimation error, msg=" + e);
            isSuccess = false;
        }

        if (!isSuccess) {
            QADSplashAdLoader loader = QADSplashHelper.getQAdSplashAdLoader();
            if (loader != null) {
                // 动画执行失败时，上报未展示
                doVRAnimationReport(5);
                // On failure the loader's OneShotPlus bitmaps are released, but only when a loader
                // exists.
                loader.recycleOneShotPlusAnimationBitmaps();
            }
        }

        return isSuccess;
    }

    private void doVRAnimationReport(int type) {
        QADSplashAdLoader loader = QADSplashHelper.getQAdSplashAdLoader();
        // A report needs the loader, its current order and that order's splash order info; if any
        // of them is missing, the report is dropped.
        if (loader != null && loader.getOrder() != null && loader.getOrder().splashAdOrderInfo != null) {
            SplashVrReportHandler.doVRAnimationReport(loader.getOrder().splashAdOrderInfo, mAnchorView, type);
        }
    }

    @Override
    public void cancelAnimation() {
        if (mController != null) {
            // Setting mController to null makes a second cancel a no-op.
            mController.cancelAnimation(false);
            mController = null;
        }
    }

}
