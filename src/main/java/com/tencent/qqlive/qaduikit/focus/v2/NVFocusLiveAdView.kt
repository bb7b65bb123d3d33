/*
 * v2 counterpart of UVFocusLiveAdView that keeps all of its behavior and only returns the v2 live
 * layout resource.
 */
package com.tencent.qqlive.qaduikit.focus.v2

import android.content.Context
import android.util.AttributeSet

import com.tencent.qqlive.qadfeedui.R
import com.tencent.qqlive.qaduikit.focus.UVFocusLiveAdView

class NVFocusLiveAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : UVFocusLiveAdView(context, attrs, defStyleAttr) {

    override fun getLayoutResourceId() : Int {
        return R.layout.qad_uv_focus_live_ad_view_v2
    }
}
