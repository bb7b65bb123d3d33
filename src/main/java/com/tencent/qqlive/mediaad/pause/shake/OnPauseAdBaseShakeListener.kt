package com.tencent.qqlive.mediaad.pause.shake

/** A shake listener that ignores the guide's later phases. */
abstract class OnPauseAdBaseShakeListener : IQAdPauseAdShakeController.OnPauseAdShakeListener {
    override fun onDelayShow(guideStyle: Int) {
    }

    override fun onFinishShow(guideStyle: Int) {
    }
}
