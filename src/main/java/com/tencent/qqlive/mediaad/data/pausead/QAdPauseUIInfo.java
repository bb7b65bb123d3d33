package com.tencent.qqlive.mediaad.data.pausead;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.AdCustomActionButtonInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideTitleInfo;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdPauseLightInteractionInfo;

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
            mRewardText = pauseItem.pauseOrderItem.rewardText;
            mDelayMills = pauseItem.pauseOrderItem.rewardDelayTime;
        }
        isBlurBg = pauseItem.showmask;
        AdOrderItem orderItem = getAdOrderItem();
        if (orderItem != null && orderItem.adAction != null) {
            adActionType = orderItem.adAction.actionType;
        }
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

    public AdPauseLightInteractionInfo getLightInteractionInfo() {
        return mPauseItem.lightInteractionInfo;
    }

    public AdOrderItem getAdOrderItem() {
        return mPauseItem.pauseOrderItem == null ? null : mPauseItem.pauseOrderItem.orderItem;
    }

    /** Whether the app that the order downloads is on the device (false when the order names none). */
    public static boolean getIsInstallByOrderItem(Context context, AdOrderItem orderItem) {
        if (context == null || orderItem == null || orderItem.adAction == null || orderItem.adAction.actionItem == null
                || orderItem.adAction.actionItem.adDownload == null
                || TextUtils.isEmpty(orderItem.adAction.actionItem.adDownload.packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(orderItem.adAction.actionItem.adDownload.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public AdCustomActionButtonInfo getAdCustomActionButtonInfo() {
        return mPauseItem.actionButton;
    }

    /** Large mode: the order's show mode 1. */
    public boolean isLargeMode() {
        return mPauseItem.pauseOrderItem != null && mPauseItem.pauseOrderItem.showMode == 1;
    }

    /** The reward the ad gives, named to the reward server by its order (the order id), or null when it gives none. */
    public String getRewardInfo() {
        AdOrderItem orderItem = getAdOrderItem();
        return TextUtils.isEmpty(mRewardText) || orderItem == null ? null : orderItem.orderId;
    }

    public String getRewardText() {
        return mRewardText == null ? "" : mRewardText;
    }

    /** How long after showing the button switches to the reward text. */
    public long getDelayMills() {
        return mDelayMills;
    }
}
