package com.tencent.qqlive.qadsplash.dynamic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The splash container a dynamic-render splash view is shown in: it covers the screen, and while
 * the ad shows it hides the status and navigation bars.
 */
public abstract class AbsQAdDrSplashView extends FrameLayout {

    public AbsQAdDrSplashView(Context context) {
        super(context);
    }

    public void enterFullScreen() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void exitFullScreen() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
