package com.tencent.qqlive.qaduikit.immersive.submarine;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveThreeCardView;

/**
 * The three float cards of the immersive ad page, telling the page when the ad's describe layout (its title) gives
 * way to the big card and when it shows again.
 */
public class QAdSubmarineThreeCardView extends QAdInteractiveImmersiveThreeCardView {

    /** What the page hears of the describe layout. */
    public interface OnUIStateChangeListener {
        void onHidedAdDescribeLayout();

        void onStartHideAdDescribeLayout();

        void onShowAdInfoLayout();
    }

    private OnUIStateChangeListener mUiStateChangeListener;

    public QAdSubmarineThreeCardView(Context context) {
        super(context);
    }

    public QAdSubmarineThreeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdSubmarineThreeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUiStateChangeListener(OnUIStateChangeListener listener) {
        mUiStateChangeListener = listener;
    }

    /** Back to the start: the cards reset, and when the page is visible the idle card and the ad info show. */
    public void reset(boolean visible) {
        onPopReset();
        if (visible) {
            onPopIdleCardView();
            if (mUiStateChangeListener != null) {
                mUiStateChangeListener.onShowAdInfoLayout();
            }
        }
    }

    @Override
    public void onPopBigCardView() {
        if (mUiStateChangeListener != null) {
            mUiStateChangeListener.onStartHideAdDescribeLayout();
        }
        super.onPopBigCardView();
        if (mUiStateChangeListener != null) {
            mUiStateChangeListener.onHidedAdDescribeLayout();
        }
    }
}
