/*
 * Shows short text notices in a bar that fades in, widens from a start width and slides its text
 * into place. It hides them either at once or with a fade. The show method does no drawing itself:
 * it fills one shared GoldCoinNoticeParams, starts the GoldCoinNoticeQueue and offers it a
 * GoldCoinNotice. The drawing happens in realShow and realHide, which are posted to this view's
 * handler. Every show or hide path after the empty-text check ends in queue.release(), and this
 * includes cancelled animations. Text too wide for maxWidth is cut with an ellipsis. An exposure
 * report goes out once a show animation has finished.
 */
package com.tencent.submarine.promotionevents.reward;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.reward.noticequeue.GoldCoinNotice;
import com.tencent.submarine.promotionevents.reward.noticequeue.GoldCoinNoticeParams;
import com.tencent.submarine.promotionevents.reward.noticequeue.GoldCoinNoticeQueue;

import java.util.HashMap;
import java.util.Map;

public class GoldCoinNoticeView extends ConstraintLayout {
    private static final String TAG = GoldCoinNoticeView.class.getSimpleName();

    /**
     * This handler is bound to the looper of the thread that constructs the view. realShow and
     * realHide post their work to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();

    private TextView noticeView;

    private GoldCoinNoticeParams paramsHolder;

    private GoldCoinNoticeQueue queue;

    private AnimatorSet animatorSet;

    private static final long DEFAULT_HIDE_DURATION = 200;

    /**
     * Set when a show animation starts and reset to 0 when a hide animation starts.
     */
    private long showAnimStartTime;

    private long showAnimPauseTime;

    /**
     * While this flag is set, show and hide return without acting.
     */
    private boolean pause;

    private Map<String, Object> reportData;

    /**
     * This stays 0 until setMaxWidth is called. A value of 0 never passes the maxWidth >
     * startWidth test, so no text is cut.
     */
    private float maxWidth;

    public GoldCoinNoticeView(Context context) {
        this(context, null);
    }

