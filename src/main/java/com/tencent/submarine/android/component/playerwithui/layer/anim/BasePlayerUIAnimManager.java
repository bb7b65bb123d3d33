/*
 * Builds and runs player UI animations that slide a view vertically while fading it in or out, and
 * reports the view's bottom margin to registered listeners as it moves. Callers build animator
 * lists with buildTransAlphaAnimators or the single builders, then pass them to startAnimators.
 * startAnimators keeps one shared AnimatorSet and cancels a running one before replacing it. When
 * a TranslationTopAndBottomMarginListener is attached to the translation, every frame, start, end
 * and cancel recomputes the gap between the view's bottom and the screen height and sends it
 * through notifyPlayerUIAnimChange. Alpha animations snap visibility and alpha when they end or
 * are cancelled.
 */
package com.tencent.submarine.android.component.playerwithui.layer.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.injector.struct.Observable;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.List;

public class BasePlayerUIAnimManager extends Observable<BasePlayerUIAnimManager.OnPlayerUIAnimListener> {
    private static final String TAG = "BasePlayerUIAnimManager";
    protected static final long DEFAULT_ANIM_DURATION = 250;
    /**
     * Passed as the top margin by every TranslationTopAndBottomMarginListener notification, so
     * those notifications carry real data only in the bottom margin.
     */
    protected static final int DEFAULT_TOP_MARGIN = -1;
    /**
     * Set most recently started by startAnimators; null until the first start and replaced on each
     * later start.
     */
    protected AnimatorSet animatorSet;

    public interface OnPlayerUIAnimListener {
        /**
         * isResume is not computed here; it is the flag given to the
         * TranslationTopAndBottomMarginListener that triggered the call.
         */
        void onPlayerUIAnim(float playerViewMarginTop, float playerViewMarginBottom, boolean isResume);
    }

    protected List<Animator> buildTransAlphaAnimators(boolean isShow, float from, float to, long duration,
                                                      View view) {
        return buildTransAlphaAnimators(isShow, from, to, duration, view, null);
    }

    /**
     * from and to apply only to translationY, while isShow picks the alpha direction (0 to 1 or 1
     * to 0); both animators share the duration and are returned translation first.
     */
    protected List<Animator> buildTransAlphaAnimators(boolean isShow, float from, float to, long duration,
                                                      View view,
                                                      final TranslationTopAndBottomMarginListener translationYListener) {
        List<Animator> animatorList = new ArrayList<>();
        Animator animatorY = buildTranslationYAnimator(from, to, duration, view, translationYListener);
        Animator animatorAlpha;
        if (isShow) {
            animatorAlpha = buildAlphaAnimator(0, 1, duration, view);
        } else {
            animatorAlpha = buildAlphaAnimator(1, 0, duration, view);
        }
        animatorList.add(animatorY);
        animatorList.add(animatorAlpha);
        return animatorList;
    }

    protected ObjectAnimator buildTranslationYAnimator(float from, float to, long duration, View view) {
        return buildTranslationYAnimator(from, to, duration, view, null);
    }

