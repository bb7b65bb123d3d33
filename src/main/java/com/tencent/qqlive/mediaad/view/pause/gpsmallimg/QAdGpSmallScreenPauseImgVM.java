/*
 * Small-screen version of the GP pause image view model. When the ad is shown, it hides the SPA
 * banner, sets up the action colors, the GP button text and the DSP name label, then publishes a
 * rounded background in mNormalBgColor with the highlight flag set. Text and install-state
 * refreshes call the base first and then update the GP button. Unlike the full-screen model, it
 * has no shake handling, so the button is never forced hidden.
 */
package com.tencent.qqlive.mediaad.view.pause.gpsmallimg;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.view.pause.smallimg.QAdSmallScreenPauseImgVM;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

public class QAdGpSmallScreenPauseImgVM extends QAdSmallScreenPauseImgVM {

    /**
     * Corner radius in dp, converted with QAdUIUtils.dip2px.
     */
    private static final int ACTION_BTN_RADIUS = 10;

    public QAdGpSmallScreenPauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo uiInfo) {
        super(application, uiInfo);
    }

    @Override
    protected void showPauseAd() {
        super.showPauseAd();
        // Runs after super.showPauseAd. setGpActionButtonBackground comes last, so
        // initActionBgColor has already run before mNormalBgColor is read.
        hideSpaView();
        initGpView();
        setGpActionButtonBackground();
    }

    private void hideSpaView() {
        mSpaAdBannerVisibilityField.setValue(View.GONE);
    }

    private void initGpView() {
        initActionBgColor();
        updateGpActionButtonText();
        setGpPosterDspName();
    }

    private void setGpActionButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(QAdUIUtils.dip2px(ACTION_BTN_RADIUS));
        gradientDrawable.setColor(mNormalBgColor);
        mGpActionButtonBgColorField.setValue(gradientDrawable);
        mActionButtonHighlightField.setValue(true);
    }

    private void setGpPosterDspName() {
        // A null mData, a null adTitleInfo or an empty dspName hides the label; otherwise the name
        // is shown.
        if (mData != null && mData.adTitleInfo != null && !TextUtils.isEmpty(mData.adTitleInfo.dspName)) {
            mGpPosterDspNameTextField.setValue(mData.adTitleInfo.dspName);
            mGpPosterDspNameVisibilityField.setValue(View.VISIBLE);
        } else {
            mGpPosterDspNameVisibilityField.setValue(View.GONE);
        }
    }

    private void updateGpActionButtonText() {
        String actionButtonText = getActionButtonText();
        // With empty text, the button's visibility is left unchanged rather than set to GONE.
        if (!TextUtils.isEmpty(actionButtonText)) {
            mGpActionButtonVisibilityField.setValue(View.VISIBLE);
            mGpActionButtonTextField.setValue(actionButtonText);
        }
    }

    @Override
    public void refreshActionButtonText(String updateText) {
        super.refreshActionButtonText(updateText);
        // Keeps the GP button in step with the base action button text.
        mGpActionButtonTextField.setValue(updateText);
    }

    @Override
    public void refreshInstallState(boolean isInstall) {
        super.refreshInstallState(isInstall);
        // Recomputes the GP button text once the base has taken the new install state.
        updateGpActionButtonText();
    }
}
