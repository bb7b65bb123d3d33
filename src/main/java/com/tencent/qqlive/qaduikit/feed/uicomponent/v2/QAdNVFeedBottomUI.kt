/*
 * Top-level helpers that recolour a bottom bar's views for its skin type, finding each view by id
 * so that a layout lacking it is skipped.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.v2

import android.widget.TextView
import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBottomUI
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType
import com.tencent.qqlive.utils.ColorUtils

// Skin colours of the nine-version bottom bar: titles and the action button follow the skin.

private fun isDark(bottomUI: QAdFeedBottomUI) = bottomUI.skinType == FeedViewSkinType.DARK

/**
 * Only DARK picks the _dark colours; any other skin gets skin_c1 for the title and skin_c2 for the
 * subtitle.
 */
fun changeSkinColor(bottomUI: QAdFeedBottomUI) {
    val dark = isDark(bottomUI)
    bottomUI.findViewById<TextView>(R.id.feed_ad_title)
        ?.setTextColor(ColorUtils.getColor(if (dark) R.color.skin_c1_dark else R.color.skin_c1))
    bottomUI.findViewById<TextView>(R.id.feed_ad_subtitle)
        ?.setTextColor(ColorUtils.getColor(if (dark) R.color.skin_c2_dark else R.color.skin_c2))
}

fun updateActionButtonBgSkin(bottomUI: QAdFeedBottomUI) {
    // The button receives the skin type before its background colour is set: white_40 when dark,
    // skin_button_bgc1 otherwise.
    val button = bottomUI.findViewById<QAdActionButtonView>(R.id.feed_action_btn) ?: return
    button.updateSkinType(bottomUI.skinType)
    button.updateActionBgColor(ColorUtils.getColor(if (isDark(bottomUI)) R.color.white_40 else R.color.skin_button_bgc1))
}
