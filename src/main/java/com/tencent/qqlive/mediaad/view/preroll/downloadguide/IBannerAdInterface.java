package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;

/**
 * A banner over a playing roll ad, as the ad's overlay drives it: the ad it shows, when it shows
 * (after its show time, or a special time) and hides, whether the user closed it, its clicks to
 * the event listener, the app download's status, and its end with the ad.
 */
public interface IBannerAdInterface {
    void setEventListener(OnDownloadGuideEventListener eventListener);

    @Nullable
    View getBannerRootView();

    void updateAdInfo(AdInsideVideoItem adInsideVideoItem, int from);

    void postShowBannerView();

    void hideBannerAdView();

    void removeCallbacks();

    boolean isShowing();

    boolean isUserClosed();

    void setSpecialShowTime(int time);

    void onDownloadStatusChanged(int status);

    void onDownloadTaskProgressChanged(String taskId, String fileName, float progress);

    void detach();
}
