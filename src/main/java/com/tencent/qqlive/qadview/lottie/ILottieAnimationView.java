package com.tencent.qqlive.qadview.lottie;

/**
 * A Lottie animation view as the host app gives it to the ad SDK.
 */
public interface ILottieAnimationView {
}
