/*
 * View model for a full-screen pause image ad. It extends the base pause image view model with
 * data-binding fields for the tip, the poster shift, the banner and the download-button views, and
 * adds an optional shake interaction. showPauseAd turns on the tip and poster-shift fields, then
 * raises mCanCreateShakeController. The view observes that flag and calls
 * createShakeControllerInner with its own context and container, and a controller is built there
 * only when the light-interaction data is a shake style. mIsShakeStyle then gates releaseShake and
 * setShakeVisibility.
 */
package com.tencent.qqlive.mediaad.view.pause.fullimg;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.databinding.field.TextViewDrawableBgField;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.mediaad.pause.shake.OnPauseAdBaseShakeListener;
import com.tencent.qqlive.mediaad.pause.shake.QAdPauseShakeController;
import com.tencent.qqlive.mediaad.pause.shake.QAdShakeDataConvert;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgVM;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdMoveUpPosterField;
import com.tencent.qqlive.mediaad.viewbinding.field.QAdSetTipViewField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.BooleanField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.StaticImageField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextColorField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo;
import com.tencent.qqlive.qadutils.QAdLog;

public abstract class QAdFullScreenPauseImgVM extends QAdBasePauseImgVM {

    private static final String TAG = "QAdFullScreenPauseImgVM";

    protected final QAdSetTipViewField mSetTipViewField = new QAdSetTipViewField();
    protected final QAdMoveUpPosterField mMoveUpPosterField = new QAdMoveUpPosterField();

    protected final TextField mSpaBannerTagTextField = new TextField();
    protected final TextColorField mSpaBannerTagTextColorField = new TextColorField();
    protected final TextField mSpaBannerSloganTextField = new TextField();
    protected final VisibilityField mSpaBannerSloganVisibilityField = new VisibilityField();
    protected final VisibilityField mSpaActionButtonVisibilityField = new VisibilityField();
    // 整体控制显示或者隐藏
    protected final VisibilityField mSpaAdBannerVisibilityField = new VisibilityField();
    protected final StaticImageField mSpaBannerIconStaticImageField = new StaticImageField();

    // 控制文案
    protected final TextField mGpActionButtonTextField = new TextField();
    // 控制文案和visibility
    protected final TextField mGpPosterDspNameTextField = new TextField();
    protected final VisibilityField mGpPosterDspNameVisibilityField = new VisibilityField();
    protected final VisibilityField mGpActionButtonVisibilityField = new VisibilityField();
    //控制背景颜色
    protected final TextViewDrawableBgField mGpActionButtonBgColorField = new TextViewDrawableBgField();

    // ===== Shake相关 =====
    protected final BooleanField mCanCreateShakeController = new BooleanField();
    /**
     * Becomes true only after a shake controller has been loaded and started; releaseShake and
     * setShakeVisibility do nothing while it is false or the controller is null.
     */
    protected boolean mIsShakeStyle;
    protected IQAdPauseAdShakeController mShakeController;
    /**
     * The initial-show callback only logs; a completed shake is passed to the inherited
     * onShakeComplete with mClickExtraInfo as it is at the moment of the callback.
     */
    protected final IQAdPauseAdShakeController.OnPauseAdShakeListener mOnPauseAdShakeListener
            = new OnPauseAdBaseShakeListener() {
        @Override
        public void onInitialShow() {
            QAdLog.i(TAG, "[QAd]Shake onInitialShow");
        }

        @Override
        public void onShakeComplete(boolean satisfyTrackCondition) {
            QAdLog.i(TAG, "[QAd]Shake onShakeComplete");
            QAdFullScreenPauseImgVM.this.onShakeComplete(mClickExtraInfo, satisfyTrackCondition);
        }
    };

    public QAdFullScreenPauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo uiInfo) {
        super(application, uiInfo);
    }

    /**
     * Performs no check itself. Raising the flag makes the observing view call
     * createShakeControllerInner, where the real shake-style test runs with a context and parent
     * container that only the view holds.
     */
    private void checkIfShakeStyle() {
        // 通知View创建摇一摇控制器
        mCanCreateShakeController.setValue(true);
    }

    /**
     * Subclass hook, empty here, called after loadAd and before startShake so that a controller
     * can be styled before shaking begins.
     */
    protected void loadShakeStyle(IQAdPauseAdShakeController shakeController) {
    }

    /**
     * Needs both mData and its light-interaction info, and returns after a log line if either is
     * null. For a shake style the order is fixed: construct the controller in the parent, load it
     * with the light info, order item and listener, run the subclass hook, start shaking, and only
     * then mark the style so the release and visibility calls start working.
     */
    public void createShakeControllerInner(Context context, ViewGroup parent) {
        if (mData == null) {
            QAdLog.i(TAG, "checkIfShakeStyle: mData is null");
            return;
        }
        AdPauseLightInteractionInfo light = mData.getLightInteractionInfo();
        if (light == null) {
            QAdLog.i(TAG, "checkIfShakeStyle: lightInteractionInfo is null");
            return;
        }
        // 判断是否是shake样式
        if (QAdShakeDataConvert.INSTANCE.isShakeStyle(light)) {
            // 初始化ShakeController
            mShakeController = new QAdPauseShakeController(context, parent);
            mShakeController.loadAd(light, mData.getAdOrderItem(), mOnPauseAdShakeListener);
            loadShakeStyle(mShakeController);
            mShakeController.startShake();
            mIsShakeStyle = true;
        } else {
            QAdLog.i(TAG, "[QAd]Shake is Normal pause image Style");
        }
    }

    public boolean isShakeStyle() {
        return mIsShakeStyle;
    }

    /**
     * Releases the controller's ad but keeps both the reference and mIsShakeStyle as they are.
     */
    public void releaseShake() {
        if (!mIsShakeStyle || mShakeController == null) {
            return;
        }

        QAdLog.i(TAG, "releaseShake");

        mShakeController.releaseAd();
    }

    /**
     * Called with the view's window focus, so the shake controller is told it is hidden whenever
     * the window loses focus.
     */
    public void setShakeVisibility(boolean visible) {
        if (!mIsShakeStyle || mShakeController == null) {
            return;
        }

        QAdLog.i(TAG, "setShakeVisibility visible = "+ visible);

        mShakeController.viewVisible(visible);
    }

    /**
     * The base show runs first, then tip display and poster move-up are switched on, and last the
     * view is asked to create the shake controller.
     */
    @Override
    protected void showPauseAd() {
        super.showPauseAd();
        mSetTipViewField.setValue(true);
        mMoveUpPosterField.setValue(true);
        checkIfShakeStyle();
    }

    /**
     * False when no data is loaded; the view narrows this further by screen size before using it.
     */
    public boolean useLargeMode() {
        return mData != null && mData.isLargeMode();
    }

}
