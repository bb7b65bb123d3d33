/*
 * Each factory builds a DefaultGoldTipsStateListener holding only the one named callback, so the
 * other callbacks keep the constructor's default values.
 */
package com.tencent.submarine.promotionevents.usergold

fun onGoldTipShown(showAction: () -> Unit): GoldTipsStateListener {
    return DefaultGoldTipsStateListener(
        showAction = showAction
    )
}

fun onGoldTipHide(hideAction: () -> Unit): GoldTipsStateListener {
    return DefaultGoldTipsStateListener(
        hideAction = hideAction
    )
}

fun onGoldTipClick(clickAction: () -> Unit): GoldTipsStateListener {
    return DefaultGoldTipsStateListener(
        clickAction = clickAction
    )
}
