/*
 * A pendant carousel that adds only its keys, returning "encourage" as the carousel key and
 * "encourage_pendants" as the tab data key through PendantCarousel's overrides.
 */
package com.tencent.submarine.promotionevents.pendant

import android.content.Context
import android.util.AttributeSet
import com.tencent.submarine.promotionevents.pendant.layout.PendantCarousel

class EncourageCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PendantCarousel(context, attrs, defStyleAttr) {

    override fun getCarouselKey(): String = "encourage"

    override fun getTabDataKey(): String = "encourage_pendants"
}
