package com.tencent.qqlive.mediaad.data.pausead;

import android.graphics.Bitmap;

import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideTitleInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;

/**
 * What a pause image ad shows: its poster, action texts and button colours, how it is shown
 * (blurred background, screen mode, rich media) and its reward, taken from the pause item of the
 * ad answer and the poster loaded for it.
 */
public class QAdPauseUIInfo {
    public Bitmap posterImg;
    public int clickableArea;
    public AdInsideTitleInfo adTitleInfo;
    public int adActionType;
    public boolean isInstall;
    public boolean isBlurBg;
    public int screenMode;
    public boolean isRichMedia;
    public String richMediaItem;
    public String requestId;
    public String definition;
    private final AdInsideVideoPauseItem mPauseItem;
    private String mRewardText;
    private long mDelayMills;

    public QAdPauseUIInfo(AdInsideVideoPauseItem pauseItem, Bitmap posterImg, String requestId) {
        mPauseItem = pauseItem;
        this.posterImg = posterImg;
        this.requestId = requestId;
        if (pauseItem.pauseOrderItem != null) {
            clickableArea = pauseItem.pauseOrderItem.clickableArea;
        }
        isBlurBg = pauseItem.showmask;
        AdCustomActionButtonInfo button = pauseItem.actionButton;
        if (button != null && button.shouldShow) {
            adTitleInfo = new AdInsideTitleInfo();
            adTitleInfo.firstSubTitle = button.title;
            adTitleInfo.secondSubTitle = button.uninstallTitle;
        }
    }

    public AdInsideVideoPauseItem getPauseItem() {
        return mPauseItem;
    }

    public AdCustomActionButtonInfo getAdCustomActionButtonInfo() {
        return mPauseItem.actionButton;
    }

    /** Large mode: the order's show mode 1. */
    public boolean isLargeMode() {
        return mPauseItem.pauseOrderItem != null && mPauseItem.pauseOrderItem.showMode == 1;
    }

    /** The reward the ad gives (its text), or null when it gives none. */
    public String getRewardInfo() {
        return mRewardText;
    }

    public String getRewardText() {
        return mRewardText == null ? "" : mRewardText;
    }

    /** How long after showing the button switches to the reward text. */
    public long getDelayMills() {
        return mDelayMills;
    }
}
