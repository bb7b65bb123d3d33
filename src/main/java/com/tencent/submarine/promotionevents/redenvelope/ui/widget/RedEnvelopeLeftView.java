/*
 * Left panel of the red envelope dialog: it inflates its layout into itself and reports clicks and
 * a ready signal to a callback that the dialog helper sets through the right panel. The ready
 * signal is posted during construction, so it reaches only a callback set before that post runs.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.R;

public class RedEnvelopeLeftView extends ConstraintLayout {

    private static final String TAG = "RedEnvelopeLeftView";

    private LeftViewReadyCallback leftViewReadyCallback;

    public RedEnvelopeLeftView(Context context) {
        this(context, null);
    }

    public RedEnvelopeLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_redenvelope_left, this);
        // Posted instead of called directly, because no callback can be set while the constructor
        // runs. If the callback is set after the post has run, onLeftViewReady never fires for
        // this view.
        notifyLeftViewReady();
        // Clicks anywhere on the panel go to the callback if one is set, and are reported to the
        // event collector either way.
        setOnClickListener(v -> {
            if (leftViewReadyCallback != null) {
                leftViewReadyCallback.onViewClick();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * The dialog helper sets this through the right panel's setLeftViewReadyCallback.
     */
    public void setLeftViewReadyCallback(LeftViewReadyCallback leftViewReadyCallback) {
        this.leftViewReadyCallback = leftViewReadyCallback;
    }

    private void notifyLeftViewReady() {
        HandlerUtils.post(() -> {
            if (leftViewReadyCallback != null) {
                QQLiveLog.i(TAG, "onLeftViewReady");
                leftViewReadyCallback.onLeftViewReady();
            }
        });
    }

    public interface LeftViewReadyCallback {
        @MainThread
        void onLeftViewReady();

        @MainThread
        void onViewClick();
    }
}
