package com.tencent.qqlive.mediaad.videoad;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.mediaad.dynamicad.QAdDynamicAdController;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;

/**
 * What a roll-ad controller asks of and tells the ad (impl) it works for: the main video and the
 * view to play in; the request sent, answered or cancelled; an ad item to play and the time left
 * of all ads; failure, close and the end of all ads; named custom commands.
 */
public interface QADVideoAdListener extends BaseAdListener {
    QAdDynamicAdController getDynamicAdController();

    QAdVideoInfo getVideoInfo();

    ViewGroup getParentView();

    void onAdSendCgiRequest();

    void onAdLoadFinish();

    void onCancelRequestAd();

    void onReceivedVideoAdResponse(@NonNull AdInsideVideoResponse videoResponse);

    /** Play the ad item at this index of the answer. */
    void onPlayAdItem(AdInsideVideoItem item, int index);

    /** The time left (ms) of all ads of the answer, once a second while they play. */
    void onAdCountDown(long leftTimeMs);

    void onFailed(ErrorCode errorCode);

    void onCloseAd(int reason);

    /** All ads of the answer have played or were skipped. */
    void onAdCompletion();

    Object onCustomCommand(String command, Object value);
}
