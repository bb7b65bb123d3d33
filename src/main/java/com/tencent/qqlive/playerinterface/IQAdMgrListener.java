package com.tencent.qqlive.playerinterface;

/**
 * What the ad managers tell the player about an in-video ad of the given type: its request and
 * load times, the mid-roll countdown (ms), named custom commands, the ad's video starting to play
 * (its order id and length), the user skipping it, its failure, and the end of the ad (played,
 * skipped, failed or closed), after which the video plays.
 */
public interface IQAdMgrListener {
    void onAdSendCgiRequest(int adType, long time);

    void onAdLoadFinish(int adType, long time);

    void onMidAdCountDownStart(int adType, long countDownDuration, long allAdDuration);

    void onMidAdCountDown(int adType, long countDownTime, long allAdDuration);

    void onMidAdCountDownCompletion(int adType);

    void onCustomCommand(int adType, String command, Object value);

    void onAdPlaying(int adType, String adId, long durationMs);

    void onAdSkipped(int adType);

    void onAdError(int adType);

    void onAdCompletion(int adType);
}
