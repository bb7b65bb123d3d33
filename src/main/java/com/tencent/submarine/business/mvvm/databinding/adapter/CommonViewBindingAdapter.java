/*
 * Extends the library's generic View binding adapter with one extra operation that fades a view in
 * or out whenever its AlphaVisibilityField is bound. Fading in sets the view VISIBLE first and
 * then animates alpha up to 1. Fading out animates alpha down to 0 and applies the requested
 * visibility only once the fade ends.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.adpater.ViewBindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.submarine.business.mvvm.field.AlphaVisibilityField;

public class CommonViewBindingAdapter extends ViewBindingAdapter {
    @Override
    protected void initBindings() {
        // Calling super keeps the library's standard View operations alongside the new one.
        super.initBindings();
        registerOperation(AlphaVisibilityField.class, new SetViewAlphaVisibilityOperation());
    }

    static class SetViewAlphaVisibilityOperation extends ViewOperation<View, AlphaVisibilityField, AlphaVisibilityField.Config> {
        @Override
        public void onBind(View view, AlphaVisibilityField.Config config) {
            // A null config leaves the view exactly as it is.
            if (config == null) {
                return;
            }
            if (config.visibility == View.VISIBLE) {
                view.setVisibility(View.VISIBLE);  // VISIBLE后再alpha为0.开始显示动画，显示的时候比较丝滑.
                // On the same animator the later alpha(1f) sets the target, so the view fades up
                // to fully opaque over config.duration.
                view.animate().alpha(0f).alpha(1f).setDuration(config.duration).start();
            } else {
                // For any value other than VISIBLE, such as GONE, the view fades out first, and
                // the visibility is applied in the end callback.
                view.animate().alphaBy(1f).alpha(0f).setDuration(config.duration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Visibility changes only if alpha actually reached 0. If the fade is cut
                        // short, for example by a fade-in starting meanwhile, the view keeps its
                        // visibility.
                        if (view.getAlpha() == 0f) {
                            view.setVisibility(config.visibility);
                        }
                    }
                }).start();
            }
        }
    }
}
