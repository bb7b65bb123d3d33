/*
 * Shows a full-screen pause image ad on top of the GP full-screen pause image view. initLayout
 * inflates this layout and finds the poster. initGpView wires the action button container to
 * onActionButtonClick and the ad tag to onPostRltClick, both carrying mClickExtraInfo. Data fill,
 * install-state refresh and button-text updates reset the action button icon, and in split mode
 * the data fill also moves the ad tag to the bottom-left. Shake-style loading and layout-param
 * setup are empty overrides here.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseDataHelper;
import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.pause.fullpause.MarginParams;
import com.tencent.qqlive.mediaad.pause.shake.IQAdPauseAdShakeController;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;

/**
 * 全屏暂停图片广告视图
 */
class QAdFullPauseImageModelView extends QAdGpFullScreenPauseImgView {
    /**
     * 分身状态下广告标签距底部的边距(单位dp)
     */
    private static final int MARGIN_BOTTOM = 30;

    /**
     * 分身状态下广告标签距左边的边距(单位dp)
     */
    private static final int MARGIN_LEFT = 16;

    /**
     * 按钮圆角弧度(单位dp)
     */
    private static final int ACTION_BTN_RADIUS = 18;

    protected TextView mFullPauseAdTag;
    /**
     * The whole action button area; it receives the click and the highlight, while mGpActionButton
     * is only its text part.
     */
    private LinearLayout mActionButtonContainer;
    private ImageView mActionButtonIcon;


    public QAdFullPauseImageModelView(Context context) {
        super(context);
    }


    @Override
    protected void initLayout(Context context) {
        // Inflating with this view as root attaches the layout directly, so every later
        // findViewById searches it.
        LayoutInflater.from(context).inflate(R.layout.pause_ad_fullscreen_img_mode_view, this);
        mAdPoster = findViewById(R.id.pause_poster_container);
        mPosterImage = findViewById(R.id.pause_ad_poster);
        // Called only after mAdPoster and mPosterImage are found, so the listener attaches to real
        // views.
        setAdPosterClickListener();
    }

    @Override
    protected void initGpView() {
        mActionButtonIcon = findViewById(R.id.pause_ad_banner_icon);
        mGpActionButton = findViewById(R.id.pause_ad_banner_tag);
        mFullPauseAdTag = findViewById(R.id.pause_ad_tag_tips_img);
        mActionButtonContainer = findViewById(R.id.pause_ad_action_button);
        // With no poster click listener set, a tap is still reported to EventCollector but
        // triggers nothing else.
        mActionButtonContainer.setOnClickListener(view -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (null != qAdPausePosterClickListener) {
                qAdPausePosterClickListener.onActionButtonClick(mClickExtraInfo);
            }
            EventCollector.getInstance().onViewClicked(view);
        });
        mFullPauseAdTag.setOnClickListener(view -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            if (null != qAdPausePosterClickListener) {
                qAdPausePosterClickListener.onPostRltClick(mClickExtraInfo);
            }
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    @Override
    protected void initPoster() {
        // Only the close button is looked up here; the poster views were already found in
        // initLayout.
        mPosterCloseButton = findViewById(R.id.pause_ad_close);
    }

    @Override
    protected void fillDataToView() {
        super.fillDataToView();
        // Runs after the parent fill so the split-mode tag position is not overwritten by it.
        resetFullPauseAdTagUI();
    }

    @Override
    public void refreshInstallState(boolean isInstall) {
        super.refreshInstallState(isInstall);
        // The icon depends on install state, so it is refreshed whenever that state changes.
        setGpActionButtonIcon();
    }

    /**
     * 重置分身
     *
     * @param marginParams 分身Margin值
     */
    public void resetMargin(MarginParams marginParams) {
        QAdUIUtils.resetMargin(mAdPoster, marginParams);
    }

    @Override
    protected void setGpActionButtonBackground() {
        // Skips both the colour setup and the parent styling when the container was not found.
        if (mActionButtonContainer == null) {
            return;
        }
        // The background colour is prepared before the parent applies the background.
        initActionBgColor();
        super.setGpActionButtonBackground();
    }

    @Override
    protected void setGpActionButtonText() {
        super.setGpActionButtonText();
        setGpActionButtonIcon();
    }

    @Override
    protected View getHighLightView() {
        // Highlighting targets the container, so icon and text are emphasized together.
        return mActionButtonContainer;
    }

    @Override
    protected void setLayoutParams() {

    }

    @Override
    protected int getActionButtonRadiusDp() {
        // Feeds the parent's rounded-corner drawing for the action button.
        return ACTION_BTN_RADIUS;
    }

    @Override
    protected void loadShakeStyle(IQAdPauseAdShakeController iQAdPauseAdShakeController) {
    }

    private void resetFullPauseAdTagUI() {
        // 仅分身(split type 为 1)时调整广告标签位置
        if (mPauseAdUIInfo == null || mFullPauseAdTag == null || mPauseAdUIInfo.getAdSplitType() != 1) {
            return;
        }
        QAdLog.i("QAdAbstractPauseImgView", "[QAd]Split image, resetFullPauseAdTagUI");
        // The tag's parent must be a FrameLayout, since FrameLayout-specific gravity is set on
        // these params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFullPauseAdTag.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // Converted from dp so spacing stays the same across densities; at density 2 this gives 60
        // px bottom and 32 px left.
        layoutParams.bottomMargin = AdCoreUtils.dip2px(MARGIN_BOTTOM);
        layoutParams.leftMargin = AdCoreUtils.dip2px(MARGIN_LEFT);
        // Setting the params back makes the new gravity and margins take effect.
        mFullPauseAdTag.setLayoutParams(layoutParams);
    }

    /**
     * 设置GP行动按钮icon图标
     */
    private void setGpActionButtonIcon() {
        if (mActionButtonIcon == null) {
            return;
        }
        // mPauseAdUIInfo must already be set, since its fields are read without a check.
        QAdPauseUIInfo uiInfo = mPauseAdUIInfo;
        // The icon resource is chosen from the ad action type together with whether the app is
        // installed.
        int iconRid = QAdPauseDataHelper.getActionBannerIcon(uiInfo.adActionType, uiInfo.isInstall);
        mActionButtonIcon.setImageResource(iconRid);
    }
}
