package com.tencent.qqlive.qadcommon.gesture.bounsv2.param;

/** The bonus page a focus ad opens: its video, muted or not, at a volume (0 to 1). */
public class QAdInteractFocusBonusPageParams extends QAdBonusPageBaseParams {
    private static final long serialVersionUID = 1L;
    private boolean mMutePlay;
    private float mVolumeRatio = 1f;

    public boolean isMutePlay() {
        return mMutePlay;
    }

    public void setMutePlay(boolean mutePlay) {
        mMutePlay = mutePlay;
    }

    public float getVolumeRatio() {
        return mVolumeRatio;
    }

    public void setVolumeRatio(float volumeRatio) {
        mVolumeRatio = volumeRatio;
    }
}
