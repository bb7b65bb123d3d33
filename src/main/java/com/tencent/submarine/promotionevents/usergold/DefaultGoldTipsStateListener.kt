package com.tencent.submarine.promotionevents.usergold

/**
 * Told when a gold tip shows, hides or is tapped.
 */
interface GoldTipsStateListener {
    fun onShow()

    fun onHide()

    fun onClick()
}

/**
 * A gold-tip listener made of the actions given; an action not given does nothing.
 */
class DefaultGoldTipsStateListener(
    private val showAction: () -> Unit = {},
    private val hideAction: () -> Unit = {},
    private val clickAction: () -> Unit = {}
) : GoldTipsStateListener {
    override fun onShow() = showAction()

    override fun onHide() = hideAction()

    override fun onClick() = clickAction()
}
