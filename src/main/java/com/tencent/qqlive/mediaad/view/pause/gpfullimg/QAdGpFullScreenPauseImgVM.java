/*
 * Gives the full-screen pause image ad its own styled action button and a DSP name label in place
 * of the SPA banner. After the base class shows the ad, this class hides the banner and fills in
 * the button text and the label. It then builds a rounded background from mNormalBgColor and sets
 * the highlight flag. Text and install-state refreshes run through the base first, then copy into
 * the GP button fields. In shake style the button stays hidden, and the shake controller receives
 * the button text instead.
 */
package com.tencent.qqlive.mediaad.view.pause.gpfullimg;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgVM;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdGpFullScreenPauseImgVM extends QAdFullScreenPauseImgVM {
    private static final String TAG = "QAdGpFullScreenPauseImgVM";
    /**
     * Corner radius in dp; QAdUIUtils.dip2px converts it to pixels when the background drawable is
     * built.
     */
    private static final int ACTION_BTN_RADIUS = 10;

    public QAdGpFullScreenPauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo qAdPauseUIInfo) {
        super(application, qAdPauseUIInfo);
    }

    @Override
    protected void loadShakeStyle(IQAdPauseAdShakeController shakeController) {
        super.loadShakeStyle(shakeController);
        QAdLog.i(TAG, "[QAd]Shake is GP shake pause image Style");
        // The same action button text is bound under shake view keys 1 and 2, after the base style
        // has loaded.
        shakeController.bindShakeView(1, getActionButtonText());
        shakeController.bindShakeView(2, getActionButtonText());
    }

    @Override
    public void refreshActionButtonText(String updateText) {
        super.refreshActionButtonText(updateText);
        // The base refresh runs first, then the new text is mirrored into the GP button field so
        // both show the same label.
        mGpActionButtonTextField.setValue(updateText);
    }

    @Override
    public void refreshInstallState(boolean isInstall) {
        super.refreshInstallState(isInstall);
        // Rereads getActionButtonText after the base has applied the new install state; in shake
        // style this also hides the GP button again.
        updateGpActionButtonText();
    }

    @Override
    protected void showPauseAd() {
        super.showPauseAd();
        // Runs after super.showPauseAd so the base setup is done first. initGpView calls
        // initActionBgColor before setGpActionButtonBackground reads mNormalBgColor.
        hideSpaView();
        initGpView();
        setGpActionButtonBackground();
    }

    private void hideSpaView() {
        mSpaAdBannerVisibilityField.setValue(View.GONE);
    }

    private void initGpView() {
        updateGpActionButtonText();
        setGpPosterDspName();
        initActionBgColor();
    }

    private void setGpActionButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(QAdUIUtils.dip2px(ACTION_BTN_RADIUS));
        gradientDrawable.setColor(mNormalBgColor);
        mGpActionButtonBgColorField.setValue(gradientDrawable);
        // Set only once the rounded background drawable has been published.
        mActionButtonHighlightField.setValue(true);
    }

    private void setGpPosterDspName() {
        // The label is shown only when dspName is non-empty; a null mData, a null adTitleInfo or
        // an empty name hides it with GONE.
        if (mData != null && mData.adTitleInfo != null && !TextUtils.isEmpty(mData.adTitleInfo.dspName)) {
            mGpPosterDspNameTextField.setValue(mData.adTitleInfo.dspName);
            mGpPosterDspNameVisibilityField.setValue(View.VISIBLE);
        } else {
            mGpPosterDspNameVisibilityField.setValue(View.GONE);
        }
    }

    private void updateGpActionButtonText() {
        String actionBtnText = getActionButtonText();
        // Empty text leaves the button's visibility as it was; it is not set to GONE here.
        if (!TextUtils.isEmpty(actionBtnText)) {
            mGpActionButtonVisibilityField.setValue(View.VISIBLE);
            mGpActionButtonTextField.setValue(actionBtnText);
        }
        // Shake style hides the button even when it has text, since loadShakeStyle hands that text
        // to the shake controller.
        if (mIsShakeStyle) {
            mGpActionButtonVisibilityField.setValue(View.GONE);
        }
    }
}
