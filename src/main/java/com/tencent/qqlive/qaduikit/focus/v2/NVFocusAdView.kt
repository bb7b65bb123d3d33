/*
 * v2 counterpart of UVFocusAdView that keeps all of its behavior and only returns the v2 layout
 * resource.
 */
package com.tencent.qqlive.qaduikit.focus.v2

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.focus.UVFocusAdView

class NVFocusAdView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UVFocusAdView(context, attrs, defStyleAttr) {

    override fun getLayoutResourceId() : Int {
        return R.layout.qad_uv_focus_ad_view_v2
    }
}