    public GoldCoinNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_gold_coin_notice, this);
        noticeView = findViewById(R.id.tv_notice);
        paramsHolder = new GoldCoinNoticeParams();
        queue = new GoldCoinNoticeQueue(this);
    }

    public void setMaxWidth(float width) {
        QQLiveLog.i(TAG, "setMaxWidth:" + width);
        this.maxWidth = width;
    }

    public void show(String text, boolean showRightIcon, long duration, float startWidth, boolean showAnim) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // Calls from any thread other than the main thread are dropped without a log.
        if (!checkMainThread()) {
            return;
        }
        if (pause) {
            return;
        }
        if (paramsHolder == null) {
            paramsHolder = new GoldCoinNoticeParams();
        }
        // The single params object is overwritten in place, and each GoldCoinNotice offered wraps
        // this same instance.
        paramsHolder.setParams(duration, text, showRightIcon, startWidth, showAnim);
        queue.start();
        queue.offer(new GoldCoinNotice(paramsHolder, "show"));
    }

    public void hide() {
        if (pause) {
            return;
        }
        QQLiveLog.d(TAG, "主动hide");
        // The queue is stopped before the animation is cancelled. Cancelling runs the listeners,
        // which release the queue, and only then does removeAllListeners detach them. The hide
        // itself runs without animation.
        queue.stop();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }
        realHide(false);
    }

    public void realShow(GoldCoinNoticeParams paramsHolder) {
        if (paramsHolder == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                realShow(paramsHolder.text, paramsHolder.showRightIcon, paramsHolder.duration, paramsHolder.startWidth, paramsHolder.showAnim);
            }
        });
    }

    private void realShow(String text, boolean showRightIcon, long duration, float startWidth, boolean showAnim) {
        String finalText;
        if (StringUtils.isEmpty(text)) {
            return;
        }
        Resources resources = getContext().getResources();
        // The queue is released here so that it is not left waiting when nothing can be drawn.
        if (resources == null) {
            queue.release();
            return;
        }
        QQLiveLog.i(TAG, "real show:" + startWidth);
        setVisibility(View.VISIBLE);
        finalText = text;
        noticeView.setText(finalText);
        // This measures the full, uncut text, and that width drives both the target width and the
        // truncation.
        float textWidth = noticeView.getPaint().measureText(text);
        QQLiveLog.d(TAG, "textWidth:" + textWidth);
        float padding = resources.getDimension(R.dimen.d12);
        // For example, a startWidth of 40, a text width of 100 and a padding of 12 give an
        // endWidth of 152, before any icon or margin is added.
        float endWidth = startWidth + textWidth + padding;
        int height = (int) resources.getDimension(R.dimen.d36);
        float margin = resources.getDimension(R.dimen.d06);
        Drawable drawable = null;
        int drawableWidth = 0;
        // 文字起始偏移，仅用于截断和图标位置
        float offset = startWidth;
        if (showRightIcon) {
            drawable = resources.getDrawable(R.drawable.gold_coin_icon);
            int iconSize = (int) resources.getDimension(R.dimen.d26);
            int drawablePadding = (int) resources.getDimension(R.dimen.d04);
            // An icon widens the bar by iconSize plus drawablePadding, while the icon itself is
            // drawn at iconSize minus twice the padding. For example, 26 and 4 add 30 to the width
            // and draw an icon 18 wide.
            drawableWidth = iconSize - 2 * drawablePadding;
            endWidth = endWidth + iconSize + drawablePadding;
        } else if (startWidth > 0f) {
            // With no icon but a visible circle, a margin separates the text from the circle. The
            // offset grows by the same margin so that truncation takes it into account.
            offset = startWidth + margin;
            endWidth = endWidth + margin;
        }
        // Truncation applies only when maxWidth lies between startWidth and endWidth. For example,
        // take a maxWidth of 200, a startWidth of 0, no icon, a padding of 12 and 10 characters
        // measuring 300, with no letter spacing. The size is 30, and maxLength is (200-0-12-0)/30,
        // which is 6.
        if (maxWidth > startWidth && maxWidth < endWidth) {
            float length = text.length();
            if (length > 0f) {
                // 每个字的宽度
                float size = textWidth / length + noticeView.getLetterSpacing();
                if (size > 0f) {
                    int maxLength = (int) ((maxWidth - drawableWidth - padding - offset) / size);
                    // 剪掉一个字给省略号
                    if (maxLength > 0f && maxLength < length) {
                        // Keeping maxLength - 1 characters plus the ellipsis holds the total at
                        // maxLength. In the example above, that is 5 characters plus the ellipsis.
                        finalText = text.substring(0, maxLength - 1) + "…";
                        noticeView.setText(finalText);
                    }
                }
            }
            // The width is capped at maxWidth whether or not the text was cut.
            endWidth = maxWidth;
        }
        if (drawable != null) {
            // The bounds are drawableWidth wide and end at padding minus offset, which moves the
            // icon left of its usual compound-drawable slot by offset minus padding.
            drawable.setBounds((int) (-drawableWidth - offset + padding), 0, (int) (-offset + padding), drawableWidth);
            noticeView.setCompoundDrawables(null, null, drawable, null);
        }
        noticeView.setPadding((int) padding, 0, 0, 0);
        if (showAnim) {
            animShow(startWidth, resources, padding, endWidth, height, finalText);
        } else {
            setAlpha(1f);
            noticeView.setAlpha(1f);
            setNoticeViewWidthAndHeight((int) endWidth, height);
            // Without animation the bar jumps to its final size, and the queue is released at
            // once.
            queue.release();
        }
    }

    private void animShow(float startWidth, Resources resources, float padding, float endWidth, int height, String text) {
        // 透明度变换
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        alphaAnim.setInterpolator(new PathInterpolator(0.65f, 0, 0.35f, 1f));
        alphaAnim.setDuration(467);

        // 宽度变换
        ValueAnimator widthAnim = ValueAnimator.ofFloat(startWidth, endWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setNoticeViewWidthAndHeight((int) value, height);
            }
        });
        widthAnim.setInterpolator(new PathInterpolator(0.65f, 0, 0.35f, 1f));
        widthAnim.setStartDelay(467);
        widthAnim.setDuration(200);

        // x轴移动变换
        float textTransX = resources.getDimension(R.dimen.d30);
        ValueAnimator textAnimTransX = ObjectAnimator.ofFloat(noticeView, "translationX", textTransX, 0f);
        textAnimTransX.setInterpolator(new PathInterpolator(0.87f, 0f, 0.13f, 1f));
        textAnimTransX.setStartDelay(534);
        textAnimTransX.setDuration(267);

        // 文字透明度变换
        ValueAnimator textAlpha = ObjectAnimator.ofFloat(noticeView, "alpha", 0f, 1f);
        textAlpha.setInterpolator(new PathInterpolator(0.65f, 0f, 0.35f, 1f));
        textAlpha.setStartDelay(700);
        textAlpha.setDuration(267);

        // 组合动画
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, widthAnim, textAlpha, textAnimTransX);
        // Calling setDuration on the set replaces each child's own duration with 967 ms. The start
        // delays still apply.
        animatorSet.setDuration(967);
        animatorSet.addListener(new Animator.AnimatorListener() {
            // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a cancelled
            // show from releasing the queue twice and from sending the exposure report.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                showAnimStartTime = System.currentTimeMillis();
                QQLiveLog.d(TAG, "show start:" + showAnimStartTime);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                QQLiveLog.d(TAG, "show end");
                if (cancelled) {
                    return;
                }
                // Only a show that ran to its end records the text and sends the exposure report.
                setReporterData(text);
                queue.release();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.d(TAG, "show cancel");
                cancelled = true;
                queue.release();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /***
     * @param showAnim 是否开启动画
     */
    public void realHide(boolean showAnim) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                QQLiveLog.i(TAG, "realHide:" + showAnim);
                // The view counts as already hidden when it is not visible, or when both this view
                // and the text have alpha 0. In that case the only step left is to release the
                // queue.
                if (getVisibility() != VISIBLE || getAlpha() <= 0f && noticeView.getAlpha() <= 0f) {
                    queue.release();
                    return;
                }
                if (!showAnim) {
                    // Resets everything the show path set, so the next realShow starts from alpha
                    // 0, zero size and no icon.
                    setVisibility(View.INVISIBLE);
                    setAlpha(0f);
                    noticeView.setAlpha(0f);
                    setNoticeViewWidthAndHeight(0, 0);
                    noticeView.setCompoundDrawables(null, null, null, null);
                    queue.release();
                } else {
                    animHide();
                }
            }
        });
    }

    private void animHide() {
        ObjectAnimator translucency = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator textAlpha = ObjectAnimator.ofFloat(noticeView, "alpha", 1f, 0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translucency, textAlpha);
        animatorSet.setDuration(DEFAULT_HIDE_DURATION);
        animatorSet.setInterpolator(new PathInterpolator(0.65f, 0, 0.35f, 1f));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                showAnimStartTime = 0;
                QQLiveLog.d(TAG, "hide start ");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility stays VISIBLE here with alpha 0. The alpha test in realHide then
                // treats the view as hidden.
                setNoticeViewWidthAndHeight(0, 0);
                noticeView.setCompoundDrawables(null, null, null, null);
                QQLiveLog.d(TAG, "hide end");
                queue.release();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.d(TAG, "hide cancel");
                queue.release();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void setNoticeViewWidthAndHeight(int width, int height) {
        if (noticeView == null) {
            return;
        }
        noticeView.getLayoutParams().width = width;
        noticeView.getLayoutParams().height = height;
        noticeView.requestLayout();
    }

    private boolean checkMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        QQLiveLog.i(TAG, "onDetachedFromWindow");
        if (handler != null) {
            // Removing pending posts stops realShow and realHide tasks from running after the view
            // leaves the window.
            handler.removeCallbacksAndMessages(null);
        }
        if (queue != null) {
            queue.stop();
        }
    }

    private void setReporterData(String text) {
        if (Utils.isEmpty(text)) {
            return;
        }
        if (reportData == null) {
            reportData = new HashMap<>(1);
        }
        // The text stored here is the shown text, including any ellipsis, and reportClickData
        // sends it later.
        reportData.put("login_tips_text", text);
        VideoReportUtils.setElementId(this, "coin_tips");
        VideoReportUtils.setElementClickReportNone(this);
        VideoReportUtils.reportExposureEvent(this, reportData);
    }

    public void reportClickData() {
        // reportData stays null until a show animation has finished, so a click before then sends
        // no report.
        if (reportData == null) {
            return;
        }
        VideoReportUtils.reportClickEvent(this, reportData);
    }
}
