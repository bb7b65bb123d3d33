package com.tencent.qqlive.qadsplash.dynamic.animation;

/**
 * A timer task that the ad's code schedules itself: the template's action only sets its delay.
 */
public abstract class AbsQAdDrManualScheduleTimerTask extends AbsQAdDrTimerTask {

    @Override
    protected void onAction(long delayMs) {
        setDelay(delayMs);
    }
}
