/*
 * Shows a user's gold balance either as a rolling number with a unit or as a hint text over a
 * background that fades in and out. Five observers, registered forever on external fields, drive
 * it: the number, the roll duration, a visibility value, an opacity lock, and whether rolls
 * animate. A value that arrives mid-roll is queued in pendingNumber, where only the latest
 * survives, and is set when the roll ends. A Lottie animation plays while a roll runs.
 * observeForever has no lifecycle to end it, so each observe call needs its matching remove call.
 */
package com.tencent.submarine.promotionevents.usergold;

import android.animation.Animator;
import android.animation.ValueAnimator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.mtt.abtestsdk.ABTestConfig;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.BooleanField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.IntField;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.VisibilityField;
import com.tencent.submarine.R;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

/**
 * 用户金币视图
 * 可在滚动的金币数字（带单位）与登录提示文案之间切换
 */
public class UserGoldView extends FrameLayout {
    private View BgView;
    private RollingTextView HintText;
    private RollingTextView UnitText;
    private RollingTextView NumberText;
    private LottieAnimationView GoldLottieView;

    // 动画状态标志
    private boolean isNumberAnimating = false;
    /**
     * -1 marks an empty slot; otherwise this holds the newest value that arrived during a roll.
     */
    private long pendingNumber = -1;
    /**
     * Read by setText both for fresh values and for replayed queued ones.
     */
    private boolean animateNumber = true;
    /**
     * Drives the background alpha from 1 to 0: start plays toward 0 (fade out), and reverse plays
     * toward 1 (fade in).
     */
    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
    /**
     * While set, fadeOut does nothing, so the background keeps the opacity that onLockChanged
     * faded it in to.
     */
    private boolean isLocked = false; // 是否锁定透明度

    /**
     * Observers are held in final fields so the same instance reaches observeForever and
     * removeObserver; a fresh lambda could never be removed.
     */
    private final Observer<Long> numberLiveData = number -> showNumber(number);
    private final Observer<Integer> durationLiveData = duration -> applyDuration(duration);
    private final Observer<Integer> visibilityLiveData = visibility -> onVisibilityChanged(visibility);
    private final Observer<Boolean> lockLiveData = lock -> onLockChanged(lock);
    private final Observer<Boolean> animateLiveData = animate -> {
        setAnimateNumber(animate);
    };

