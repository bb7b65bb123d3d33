/*
 * Fills the Spa banner when a full-screen pause image ad is shown, hides the Gp poster name and
 * action button, and turns on action button highlighting. The banner icon depends on the ad's
 * action type and install state, and the tag shows the action button text in the normal colour.
 * Install-state and button-text refreshes update the banner again. In shake style the same action
 * text is bound to two shake views.
 */
package com.tencent.qqlive.mediaad.view.pause.spafullimg;

import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.mediaad.view.pause.fullimg.QAdFullScreenPauseImgVM;
import com.tencent.qqlive.ona.protocol.jce.AdInsideTitleInfo;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdSpaFullScreenPauseImgVM extends QAdFullScreenPauseImgVM {
    private static final String TAG = "QAdSpaFullScreenPauseImgVM";

    public QAdSpaFullScreenPauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo data) {
        super(application, data);
    }
    /**
     * Gp views are not used in this style, so showPauseAd hides them.
     */
    private void hideGpActionButton() {
        mGpActionButtonVisibilityField.setValue(View.GONE);
    }

    private void hideGpPosterDspName() {
        mGpPosterDspNameVisibilityField.setValue(View.GONE);
    }

    private void hideGpView() {
        hideGpPosterDspName();
        hideGpActionButton();
    }

    /**
     * Example: adActionType 2 with isInstall false gives the download icon; the same type with
     * isInstall true, or any other type such as 0, gives the enter icon. A null mData leaves the
     * icon unchanged.
     */
    private void setSpaBannerIcon() {
        if (mData == null) {
            return;
        }
        // Download-style action types show the download icon until the app is installed
        if ((mData.adActionType == 1
                || mData.adActionType == 2
                || mData.adActionType == 100
                || mData.adActionType == 102)
                &&  !mData.isInstall) {
            mSpaBannerIconStaticImageField.setValue(R.drawable.pause_ad_banner_icon_download);
        } else {
            mSpaBannerIconStaticImageField.setValue(R.drawable.pause_ad_banner_icon_enter);
        }
    }

    /**
     * A null title info or empty title hides the slogan without clearing its text; otherwise the
     * title is shown.
     */
    private void setSpaBannerSlogan() {
        AdInsideTitleInfo adTitleInfo = mData == null ? null : mData.adTitleInfo;
        if (adTitleInfo == null || TextUtils.isEmpty(adTitleInfo.title)) {
            QAdLog.i(TAG, "setSpaBannerSlogan: hide");
            mSpaBannerSloganVisibilityField.setValue(View.GONE);
            return;
        }
        QAdLog.i(TAG, "setSpaBannerSlogan");
        mSpaBannerSloganTextField.setValue(mData.adTitleInfo.title);
        mSpaBannerSloganVisibilityField.setValue(View.VISIBLE);
    }

    /**
     * The colour is always set, but with empty button text the tag text and action button
     * visibility are left as they were, not hidden.
     */
    private void setSpaBannerTag() {
        mSpaBannerTagTextColorField.setValue(mNormalBgColor);
        final String actionButtonText = getActionButtonText();
        if (!TextUtils.isEmpty(actionButtonText)) {
            mSpaBannerTagTextField.setValue(actionButtonText);
            mSpaActionButtonVisibilityField.setValue(View.VISIBLE);
        }
    }

    /**
     * mNormalBgColor is set to white first because setSpaBannerTag reads it later in this method
     * for the tag colour.
     */
    private void setSpaView() {
        mNormalBgColor = Color.WHITE;
        initActionBgColor();
        setSpaBannerSlogan();
        setSpaBannerIcon();
        setSpaBannerTag();
    }
    /**
     * Both shake view slots, 1 and 3, get the current action button text.
     */
    @Override
    protected void loadShakeStyle(IQAdPauseAdShakeController controller) {
        super.loadShakeStyle(controller);
        QAdLog.i(TAG, "[QAd]Shake is spa shake pause image Style");
        controller.bindShakeView(1, getActionButtonText());
        controller.bindShakeView(3, getActionButtonText());
    }

    /**
     * The banner tag mirrors the new text as well, including null.
     */
    @Override
    public void refreshActionButtonText(@Nullable String text) {
        super.refreshActionButtonText(text);
        mSpaBannerTagTextField.setValue(text);
    }

    /**
     * setSpaBannerIcon reads mData.isInstall, not the argument, so the icon follows whatever mData
     * holds after the super call.
     */
    @Override
    public void refreshInstallState(boolean isInstall) {
        super.refreshInstallState(isInstall);
        setSpaBannerIcon();
        setSpaBannerTag();
    }

    /**
     * The Spa banner is filled after the base setup, and then the Gp views are hidden.
     */
    @Override
    protected void showPauseAd() {
        super.showPauseAd();

        setSpaView();

        hideGpView();
        // Spa slogan就是按钮文案，所以整个slogan都可以高亮
        mActionButtonHighlightField.setValue(true);
    }
}
