/*
 * Builds a gold-coin widget from a countdown circle, a notice bar and a login prompt, all inflated
 * from one container layout, and passes each IGoldCoin call to the child it concerns. Each
 * forwarding method returns without acting when its child was not found. The circle must be shown
 * before it can run: showGoldCoinCircle makes it visible and prepares it, and startCircle ignores
 * a hidden circle. Notices reach the notice view through a posted task and start at the circle's
 * width while the circle is visible.
 */
package com.tencent.submarine.promotionevents.reward;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.promotionevents.R;

public class GoldCoinLayout extends ConstraintLayout implements IGoldCoin {
    private static final String TAG = GoldCoinLayout.class.getSimpleName();

    private GoldCoinNoticeView coinNoticeView;

    private GoldCoinCircleView coinCircleView;

    private GoldCoinLoginView coinLoginView;

    /**
     * Duration of the last notice passed to showGoldCoinNotice. It stays 0 until then, and
     * isGoldCoinNoticeStatic reads 0 as static.
     */
    private long goldNoticeDuration;

    public GoldCoinLayout(Context context) {
        this(context, null);
    }

    public GoldCoinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children must be inflated into this layout before the lookups below. An id missing
        // from the layout leaves its field null, and the matching methods then do nothing.
        inflate(context, R.layout.layout_gold_coin_container, this);
        coinCircleView = findViewById(R.id.gold_coin_view);
        coinNoticeView = findViewById(R.id.gold_coin_notice_view);
        coinLoginView = findViewById(R.id.gold_coin_login);
    }

    @Override
    public void showGoldCoinCircle() {
        if (coinCircleView == null) {
            return;
        }
        // Returning early when the circle is already visible stops a second call from running
        // prepare again.
        if (coinCircleView.getVisibility() == VISIBLE) {
            return;
        }
        coinCircleView.setVisibility(VISIBLE);
        coinCircleView.prepare();
    }

    @Override
    public void hideGoldCoinCircle() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.stop();
        coinCircleView.setVisibility(GONE);
    }

    @Override
    public void setCircleTime(float time) {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.setCircleTime(time);
    }

    @Override
    public void startCircle() {
        startCircle(0f);
    }

    @Override
    public void startCircle(float progress) {
        if (coinCircleView == null) {
            return;
        }
        // A hidden circle is not started, so showGoldCoinCircle has to come first.
        if (coinCircleView.getVisibility() != VISIBLE) {
            return;
        }
        coinCircleView.start(progress);
    }

    @Override
    public void stopCircle() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.stop();
    }

    @Override
    public void showFinishAnim(String text) {
        if (coinCircleView == null) {
            return;
        }
        // A duration of 0 is what the circle view receives when no duration is given.
        showFinishAnim(text, 0L);
    }

    @Override
    public void showFinishAnim(String text, long duration) {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.showFinishAnim(text, duration);
    }

    @Override
    public void setOnGoldCoinListener(GoldCoinCircleView.OnGoldCoinCircleViewListener listener) {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.setOnGoldCoinCircleViewListener(listener);
    }

    @Override
    public void showPrepareAnim() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.prepare();
    }

    @Override
    public void showCompleteAnim() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.complete();
    }

    @Override
    public void circlePause() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.pause();
    }

    @Override
    public void circleResume() {
        if (coinCircleView == null) {
            return;
        }
        coinCircleView.resume();
    }

    @Override
    public void showGoldCoinNotice(String text, long duration) {
        if (coinNoticeView == null) {
            return;
        }
        // This forwards with showRightIcon set to false. The notice is drawn later, in the posted
        // task.
        showGoldCoinNotice(text, false, duration);
    }

    @Override
    public void showGoldCoinNotice(String text, boolean showRightIcon, long duration) {
        QQLiveLog.i(TAG, "showGoldCoinNotice:" + text + " " + showRightIcon + " " + duration);
        // This runs as a posted task because GoldCoinNoticeView.show returns without acting when
        // it is called off the main thread.
        HandlerUtils.post(() -> {
            if (coinNoticeView == null) {
                return;
            }
            coinNoticeView.setVisibility(VISIBLE);
            float startWidth = 0f;
            // While the circle is visible, the bar starts at the circle's diameter, so the bar
            // grows out from the circle. For example, a radius of 20 gives a startWidth of 40.
            // Otherwise the bar grows from 0.
            if (coinCircleView != null && coinCircleView.getVisibility() == VISIBLE) {
                startWidth = coinCircleView.getCircleRadius() * 2;
            }
            // The duration is recorded even if the notice view then drops this notice.
            goldNoticeDuration = duration;
            coinNoticeView.show(text, showRightIcon, duration, startWidth, true);
        });
    }

    @Override
    public void hideGoldCoinNotice() {
        HandlerUtils.post(() -> {
            if (coinNoticeView == null) {
                return;
            }
            coinNoticeView.hide();
        });
    }

    @Override
    public boolean isGoldCoinNoticeStatic() {
        // A duration of 0 or less counts as static. So does the state before any notice has been
        // shown.
        return goldNoticeDuration <= 0;
    }

    @Override
    public void setMaxWidth(float width) {
        // The same limit goes to both views that hold text. The circle is not limited.
        if (coinNoticeView != null) {
            coinNoticeView.setMaxWidth(width);
        }
        if (coinLoginView != null) {
            coinLoginView.setMaxWidth(width);
        }
    }

    @Override
    public void showGoldLogin(String text) {
        // GoldCoinLoginView.setRightIcon ignores a null drawable, so the icon already in place
        // stays.
        showGoldLogin(text, null);
    }

    @Override
    public void showGoldLogin(String text, Drawable drawable) {
        if (coinLoginView != null) {
            coinLoginView.setText(text);
            coinLoginView.setRightIcon(drawable);
            coinLoginView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideGoldLogin() {
        if (coinLoginView != null) {
            coinLoginView.setVisibility(GONE);
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // A null listener leaves the existing child listeners as they are. The listener is never
        // set on this container, only on its three children.
        if (l == null) {
            return;
        }
        setNoticeViewClickListener(l);
        setCircleViewClickListener(l);
        setLoginViewClickListener(l);
    }

    private void setLoginViewClickListener(OnClickListener l) {
        if (l == null || coinLoginView == null) {
            return;
        }
        // A click first reports with the child's own data, then runs the caller's listener, then
        // notifies the event collector. The notice and circle helpers use the same order.
        coinLoginView.setOnClickListener((view) -> {
            coinLoginView.reportClickData();
            l.onClick(view);
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    private void setNoticeViewClickListener(@Nullable OnClickListener l) {
        if (l == null || coinNoticeView == null) {
            return;
        }
        coinNoticeView.setOnClickListener(view -> {
            coinNoticeView.reportClickData();
            l.onClick(view);
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    private void setCircleViewClickListener(@Nullable OnClickListener l) {
        if (l == null || coinCircleView == null) {
            return;
        }
        coinCircleView.setOnClickListener(view -> {
            coinCircleView.reportClickData();
            l.onClick(view);
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the container is consumed, including touches on the empty space
        // between children.
        return true;
    }

}
