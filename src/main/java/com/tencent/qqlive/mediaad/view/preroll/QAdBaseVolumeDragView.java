package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A volume bar a roll-ad overlay may have beside its mute button: it is told the ad's volume
 * (0 muted) whenever the mute changes.
 */
public abstract class QAdBaseVolumeDragView extends FrameLayout {
    public QAdBaseVolumeDragView(Context context) {
        super(context);
    }

    public abstract void updateVolume(float volume);
}
