package com.tencent.qqlive.qaduikit.feed.uicomponent;

/** The mask shown over an ad video when it has played: ad title, icon, action and replay. */
public interface IQAdPlayEndMaskUI {
    void setMaskVisibility(int visibility);

    void setReplayLayoutPosition(int position);

    void setReplayLayoutVisibility(int visibility);

    void updateActionBgColor(String backgroundColor);

    void updateActionText(String actionText);

    void updateActionTextColor(String textColor);

    void updateMaskAdTitle(String title);

    void updateMaskIcon(String iconUrl);
}
