/*
 * Entrance widget showing a red envelope image. A tap runs a custom listener if one is set, or
 * otherwise opens the red envelope dialog on the top activity. While attached and visible, a
 * background tick every 8 seconds posts a shake of the image: four 150 ms swings, each followed by
 * a 600 ms wait, about 3 seconds in total. The tick starts on attach or when the view becomes
 * visible, and stops on detach or when it is hidden.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.tick.ITick;
import com.tencent.submarine.basic.basicapi.tick.TickCallback;
import com.tencent.submarine.basic.basicapi.tick.Ticks;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.redenvelope.ui.RedEnvelopeDialogHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RedEnvelopeLoginEntranceLayout extends ConstraintLayout {

    private static final String TAG = "RedEnvelopeLoginEntranceLayout";

    /**
     * Used as both the initial delay and the period of the tick.
     */
    private static final long SCHEDULE_TIME = 8000L;
    private static final long ANIMATION_TIME = 150L;
    private static final long INTERVAL_TIME = 600L;

    ImageView imageRedEnvelopeWidget;

    /**
     * Shakes still to play in the current sequence; each tick resets it to 4.
     */
    final AtomicInteger restRepeatCount = new AtomicInteger();
    private ITick tick;
    private OnClickListener onClickListener;
    /**
     * Kept so that a tap while its dialog is showing does not open a second one.
     */
    private RedEnvelopeDialogHelper redEnvelopeDialogHelper;

    public RedEnvelopeLoginEntranceLayout(Context context) {
        this(context, null);
    }

    public RedEnvelopeLoginEntranceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeLoginEntranceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_redenvelope_entrance, this);
        initView();
    }

    private void initView() {
        imageRedEnvelopeWidget = this.findViewById(R.id.iv_redenvelope_widget);
        // A custom listener replaces the default dialog behavior; the click is reported in both
        // cases.
        imageRedEnvelopeWidget.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(view);
            } else {
                showRedPacketDialog();
            }
            EventCollector.getInstance().onViewClicked(view);
        });

        setReportData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTick();
    }

    /**
     * 轮询循环
     */
    public void startTick() {
        // Requires the image and a visible view. The tick is created once and reused, and the
        // running check prevents a second start or a duplicate registration.
        if (imageRedEnvelopeWidget == null || getVisibility() != View.VISIBLE) {
            return;
        }
        if (tick == null) {
            tick = Ticks.newAsynThreadTick();
        }
        if (tick.isRunning()) {
            return;
        }
        tick.start(SCHEDULE_TIME, SCHEDULE_TIME, TimeUnit.MILLISECONDS);
        tick.register(tickCallback);
    }

    public void stopTick() {
        // Does nothing when no tick exists or it is already stopped.
        if (tick != null && tick.isRunning()) {
            tick.unregister(tickCallback);
            tick.stop();
        }
    }

    private void showRedPacketDialog() {
        // Each tap that gets through creates a new helper on the top stack activity. Its dismiss
        // listener only logs.
        HandlerUtils.post(() -> {
            QQLiveLog.i(TAG, "showRedPacketDialog");
            if (redEnvelopeDialogHelper != null
                    && redEnvelopeDialogHelper.isShowing()) {
                QQLiveLog.i(TAG, "showRedPacketDialog cancel, dialog isShowing");
                return;
            }
            redEnvelopeDialogHelper = new RedEnvelopeDialogHelper(LifeCycleModule.getTopStackActivity());
            redEnvelopeDialogHelper.setOnDismissListener(dialog -> {
                QQLiveLog.i(TAG, "on redEnvelopeDialog dismiss callback");
            });
            redEnvelopeDialogHelper.showRedEnvelope();
        });
    }

    final void shakeRotation() {
        // Example: a tick sets the count to 4. Each animation end waits 600 ms and decrements the
        // count: 4→3→2→1→0. At 0 this check stops the chain, so four shakes are played.
        if (imageRedEnvelopeWidget == null || restRepeatCount.get() <= 0) {
            return;
        }
        // Rotates about the image's center. CycleInterpolator(1) swings it 0 → +8 → 0 → −8 → 0
        // degrees within 150 ms.
        Animation anim = new RotateAnimation(0f, +8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new CycleInterpolator(1));
        anim.setDuration(ANIMATION_TIME);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The decrement happens after the delay, so the next shake starts 600 ms after the
                // previous one ends.
                HandlerUtils.postDelayed(() -> {
                    restRepeatCount.getAndDecrement();
                    shakeRotation();
                }, INTERVAL_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageRedEnvelopeWidget.startAnimation(anim);
    }


    private final TickCallback tickCallback = new TickCallback() {
        @Override
        public void onTick() {
            // The tick fires on a background thread, so the animation is posted to the handler.
            HandlerUtils.post(() -> {
                if (imageRedEnvelopeWidget != null) {
                    restRepeatCount.set(4);
                    shakeRotation();
                }
            });
        }
    };

    /**
     * Passing null restores the default behavior of opening the dialog.
     */
    public void setWidgetOnClickListener(@Nullable OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setReportData() {
        // 红包入口组件上报
        VideoReportUtils.setElementId(imageRedEnvelopeWidget, "reward_pendant");
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only visibility changes of the root view or of this view start or stop the tick. Changes
        // to other ancestors are ignored here.
        if (changedView != getRootView() && changedView != this) {
            return;
        }
        if (visibility == View.VISIBLE) {
            startTick();
        } else {
            stopTick();
        }
    }
}
