/*
 * Drives a rewarded pause image ad. A poster bitmap and one action button label are bound to the
 * view, while QAdPauseRewardHelper handles reward state, the retain dialog and the gold request.
 * showPauseAd hands the reward info to the helper and sets the normal label and poster.
 * updateRewardAdStateDelay then posts mChangeRunnable, which switches the label to action text
 * plus reward text. removeUpdateRewardAdState cancels that post. Action clicks, and poster clicks
 * when clickableArea is 0, ask the helper for the reward; a successful result restores the normal
 * label.
 */
package com.tencent.qqlive.mediaad.view.pause.pddimg;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.databinding.field.ImageViewBitmapField;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseRetainInfo;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseRewardHelper;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgVM;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;

import java.util.Map;

/**
 * 激励暂停广告-图片
 */
public class QAdSubmarinePauseImgVM extends QAdBasePauseImgVM implements QAdPauseRewardHelper.GainGoldListener {
    @NonNull
    private QAdPauseRewardHelper mRewardHelper;
    /**
     * Action button label, written by setNormalText, setRewardText and refreshActionButtonText.
     */
    final TextField mActionBtnTextField = new TextField();
    /**
     * Poster bitmap; it is set only when mData carries posterImg.
     */
    final ImageViewBitmapField mPosterBitmapField = new ImageViewBitmapField();
    /** ---------------- 主路径 ---------------- */
    public QAdSubmarinePauseImgVM(@NonNull Application application, @NonNull QAdPauseUIInfo qAdPauseUIInfo,
                                  @NonNull Context context) {
        super(application, qAdPauseUIInfo);
        mRewardHelper = new QAdPauseRewardHelper(context, 1);
        mRewardHelper.setRetainDialogListener(new QAdPauseRewardHelper.RetainDialogListener() {
            @Override
            public void showRetainDialog(QAdPauseRetainInfo info) {
                QAdSubmarinePauseImgVM.this.showRetainDialog(info);
            }

            @Override
            public void onDialogClose(boolean isReward) {
                // Closes the ad only when the dialog ends with a reward; otherwise the ad stays
                // open.
                if (isReward) {
                    onCloseClick();
                }
            }

            @Override
            public void onAction() {
                // The dialog's action reuses the normal action click path with mClickExtraInfo,
                // but it does not request the reward itself.
                onActionButtonClick(mClickExtraInfo);
            }

            @Override
            public void onExtraReport(String vid, Map<String, Object> reportParam) {
                QAdSubmarinePauseImgVM.this.onExtraReport(vid, reportParam);
            }
        });
        // Lets onGainGoldRes receive the result of gainReward.
        mRewardHelper.setGainGoldListener(this);
    }

    @Override
    public void onGainGoldRes(boolean isSuccess) {
        // On failure the label keeps its current text.
        if (isSuccess) {
            setNormalText();
        }
    }

    public void onSubmarineActionBtnClick() {
        // The action click is reported before the reward is requested.
        onActionButtonClick(mClickExtraInfo);
        mRewardHelper.gainReward();
    }

    public void onSubmarineCloseClick() {
        //          当前关闭不能弹窗 就关闭广告
        if (!mRewardHelper.showRetainDialog()) {
            onCloseClick();
        }
    }

    public void onSubmarinePosterClick() {
        onPosterClick(mClickExtraInfo);
        // Only clickableArea 0 earns the reward from a poster tap; other values just report the
        // poster click.
        if (mData != null && mData.clickableArea == 0) {
            mRewardHelper.gainReward();
        }
    }

    public void removeUpdateRewardAdState() {
        HandlerUtils.removeCallbacks(mChangeRunnable);
    }

    @Override
    public void refreshActionButtonText(@Nullable String updateText) {
        super.refreshActionButtonText(updateText);
        mActionBtnTextField.setValue(updateText);
    }

    @Override
    protected void setPosterImg() {
        // Without a poster bitmap, the whole pause ad is hidden.
        if (mData != null && mData.posterImg != null) {
            mPosterBitmapField.setValue(mData.posterImg);
        } else {
            mPauseAdVisibility.setValue(View.GONE);
        }
    }

    @Override
    protected void showPauseAd() {
        super.showPauseAd();
        // The base show always runs, but null data stops before the helper, the label and the
        // poster are touched.
        if (mData == null) {
            return;
        }
        mRewardHelper.setAdPauseRewardInfo(mData.getRewardInfo());
        setNormalText();
        setPosterImg();
    }

    @Override
    @NonNull
    protected String getActionButtonText() {
        String actionBtnText = "";
        if (mData != null && mData.adTitleInfo != null) {
            final int actionType = mData.adActionType;
            // Types 1, 2 and 4 take the install-dependent text, types 100, 102 and 104 take
            // secondSubTitle, and any other type takes firstSubTitle. A null mData or adTitleInfo
            // leaves the result "".
            if (actionType == 1 || actionType == 2 || actionType == 4) {
                //  下载
                actionBtnText = StringUtils.toStr(getNeedInstallText(), "");
            } else if (actionType == 100 || actionType == 102 || actionType == 104) {
                actionBtnText = StringUtils.toStr(mData.adTitleInfo.secondSubTitle, "");
            } else {
                actionBtnText = StringUtils.toStr(getNotNeedInstallText(), "");
            }
        }
        return actionBtnText;
    }

    public void updateRewardAdStateDelay() {
        // Nothing is posted when data is null or the helper reports the reward disabled; the delay
        // comes from mData.getDelayMills().
        if (mData != null && mRewardHelper.enableRewardAd()) {
            HandlerUtils.postDelayed(mChangeRunnable, mData.getDelayMills());
        }
    }

    /** ---------------- 内部方法 ---------------- */
    @Nullable
    private String getNotNeedInstallText() {
        // Returns "" rather than null when the first subtitle is missing or empty.
        if (mData != null && mData.adTitleInfo != null && !TextUtils.isEmpty(mData.adTitleInfo.firstSubTitle)) {
            return mData.adTitleInfo.firstSubTitle;
        }
        return "";
    }

    @Nullable
    private String getNeedInstallText() {
        if (mData != null && mData.adTitleInfo != null) {
            // Installed, or no second subtitle, gives firstSubTitle; otherwise secondSubTitle.
            // Example: isInstall false with a non-empty secondSubTitle returns secondSubTitle.
            return mData.isInstall || TextUtils.isEmpty(mData.adTitleInfo.secondSubTitle) ? mData.adTitleInfo.firstSubTitle : mData.adTitleInfo.secondSubTitle;
        }
        return "";
    }

    private void setNormalText() {
        if (mData == null) {
            return;
        }
        String actionBtnText = getActionButtonText();
        // The helper's title joins the action text, 可 and the reward text, while the label itself
        // shows only the action text.
        mRewardHelper.setTitle(actionBtnText + "可" + mData.getRewardText());
        mActionBtnTextField.setValue(actionBtnText);
    }

    private void setRewardText() {
        if (mData == null) {
            return;
        }
        String actionBtnText = getActionButtonText();
        String rewardText = mData.getRewardText();
        // Action text and reward text are joined with no separator.
        String text = actionBtnText + rewardText;
        mActionBtnTextField.setValue(text);
    }

    /** ---------------- 延时任务 ---------------- */
    private final Runnable mChangeRunnable = () -> {
        // The label is switched before the helper is moved to reward state 1.
        setRewardText();
        mRewardHelper.updateRewardAdState(1);
    };
}
