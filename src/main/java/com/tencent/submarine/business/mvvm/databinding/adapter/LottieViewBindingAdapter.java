/*
 * Drives a LottieAnimationView from a ShowAnimationField that holds an integer state. The bound
 * value picks a playback call on the view: play, pause or cancel. Any other value does nothing.
 * Only this one operation is registered, so the adapter binds no other fields on the view.
 */
package com.tencent.submarine.business.mvvm.databinding.adapter;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.BindingAdapter;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.operation.ViewOperation;
import com.tencent.submarine.business.mvvm.field.ShowAnimationField;

public class LottieViewBindingAdapter extends BindingAdapter<LottieAnimationView> {
    @Override
    protected void initBindings() {
        registerOperation(ShowAnimationField.class, new StartAnimationOperation());
    }

    static class StartAnimationOperation extends ViewOperation<LottieAnimationView, ShowAnimationField, Integer> {
        @Override
        public void onBind(LottieAnimationView view, Integer statue) {
            // 0：开始播放，1：暂停，2：取消
            switch (statue) {
                case 0:
                    // Plays the animation for state 0.
                    view.playAnimation();
                    break;
                case 1:
                    // State 1 pauses playback.
                    view.pauseAnimation();
                    break;
                case 2:
                    // State 2 cancels playback.
                    view.cancelAnimation();
                    break;
                // Any other value, for example 3, leaves the animation as it is.
                default:
                    break;
            }

        }
    }
}
