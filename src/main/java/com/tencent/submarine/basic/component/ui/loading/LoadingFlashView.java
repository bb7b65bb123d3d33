/*
 * Concrete loading view that only supplies the animation file name "loading_animation.json"
 * through getAssertJsonName; starting, stopping and folder setup all come from
 * LoadingFlashViewBase.
 */
package com.tencent.submarine.basic.component.ui.loading;

import android.content.Context;
import android.util.AttributeSet;

public class LoadingFlashView extends LoadingFlashViewBase {

    private static final String ANIMATION_FILE = "loading_animation.json";

    public LoadingFlashView(Context context) {
        super(context);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getAssertJsonName() {
        return ANIMATION_FILE;
    }
}
