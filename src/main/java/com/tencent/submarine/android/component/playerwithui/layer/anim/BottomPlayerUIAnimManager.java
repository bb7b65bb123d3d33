/*
 * Moves and fades the player's bottom controls (function icons at the bottom, the seek bar above
 * them and the title above that), plus a background view and an optional immersive view, between
 * four display states: none, title only, seek only and all. Four of the transitions build
 * translationY and alpha animators and play them together in one shared AnimatorSet. The rest set
 * Y directly and post their alpha changes to the handler. Every animated transition goes through
 * startAnimators, which cancels the running set and replaces it, so only the latest transition
 * animates. Positions are measured from the real window height, stacking each view's height upward
 * from the function layout's expected bottom margin.
 */
package com.tencent.submarine.android.component.playerwithui.layer.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlFunctionLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlTitleLayout;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部UI控件动画管理类
 * 包含：底部功能控件布局、Seek管理控件布局、标题、背景
 */
public class BottomPlayerUIAnimManager extends BasePlayerUIAnimManager {
    static final String TAG = "BottomPlayerUIAnimManager";

    // 底部功能布局
    PlayerBottomControlFunctionLayout functionIconLayout;

    // 普通Seek布局
    View commonSeekLayout;

    // 底部标题布局
    PlayerBottomControlTitleLayout titleLayout;


    /**
     * Created in the constructor and replaced by every startAnimators call, so cancelAnimators
     * always has a set to cancel; it holds only the latest transition.
     */
    private AnimatorSet animatorSet;

    // 沉浸式布局
    private View immersiveView;

    View backgroundView;

    public BottomPlayerUIAnimManager(@NonNull View backgroundView,
                                     @NonNull PlayerBottomControlTitleLayout titleLayout,
                                     @NonNull View commonSeekLayout,
                                     @NonNull PlayerBottomControlFunctionLayout functionIconLayout) {
        this.backgroundView = backgroundView;
        this.titleLayout = titleLayout;
        this.commonSeekLayout = commonSeekLayout;
        this.functionIconLayout = functionIconLayout;
        this.animatorSet = new AnimatorSet();
    }

    /**
     * 设置沉浸式按钮
     */
    public void setImmersiveView(View immersiveView) {
        // May stay null; noneToImmersive and setViewAlphaImmediately then skip the immersive view.
        this.immersiveView = immersiveView;
    }

    /**
     * 所有底部控件和背景渐变至透明
     */
    public void allToNone() {
        QQLiveLog.i(TAG, "allToNone");
        // The previous transition is cancelled before positions are read, so the start
        // translations below are taken from wherever the cancelled animators left the views.
        cancelAnimators();
        List<Animator> animatorList = new ArrayList<>();

        // The end offsets add up from the bottom. With a 100 px function layout, a 20 px margin, a
        // 40 px seek bar and a 60 px title, the end translations are 120, 160 and 220. If each
        // view's top is at its stacked slot, each view ends at the window's bottom edge.
        float functionIconToValue = functionIconLayout.getHeight() + functionIconLayout.getExpectedBottomMargin();
        // The start value getY() - getTop() is the view's current translationY, so the slide
        // continues from where the view is now.
        animatorList.addAll(buildTransAlphaAnimators(false,
                functionIconLayout.getY() - functionIconLayout.getTop(),
                functionIconToValue,
                DEFAULT_ANIM_DURATION,
                functionIconLayout));

        functionIconToValue = functionIconToValue + commonSeekLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(false,
                commonSeekLayout.getY() - commonSeekLayout.getTop(),
                functionIconToValue,
                DEFAULT_ANIM_DURATION,
                commonSeekLayout));

