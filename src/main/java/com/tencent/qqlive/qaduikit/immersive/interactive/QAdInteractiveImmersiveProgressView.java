/*
 * Wraps one horizontal platform ProgressBar as a feed UI component for the immersive ad item. The
 * constructors chain down to the three-argument one, which is the only place the bar is built and
 * added.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;

/** The thin bar under an immersive ad video that shows how far it has played. */
public class QAdInteractiveImmersiveProgressView extends QAdFeedBaseUI<QAdImmersiveItem, QAdFeedBaseUiParams> {
    private final ProgressBar mProgressBar;

    public QAdInteractiveImmersiveProgressView(Context context) {
        this(context, null);
    }

    public QAdInteractiveImmersiveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdInteractiveImmersiveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The horizontal style is passed as the default style attribute, with no attribute set, so
        // the bar draws as a flat line rather than the default spinning circle.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The width matches the component so the bar spans it end to end, and the height wraps to
        // what the style gives the bar.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