    protected ObjectAnimator buildTranslationYAnimator(
            float from, float to, long duration,
            final View view, final TranslationTopAndBottomMarginListener translationYListener) {
        // Animates the translationY property by name, so from and to are pixel offsets from the
        // view's laid-out position, eased with accelerate-decelerate.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (translationYListener != null) {
                    translationYListener.notifyStart(from, to);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                if (translationYListener != null) {
                    translationYListener.notifyEnd(from, to);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.d(TAG, "trans cancel:" + view.toString());
                animation.removeAllListeners();
                if (translationYListener != null) {
                    translationYListener.notifyCancel(from, to);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Registered as an update listener so the bottom margin is reported on every frame, not
        // only at start, end and cancel.
        if (translationYListener != null) {
            objectAnimator.addUpdateListener(translationYListener);
        }
        return objectAnimator;
    }

    protected ObjectAnimator buildAlphaAnimator(float from, final float to, long duration, final View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Only a fade to exactly 1 forces the view visible before the first frame,
                // otherwise an invisible view would fade in unseen.
                if (to == 1f && view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The target is cast to int, so 1 ends VISIBLE with alpha 1, 0 ends INVISIBLE with
                // alpha 0, and a fractional target such as 0.5 becomes 0.
                setViewAlphaImmediately(view, (int) to);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.i(TAG, "alpha anim cancel:" + view);
                // On cancel the view snaps back to the start value, e.g. a fade-in from 0
                // cancelled midway leaves the view INVISIBLE at alpha 0.
                setViewAlphaImmediately(view, (int) from);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimator;
    }

    protected void startAnimators(List<Animator> animators) {
        startAnimators(animators, null);
    }

    protected void startAnimators(List<Animator> animators, Animator.AnimatorListener l) {
        if (animators == null || animators.isEmpty()) {
            return;
        }

        // Cancelling the old set cancels its child animators, firing their cancel callbacks (alpha
        // reset, margin notification) before the new set begins.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.removeAllListeners();
        if (l != null) {
            animatorSet.addListener(l);
        }
        animatorSet.start();
    }

    protected void cancelAnimators() {
        // Requires startAnimators to have run at least once, because animatorSet stays null until
        // then.
        animatorSet.cancel();
    }

    protected void notifyPlayerUIAnimChange(float playerViewMarginTop, float playerViewMarginBottom) {
        notifyPlayerUIAnimChange(playerViewMarginTop, playerViewMarginBottom, false);
    }

    protected void notifyPlayerUIAnimChange(float playerViewMarginTop, float playerViewMarginBottom, boolean isResume) {
        List<OnPlayerUIAnimListener> onPlayerUIAnimListeners = getObservers();
        // Observers come from the Observable base; null entries are skipped rather than stopping
        // the loop.
        if (onPlayerUIAnimListeners != null && !onPlayerUIAnimListeners.isEmpty()) {
            for (OnPlayerUIAnimListener onPlayerUIAnimListener : onPlayerUIAnimListeners) {
                if (onPlayerUIAnimListener == null) {
                    continue;
                }
                onPlayerUIAnimListener.onPlayerUIAnim(playerViewMarginTop, playerViewMarginBottom, isResume);
            }
        }
    }

    protected float calcBottomMargin(int screenWindowHeight, @NonNull View view) {
        // getY includes translationY, so the margin follows the animation; e.g. screen 2000, y
        // 1200, height 600 gives 2000 - 1200 - 600 = 200.
        return screenWindowHeight - view.getY() - view.getHeight();
    }

    /**
     * Inner, non-static class so it can call the outer notifyPlayerUIAnimChange; the screen height
     * is fixed when the listener is constructed.
     */
    protected class TranslationTopAndBottomMarginListener implements ValueAnimator.AnimatorUpdateListener {
        private int screenWindowHeight;
        private final View view;
        private boolean isResume;

        protected TranslationTopAndBottomMarginListener(int screenWindowHeight, @NonNull View view) {
            this(screenWindowHeight, view, false);
        }

        protected TranslationTopAndBottomMarginListener(int screenWindowHeight, @NonNull View view, boolean isResume) {
            this.view = view;
            this.screenWindowHeight = screenWindowHeight;
            this.isResume = isResume;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float margin = calcBottomMargin(screenWindowHeight, view);
            notifyPlayerUIAnimChange(DEFAULT_TOP_MARGIN, margin, isResume);
        }

        /**
         * Reports the margin where the view stopped when its translation was cancelled.
         */
        public void notifyCancel(float from, float to) {
            float margin = calcBottomMargin(screenWindowHeight, view);
            QQLiveLog.i(TAG, "notify cancel:" + margin);
            notifyPlayerUIAnimChange(DEFAULT_TOP_MARGIN, margin, isResume);
        }

        public void notifyEnd(float from, float to) {
            float margin = calcBottomMargin(screenWindowHeight, view);
            QQLiveLog.i(TAG, "notify end:" + margin);
            notifyPlayerUIAnimChange(DEFAULT_TOP_MARGIN, margin, isResume);
        }

        /**
         * Logs height, y and screen height along with the margin, showing the inputs behind the
         * first reported value.
         */
        public void notifyStart(float from, float to) {
            float margin = calcBottomMargin(screenWindowHeight, view);
            QQLiveLog.i(TAG, "notify start:" + margin + " " + view.getHeight() + " " + view.getY() + " " + screenWindowHeight);
            notifyPlayerUIAnimChange(DEFAULT_TOP_MARGIN, margin, isResume);
        }
    }

    /**
     * Height comes from the application context, while the width comes from the real window width.
     */
    protected int getScreenHeight() {
        return UIUtils.getScreenHeight(BasicApplication.getAppContext());
    }

    protected int getScreenWidth() {
        return UIUtils.getRealWindowWidth();
    }

    /**
     * Posts the change through HandlerUtils, so it is applied later rather than during this call.
     */
    protected void setViewAlpha(final View view, final int alpha) {
        if (view == null) {
            return;
        }
        HandlerUtils.post(() -> setViewAlphaImmediately(view, alpha));
    }

    protected void setViewAlphaImmediately(final View view, final int alpha) {
        if (view == null) {
            return;
        }
        // Only 0 and 1 change visibility; any other value sets alpha and leaves visibility as it
        // was.
        if (alpha == 0) {
            view.setVisibility(View.INVISIBLE);
        } else if (alpha == 1) {
            view.setVisibility(View.VISIBLE);
        }
        view.setAlpha(alpha);
    }
}