        functionIconToValue = functionIconToValue + titleLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(false,
                titleLayout.getY() - titleLayout.getTop(),
                functionIconToValue,
                DEFAULT_ANIM_DURATION,
                titleLayout));
        // The background fades from 1 to 0 only if it is not already transparent, because
        // addBackgroundAnim skips it otherwise.
        addBackgroundAnim(animatorList, 1, 0, DEFAULT_ANIM_DURATION);

        startAnimators(animatorList, new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 底部所有控件和背景均隐藏后，显示沉浸式按钮
                HandlerUtils.post(() -> {
                    noneToImmersive();
                });
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.i(TAG, "allToNone anim cancel");
                // The fades are cancelled first: each puts its view back to its start alpha, which
                // the resets below must override before the next transition starts.
                for (Animator child : ((AnimatorSet) animation).getChildAnimations()) {
                    child.cancel();
                }
                // 归位所有的控件
                int toHeight = UIUtils.getRealWindowHeight();
                functionIconLayout.setY(toHeight);
                titleLayout.setY(toHeight);
                commonSeekLayout.setY(toHeight);
                setViewAlphaImmediately(functionIconLayout, 0);
                setViewAlphaImmediately(titleLayout, 0);
                setViewAlphaImmediately(commonSeekLayout, 0);
                setViewAlphaImmediately(backgroundView, 0);

                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    final void noneToImmersive() {
        // With no immersive view there is nothing to fade in, and animatorSet is left unchanged.
        if (immersiveView == null) {
            return;
        }
        List<Animator> animatorList = new ArrayList<>();
        // A single 0-to-1 alpha animator; its start listener makes the view VISIBLE first, because
        // setViewAlphaImmediately left it INVISIBLE at alpha 0.
        animatorList.add(buildAlphaAnimator(0, 1, DEFAULT_ANIM_DURATION, immersiveView));
        startAnimators(animatorList, new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.i(TAG, "noneToImmersive anim cancel");
                // Hides the immersive view again when a later transition cancels this fade, in
                // addition to the alpha animator's own restore of its start alpha 0.
                setViewAlpha(immersiveView, 0);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }


    /**
     * 标题渐变至透明
     */
    public void titleOnlyToNone() {
        QQLiveLog.i(TAG, "titleOnlyToNone");
        cancelAnimators();
        List<Animator> animatorList = new ArrayList<>();

        int windowHeight = UIUtils.getRealWindowHeight();
        // This end translation puts the title's Y exactly at the window height. For example, a
        // window of 2000 and a title top of 1780 give a translation of 220.
        float functionIconToValue = windowHeight - titleLayout.getTop();

        animatorList.addAll(buildTransAlphaAnimators(false,
                titleLayout.getY() - titleLayout.getTop(),
                functionIconToValue,
                DEFAULT_ANIM_DURATION,
                titleLayout));
        addBackgroundAnim(animatorList, 1, 0, DEFAULT_ANIM_DURATION);

        startAnimators(animatorList, new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                HandlerUtils.post(() -> {
                    noneToImmersive();
                });
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Unlike allToNone, cancelling this transition does not reposition or hide the
                // title itself.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Seek渐变至透明
     */
    public void seekOnlyToNone() {
        QQLiveLog.i(TAG, "seekOnlyToNone");
        cancelAnimators();
        List<Animator> animatorList = new ArrayList<>();

        // Nothing is animated here: the seek bar is parked at the window height, and the alpha
        // changes are posted through setViewAlpha, so they land after the current call returns.
        float translateY = UIUtils.getRealWindowHeight();
        // 滑动到初始位置
        commonSeekLayout.setY(translateY);
        setViewAlpha(commonSeekLayout, 0);
        // 显示Immersive按钮
        setViewAlpha(immersiveView, 1);
        setViewAlpha(backgroundView, 0);
    }

    /**
     * 所有底部控件和背景渐变至对应位置
     */
    public void noneToAll() {
        QQLiveLog.i(TAG, "noneToAll");
        cancelAnimators();
        List<Animator> animatorList = new ArrayList<>();

        int windowHeight = UIUtils.getRealWindowHeight();

        // Each view starts from the translation that puts its Y at the window height: toValue is
        // passed as the start, and fromValue - getTop() as the end.
        float toValue = windowHeight - functionIconLayout.getTop();
        // The target Y values stack upward. With a window of 2000, a 20 px margin and views of
        // 100, 40 and 60 px, the function layout, seek bar and title end at 1880, 1840 and 1780.
        float fromValue = windowHeight - functionIconLayout.getExpectedBottomMargin() - functionIconLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(true,
                toValue,
                fromValue - functionIconLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                functionIconLayout));

        toValue = windowHeight - commonSeekLayout.getTop();
        fromValue = fromValue - commonSeekLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(true,
                toValue,
                fromValue - commonSeekLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                commonSeekLayout));

        toValue = windowHeight - titleLayout.getTop();
        fromValue = fromValue - titleLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(true,
                toValue,
                fromValue - titleLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                titleLayout));
        addBackgroundAnim(animatorList, 0, 1, DEFAULT_ANIM_DURATION);

        // The immersive view is hidden by a posted alpha change, not faded, while the bottom
        // controls animate in.
        setViewAlpha(immersiveView, 0);

        startAnimators(animatorList);
    }

    /**
     * 标题渐变至所有控件与背景显示
     */
    public void titleOnlyToAll() {
        QQLiveLog.i(TAG, "titleOnlyToAll");
        cancelAnimators();
        List<Animator> animatorList = new ArrayList<>();

        int windowHeight = UIUtils.getRealWindowHeight();

        // The function layout and seek bar start at translation 0, their laid-out position, and
        // fade in. The title is already visible, so it only slides from its current translation to
        // the slot above the seek bar, with no alpha animator.
        float end = windowHeight - functionIconLayout.getExpectedBottomMargin() - functionIconLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(true,
                0,
                end - functionIconLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                functionIconLayout));

        end = end - commonSeekLayout.getHeight();
        animatorList.addAll(buildTransAlphaAnimators(true,
                0,
                end - commonSeekLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                commonSeekLayout));
        end = end - titleLayout.getHeight();
        animatorList.add(buildTranslationYAnimator(titleLayout.getY() - titleLayout.getTop(),
                end - titleLayout.getTop(),
                DEFAULT_ANIM_DURATION,
                titleLayout
        ));
        // The background fade is skipped when the background is already opaque.
        addBackgroundAnim(animatorList, 0, 1, DEFAULT_ANIM_DURATION);
        startAnimators(animatorList);
    }

    /**
     * Seek渐变至所有控件与背景显示
     */
    public void seekOnlyToAll() {
        int fullHeight = UIUtils.getRealWindowHeight();
        int fullWidth = UIUtils.getRealWindowWidth();
        // heightDiff and widthDiff are the real window size minus the UIUtils screen size on each
        // axis.
        int heightDiff = fullHeight - UIUtils.getScreenHeight(Config.getContext());
        int widthDiff = fullWidth - UIUtils.getScreenWidth(Config.getContext());
        float translateY = fullHeight - functionIconLayout.getExpectedBottomMargin() - functionIconLayout.getHeight();
        // In portrait (height greater than width) the stack is lifted by heightDiff - widthDiff.
        // For example, a real size of 2000x1000 and a screen of 1880x1000 give 120 and 0, so with
        // a 100 px layout and a 20 px margin the Y moves from 1880 to 1760.
        if (fullHeight > fullWidth) {
            translateY = translateY - (float) (heightDiff - widthDiff);
        }
        QQLiveLog.i(TAG, "seekOnlyToAll:" + heightDiff + " " + widthDiff);
        functionIconLayout.setY(translateY);
        setViewAlpha(functionIconLayout, 1);
        // The seek bar and title stack above the function layout by their heights, so the whole
        // stack moves up together.
        translateY = translateY - commonSeekLayout.getHeight();
        commonSeekLayout.setY(translateY);
        setViewAlpha(commonSeekLayout, 1);
        translateY = translateY - titleLayout.getHeight();
        titleLayout.setY(translateY);
        setViewAlpha(titleLayout, 1);
        setViewAlpha(backgroundView, 1);
    }

    /**
     * 所有控件渐变至标题显示
     */
    public void allToTitleOnly() {
        QQLiveLog.i(TAG, "allToTitleOnly");

        cancelAnimators();
        float titleToColor = UIUtils.getRealWindowHeight();
        // 渐变走控件
        functionIconLayout.setY(titleToColor);
        setViewAlpha(functionIconLayout, 0);
        commonSeekLayout.setY(titleToColor);
        setViewAlpha(commonSeekLayout, 0);
        // Here the title uses its own expected bottom margin and sits directly above the bottom,
        // with no seek bar or function layout beneath it.
        titleToColor = titleToColor - titleLayout.getExpectedBottomMargin() - titleLayout.getHeight();
        titleLayout.setY(titleToColor);

        setViewAlpha(backgroundView, 0);
    }

    /**
     * 标题控件移动到目标位置
     */
    public void titleOnlyToTitleOnly() {
        int fullHeight = UIUtils.getRealWindowHeight();
        int fullWidth = UIUtils.getRealWindowWidth();
        // Both differences are halved. heightDiff is always subtracted, and in portrait heightDiff
        // - widthDiff is subtracted again. With a real size of 2000x1000, a screen of 1880x1000, a
        // 60 px title and a 20 px margin, heightDiff is 60, Y is 2000 - 20 - 60 - 60 = 1860, and
        // in portrait it becomes 1800.
        float heightDiff = (fullHeight - UIUtils.getScreenHeight(Config.getContext())) / 2.0f;
        float widthDiff = (fullWidth - UIUtils.getScreenWidth(Config.getContext())) / 2.0f;
        float translateY = fullHeight - titleLayout.getExpectedBottomMargin() - titleLayout.getHeight() - heightDiff;
        if (fullHeight > fullWidth) {
            translateY = translateY - (heightDiff - widthDiff);
        }
        QQLiveLog.i(TAG, "titleOnlyToTitleOnly:" + heightDiff + " " + translateY);
        titleLayout.setY(translateY);
        // Only the background is made visible here; the title's alpha is not changed.
        setViewAlpha(backgroundView, 1);
    }

    /**
     * Seek控件渐变至标题显示
     */
    public void seekOnlyToTitleOnly() {
        QQLiveLog.i(TAG, "seekOnlyToTileOnly");
        float windowHeight = UIUtils.getRealWindowHeight();
        // The title goes straight to its slot above its own bottom margin and is shown, while the
        // seek bar is parked at the window height and hidden.
        float translateY = windowHeight - titleLayout.getExpectedBottomMargin() - titleLayout.getHeight();
        titleLayout.setY(translateY);
        setViewAlpha(titleLayout, 1);
        // Seek控件渐变消失
        commonSeekLayout.setY(windowHeight);
        setViewAlpha(commonSeekLayout, 0);
    }

    /**
     * 无控件渐变至标题显示
     */
    public void noneToTitleOnly() {
        QQLiveLog.i(TAG, "noneToTitleOnly");
        cancelAnimators();
        float translateY = UIUtils.getRealWindowHeight();
        translateY = translateY - titleLayout.getExpectedBottomMargin() - titleLayout.getHeight();
        titleLayout.setY(translateY);
        setViewAlpha(titleLayout, 1);
        setViewAlpha(immersiveView, 0);
    }

    /**
     * 所有控件渐变至Seek显示
     */
    public void allToSeekOnly() {
        QQLiveLog.i(TAG, "allToSeekOnly");
        // The seek bar is left where it is; the title and function icons are parked at the window
        // height and hidden.
        int toTranslateY = UIUtils.getRealWindowHeight();
        titleLayout.setY(toTranslateY);
        setViewAlpha(titleLayout, 0);
        functionIconLayout.setY(toTranslateY);
        setViewAlpha(functionIconLayout, 0);
    }

    /**
     * 标题控件渐变至Seek显示
     */
    public void titleOnlyToSeekOnly() {
        QQLiveLog.i(TAG, "titleOnlyToSeekOnly");
        int toTranslateY = UIUtils.getRealWindowHeight();
        // The seek bar takes the same Y it has in the all state, directly above the function icon
        // slot. For example, a window of 2000, a 20 px margin, a 100 px function layout and a 40
        // px seek bar give 1840.
        float translateY = toTranslateY - functionIconLayout.getExpectedBottomMargin() - functionIconLayout.getHeight() - commonSeekLayout.getHeight();
        commonSeekLayout.setY(translateY);
        setViewAlpha(commonSeekLayout, 1);
        // 控件渐变消失
        titleLayout.setY(toTranslateY);
        setViewAlpha(titleLayout, 0);
    }

    /**
     * 无控件渐变至Seek显示
     */
    public void noneToSeekOnly() {
        QQLiveLog.i(TAG, "noneToSeekOnly");
        cancelAnimators();
        int toTranslateY = UIUtils.getRealWindowHeight();
        float translateY = toTranslateY - functionIconLayout.getExpectedBottomMargin() - functionIconLayout.getHeight() - commonSeekLayout.getHeight();
        commonSeekLayout.setY(translateY);
        setViewAlpha(commonSeekLayout, 1);
        setViewAlpha(immersiveView, 0);
    }

    /**
     * 设置对应控件透明度
     *
     * @param alpha 值为0或1
     */
    protected void setViewAlpha(View dest, final int alpha) {
        // The change is deferred through HandlerUtils.post, so it applies after the current call
        // returns, and after any start alphas that the cancel listeners of a preceding
        // cancelAnimators restored.
        HandlerUtils.post(() -> {
            setViewAlphaImmediately(dest, alpha);
        });
    }

    protected void setViewAlphaImmediately(View dest, final int alpha) {
        if (dest == null) {
            return;
        }
        // Only 0 and 1 change visibility; any other int still sets alpha but leaves visibility as
        // it was. Alpha 0 maps to INVISIBLE, so the view keeps its layout space and its height.
        if (alpha == 0) {
            dest.setVisibility(View.INVISIBLE);
        } else if (alpha == 1) {
            dest.setVisibility(View.VISIBLE);
        }
        dest.setAlpha(alpha);
        // Every immediate alpha change, including each alpha animator's end and cancel, triggers
        // an exposure traversal.
        VideoReportUtils.traverseExposure();
    }

    /**
     * 添加背景动画，背景透明度已是目标值时不添加
     */
    private void addBackgroundAnim(List<Animator> animList,
                                   int from,
                                   int to,
                                   long duration) {
        // The target is compared with the background's current float alpha. If the background is
        // already there, nothing is added, and the set plays only the other views' animators.
        if (to == backgroundView.getAlpha()) {
            return;
        }
        animList.add(buildAlphaAnimator(from, to, duration, backgroundView));
    }

    protected List<Animator> buildTransAlphaAnimators(boolean isShow,
                                                    float from,
                                                    float to,
                                                    long duration,
                                                    View target) {
        // Returns the translation animator first and then the alpha animator for the same target.
        // Show fades from 0 to 1 and hide fades from 1 to 0, with the same duration, so both run
        // in step under playTogether.
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator transAnim = buildTranslationYAnimator(from,
                to,
                duration,
                target);
        ObjectAnimator alphaAnim = null;
        if (isShow) {
            alphaAnim = buildAlphaAnimator(0, 1, duration, target);
        } else {
            alphaAnim = buildAlphaAnimator(1, 0, duration, target);
        }
        animatorList.add(transAnim);
        animatorList.add(alphaAnim);
        return animatorList;
    }

    protected ObjectAnimator buildAlphaAnimator(float from,
                                              float to,
                                              long duration,
                                              View target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target,
                "alpha",
                from,
                to);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 对于透明度变为1的动画，开始时确保控件可见
                if (to == 1.0f && target.getVisibility() != View.VISIBLE) {
                    target.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 实现透明度置为1或0
                setViewAlphaImmediately(target, (int) to);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.i(TAG, "alpha anim cancel:" + String.valueOf(target));
                // 取消时恢复到起始透明度
                setViewAlphaImmediately(target, (int) from);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimator;
    }


    protected ObjectAnimator buildTranslationYAnimator(float from,
                                                     float to,
                                                     long duration,
                                                     View target) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target,
                "translationY",
                from,
                to);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the listeners are removed here; the translation is left where it ended.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                QQLiveLog.d(TAG, "trans cancel:" + target.toString());
                // The start translation is not restored, so a cancelled slide leaves the view
                // wherever it stopped.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimator;
    }


    protected void startAnimators(List<Animator> animatorList) {
        startAnimators(animatorList, null);
    }

    protected void startAnimators(List<Animator> animatorList, Animator.AnimatorListener animatorListener) {
        // A null or empty list returns without cancelling or replacing the current set, and the
        // given listener is never attached.
        if (animatorList == null || animatorList.isEmpty()) {
            return;
        }
        if (animatorSet.isRunning()) {
            // Cancelling the running set fires its listener's onAnimationCancel before the new set
            // is built; for allToNone, that listener parks and hides the views.
            animatorSet.cancel();
        }
        // A fresh set is made each time, so a listener from an earlier transition cannot fire for
        // this one.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.removeAllListeners();
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    protected void cancelAnimators() {
        // Only the latest set is cancelled; any earlier set was cancelled, if it was still
        // running, when startAnimators replaced it.
        animatorSet.cancel();
    }
}
