/*
 * Fades the four parts of the control layer and the two optional backgrounds, using the alpha
 * animator builder and start methods of BasePlayerUIAnimManager. Each public transition names a
 * start state and an end state, but only the end state reaches animateTo, which works from each
 * view's current alpha rather than from an assumed start. A new transition first cancels the
 * running set, so a part caught mid-fade continues from where it stopped.
 */
package com.tencent.submarine.android.component.playerwithui.layer.anim;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlFunctionLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlImmersiveLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerBottomControlSeekLayout;
import com.tencent.submarine.android.component.playerwithui.view.PlayerTopControlTitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fades the control layer's parts between its control states (none, title only, seek bar only,
 * all): title row, seek row and icon row with their backgrounds; the immersive progress line
 * shows while nothing else does.
 */
public class PlayerUIAnimManager extends BasePlayerUIAnimManager {
    private final View titleLayout;
    private final View seekLayout;
    private final View functionLayout;
    private final View immersiveLayout;
    /**
     * The backgrounds are optional and arrive later through setBackGroundViews; while they are
     * null, fade skips them.
     */
    @Nullable
    private ImageView bottomBackground;
    @Nullable
    private ImageView topBackground;

    public PlayerUIAnimManager(@NonNull PlayerTopControlTitleLayout titleLayout,
            @NonNull PlayerBottomControlSeekLayout seekLayout,
            @NonNull PlayerBottomControlFunctionLayout functionLayout,
            @NonNull PlayerBottomControlImmersiveLayout immersiveLayout) {
        this.titleLayout = titleLayout;
        this.seekLayout = seekLayout;
        this.functionLayout = functionLayout;
        this.immersiveLayout = immersiveLayout;
    }

    public void setBackGroundViews(@Nullable ImageView bottomBackground, @Nullable ImageView topBackground) {
        this.bottomBackground = bottomBackground;
        this.topBackground = topBackground;
    }

    /**
     * Fades each part to the target state: shown (alpha 1) or hidden (alpha 0).
     */
    private void animateTo(boolean title, boolean seek, boolean icons) {
        // Cancelling first keeps two animator sets from driving the same view's alpha at once.
        if (animatorSet != null) {
            cancelAnimators();
        }
        List<Animator> animators = new ArrayList<>();
        fade(animators, titleLayout, title);
        fade(animators, topBackground, title);
        fade(animators, seekLayout, seek);
        fade(animators, functionLayout, icons);
        // The bottom background stays while either bottom row shows, and the immersive line shows
        // only when all three rows are hidden.
        fade(animators, bottomBackground, seek || icons);
        fade(animators, immersiveLayout, !title && !seek && !icons);
        startAnimators(animators);
    }

    private void fade(List<Animator> animators, @Nullable View view, boolean show) {
        if (view == null) {
            return;
        }
        float to = show ? 1f : 0f;
        // A view already at its target alpha adds no animator. Example: going from all to seek
        // only, the seek row at 1 is left alone while the title and icon rows fade from 1 to 0.
        if (view.getAlpha() != to) {
            // Starts from the current alpha, so an interrupted fade continues from its midpoint
            // without a jump.
            animators.add(buildAlphaAnimator(view.getAlpha(), to, DEFAULT_ANIM_DURATION, view));
        }
    }

    /**
     * Each transition below reduces to one of four end states, so the start state in its name does
     * not change the result.
     */
    public void allToNone() {
        animateTo(false, false, false);
    }

    public void allToSeekOnly() {
        animateTo(false, true, false);
    }

    public void allToTitleOnly() {
        animateTo(true, false, false);
    }

    public void noneToAll() {
        animateTo(true, true, true);
    }

    public void noneToSeekOnly() {
        animateTo(false, true, false);
    }

    public void noneToTitleOnly() {
        animateTo(true, false, false);
    }

    public void seekOnlyToAll() {
        animateTo(true, true, true);
    }

    public void seekOnlyToNone() {
        animateTo(false, false, false);
    }

    public void seekOnlyToTitleOnly() {
        animateTo(true, false, false);
    }

    public void titleOnlyToAll() {
        animateTo(true, true, true);
    }

    public void titleOnlyToNone() {
        animateTo(false, false, false);
    }

    public void titleOnlyToSeekOnly() {
        animateTo(false, true, false);
    }

    public void titleOnlyToTitleOnly() {
        animateTo(true, false, false);
    }
}
