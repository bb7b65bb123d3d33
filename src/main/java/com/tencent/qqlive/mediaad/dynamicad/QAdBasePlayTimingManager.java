package com.tencent.qqlive.mediaad.dynamicad;

import com.tencent.qqlive.playerinterface.QAdManager;
import com.tencent.qqlive.util.timer.LongTimingManager;
import com.tencent.qqlive.util.timer.TimingLogicHandler;

/**
 * A frame ad that counts the time the main video plays and does its work (timeUpToDo) each time
 * the count reaches the timing interval. Counting runs on the shared one-second timer while the
 * video plays; player events start and stop it.
 */
public abstract class QAdBasePlayTimingManager extends QAdBaseFrameAd {
    protected final IDynamicAdListener mDynamicAdListener;
    protected TimingLogicHandler mTimingLogicHandler;
    protected volatile boolean mIsVideoPlaying;

    public QAdBasePlayTimingManager(IDynamicAdListener dynamicAdListener) {
        mDynamicAdListener = dynamicAdListener;
    }

    protected abstract TimingLogicHandler getTimingLogicHandler();

    protected abstract void timeUpToDo();

    protected synchronized void initTimingLogiHandler() {
        if (mTimingLogicHandler != null) {
            return;
        }
        mTimingLogicHandler = getTimingLogicHandler();
        mTimingLogicHandler.setTimeUpListener(this::timeUpToDo);
        LongTimingManager.getInstance().registerTimingHandler(mTimingLogicHandler);
    }

    public void setTimingInterval(long timingInterval) {
        if (mTimingLogicHandler != null) {
            mTimingLogicHandler.setTimeInterval(timingInterval);
        }
    }

    protected void handleStartCount() {
        if (mTimingLogicHandler == null) {
            return;
        }
        mTimingLogicHandler.startCount();
        LongTimingManager.getInstance().startTimingRunnable();
    }

    protected void handleStopCount() {
        if (mTimingLogicHandler != null) {
            mTimingLogicHandler.pauseCount();
        }
    }

    protected void resetTimingCount() {
        if (mTimingLogicHandler != null) {
            mTimingLogicHandler.resetTimingCount();
        }
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, String command, Object params) {
        doPlayerEvent(eventType);
    }

    /** The main video playing starts the count, its pause or end stops it. */
    protected void doPlayerEvent(int playerEventId) {
        switch (playerEventId) {
            case QAdManager.PLAYER_EVENT_VIDEO_PLAYING:
                mIsVideoPlaying = true;
                handleStartCount();
                break;
            case QAdManager.PLAYER_EVENT_VIDEO_PAUSED:
            case QAdManager.PLAYER_EVENT_VIDEO_COMPLETE:
                mIsVideoPlaying = false;
                handleStopCount();
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        handleStopCount();
        if (mTimingLogicHandler != null) {
            LongTimingManager.getInstance().unRegisterTimingHandler(mTimingLogicHandler);
            mTimingLogicHandler = null;
        }
    }
}
