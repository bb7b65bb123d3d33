/*
 * Abstract loading view that plays its animation while shown and stops it when hidden or detached
 * from a window. It starts the animation when attached to a window if autoStart is set, and on
 * every setVisibility(VISIBLE). It clears the animation on any other visibility and on detach.
 * Subclasses name the animation file, and init points the image folder at "loading/images/" before
 * the superclass setup runs.
 */
package com.tencent.submarine.basic.component.ui.loading;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.basic.component.ui.BaseLottieAnimationView;

public abstract class LoadingFlashViewBase extends BaseLottieAnimationView {

    /**
     * Read only in onAttachedToWindow; it defaults to true, so attaching starts the animation
     * unless it was set false beforehand.
     */
    private boolean autoStart = true;

    public LoadingFlashViewBase(Context context) {
        super(context);
    }

    public LoadingFlashViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFlashViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Set before super.init(), so whatever that call does already sees this folder.
        setImageAssetsFolder("loading/images/");
        super.init();
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility drives the animation regardless of autoStart: VISIBLE starts it, while
        // INVISIBLE or GONE clears it.
        if (visibility == VISIBLE) {
            startAnimation(null);
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart) {
            startAnimation(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
}
