/*
 * Relative layout that creates its own pause icon in the constructor, centred and hidden. The show
 * and hide calls only change that icon's visibility.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ImageView;

/** The frame the immersive ad video plays in, with a pause sign over it while it is paused. */
public class QAdInteractiveVideoRootLayout extends RelativeLayout {
    private final ImageView mPauseIcon;

    public QAdInteractiveVideoRootLayout(Context context) {
        this(context, null);
    }

    public QAdInteractiveVideoRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdInteractiveVideoRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPauseIcon = new ImageView(context);
        mPauseIcon.setImageResource(android.R.drawable.ic_media_pause);
        // Starting GONE means the icon takes no space and stays off screen until showPauseIcon.
        mPauseIcon.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mPauseIcon, params);
    }

    public void showPauseIcon() {
        // The icon was the first child added, so children added later would draw over it.
        // bringToFront moves it to the top of the child order before it shows.
        mPauseIcon.bringToFront();
        mPauseIcon.setVisibility(View.VISIBLE);
    }

    public void hidePauseIcon() {
        mPauseIcon.setVisibility(View.GONE);
    }
}