    public UserGoldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflateLayout(context);
        setupFadeAnimator();
    }

    public void observeNumber(GoldNumberField lifecycleOwner) {
        lifecycleOwner.observeForever(numberLiveData);
    }

    public void removeNumberObserver(GoldNumberField lifecycleOwner) {
        lifecycleOwner.removeObserver(numberLiveData);
    }

    public void observeDuration(IntField lifecycleOwner) {
        lifecycleOwner.observeForever(durationLiveData);
    }

    public void removeDurationObserver(IntField lifecycleOwner) {
        lifecycleOwner.removeObserver(durationLiveData);
    }


    public void observeVisibility(VisibilityField lifecycleOwner) {
        lifecycleOwner.observeForever(visibilityLiveData);
    }

    public void removeVisibilityObserver(VisibilityField lifecycleOwner) {
        lifecycleOwner.removeObserver(visibilityLiveData);
    }

    public void observeLock(BooleanField lifecycleOwner) {
        lifecycleOwner.observeForever(lockLiveData);
    }

    public void removeLockObserver(BooleanField lifecycleOwner) {
        lifecycleOwner.removeObserver(lockLiveData);
    }

    public void observeAnimate(BooleanField lifecycleOwner) {
        lifecycleOwner.observeForever(animateLiveData);
    }

    public void removeAnimateObserver(BooleanField lifecycleOwner) {
        lifecycleOwner.removeObserver(animateLiveData);
    }

    private void fadeIn() {
        // 停止正在运行的动画
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        // A fully opaque background needs no fade, so the animator is left idle.
        if (BgView != null && BgView.getAlpha() == 1.0f) return;
        fadeAnimator.reverse(); // 从当前位置反向播放到1.0
    }

    private void fadeOut() {
        // A locked background ignores fade-out requests, including those from a visibility change
        // to GONE.
        if (isLocked) return;
        // 停止正在运行的动画
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        // For example, a logged-in user starts with alpha 0 from initHintViews, so the first
        // fadeOut returns here.
        if (BgView != null && BgView.getAlpha() == 0.0f) return;
        fadeAnimator.start(); // 从当前位置播放到0.0
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bz, this);
        initHintViews();
        initNumberViews();
    }

    private void initHintViews() {
        BgView = findViewById(R.id.hr);
        HintText = (RollingTextView) findViewById(R.id.lb);

        // 从AB测试获取登录提示文案
        String loginHint = ABTestConfig.getString("gold_login_hint", "");
        // An empty AB value keeps the hint's existing text.
        if (HintText != null && !loginHint.isEmpty()) {
            HintText.setText(loginHint, false);
        }

        // 检查是否已登录
        if (LoginServer.get().isLogin()) {
            if (BgView != null) {
                // 已登录：背景透明
                BgView.setAlpha(0.0f);
            }
        }
    }

    private void initNumberViews() {
        GoldLottieView = (LottieAnimationView) findViewById(R.id.ht);
        // Stopping sets progress to 1.0, so the icon rests on its last frame until the first roll.
        stopLottie();
        UnitText = (RollingTextView) findViewById(R.id.hu);
        NumberText = (RollingTextView) findViewById(R.id.hv);
        NumberText.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
        // Digits roll through this order, every column scrolling up at constant speed; monospace
        // keeps each digit the same width as they change.
        NumberText.addCharOrder("0123456789");
        NumberText.setCharStrategy(Strategy.SameDirectionAnimation(Direction.SCROLL_UP));
        NumberText.setAnimationInterpolator(new LinearInterpolator());
        NumberText.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes showNumber queue values instead of starting a new roll.
                isNumberAnimating = true;
                onLoadingChanged(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A queued value starts the next roll at once. isNumberAnimating follows
                // animateNumber for chained rolls.
                if (pendingNumber != -1) {
                    // Example: showing 100 and rolling to 120, the view receives 150 and then 180.
                    // pendingNumber ends as 180, so 180 is set here and 150 is never shown.
                    NumberText.setText(String.valueOf(pendingNumber), animateNumber);
                    pendingNumber = -1;
                    isNumberAnimating = animateNumber;
                } else {
                    isNumberAnimating = false;
                }
                onLoadingChanged(false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Only the Lottie is stopped here.
                onLoadingChanged(false);
            }
        });
    }

    private void setupFadeAnimator() {
        // 设置动画时长（单位：毫秒）
        fadeAnimator.setDuration(1000);
        fadeAnimator.addUpdateListener(animation -> onFadeUpdate(animation));
    }



    /**
     * 更新透明度
     */
    private void onFadeUpdate(ValueAnimator animation) {
        if (BgView == null) return;

        // The animator was built with ofFloat, so the boxed value casts to float; 1 is opaque.
        float animatedValue = (float) animation.getAnimatedValue();
        BgView.setAlpha(animatedValue);
    }

    private void applyDuration(Integer duration) {
        if (NumberText != null && duration != null) {
            // Sets how long each roll lasts; a null keeps the current duration.
            NumberText.setAnimationDuration(duration);
        }
    }

    private void showNumber(Long number) {
        if (NumberText != null && number != null) {
            // 检查当前显示的值是否已经是目标值
            if (NumberText.getText().equals(String.valueOf(number))) {
                return;
            }

            // 数字达到10位时不显示
            if (String.valueOf(number).length() >= 10) {
                return;
            }

            // 如果正在动画，排队最新值
            if (isNumberAnimating) {
                // A later value overwrites an earlier queued one.
                pendingNumber = number;
            } else {
                // 开始新的数字更新
                NumberText.setText(String.valueOf(number), animateNumber);
            }
        }
    }

    private void onVisibilityChanged(Integer visibility) {
        if (visibility == null) {
            return;
        }

        // A layout lacking any of the four views leaves the display unchanged.
        if (NumberText == null || UnitText == null || HintText == null || BgView == null) {
            return;
        }

        // Only VISIBLE and GONE act; INVISIBLE is ignored.
        if (visibility == View.VISIBLE) {
            // 显示登录文案，隐藏金额和单位
            NumberText.setVisibility(View.GONE);
            UnitText.setVisibility(View.GONE);
            HintText.setVisibility(View.VISIBLE);
            fadeIn();
        } else if (visibility == View.GONE) {
            // 显示金额和单位，隐藏登录文案
            NumberText.setVisibility(View.VISIBLE);
            UnitText.setVisibility(View.VISIBLE);
            HintText.setVisibility(View.GONE);
            fadeOut();
        }
    }

    private void onLoadingChanged(Boolean loading) {
        if (loading == null) {
            return;
        }

        if (loading) {
            playLottie();
        } else {
            stopLottie();
        }
    }

    private void onLockChanged(Boolean lock) {
        if (lock == null) {
            return;
        }

        if (BgView == null) {
            return;
        }
        if (lock) {
            // fadeIn does not check the lock, so locking always brings the background back to
            // opaque.
            isLocked = true;
            fadeIn();
        } else {
            // While the hint shows, unlocking is refused: isLocked stays true and the background
            // stays opaque.
            if (HintText != null && HintText.getVisibility() == View.VISIBLE) return;
            isLocked = false;
            fadeOut();
        }
    }

    private void setAnimateNumber(Boolean animate) {
        if (animate == null) return;
        // Applies to the next setText, not to a roll already running.
        animateNumber = animate;
    }

    private void stopLottie() {
        if (GoldLottieView != null) {
            GoldLottieView.cancelAnimation();
            // After cancelling, the icon jumps to its final frame so it looks idle.
            GoldLottieView.setProgress(1.0f);
        }
    }

    private void playLottie() {
        if (GoldLottieView != null) {
            // Rewinding to the first frame makes each roll replay the whole animation.
            GoldLottieView.setProgress(0.0f);
            GoldLottieView.playAnimation();
        }
    }
}
