/*
 * A pendant carousel that adds only its keys. Its tab data key "activity_pendants" does not repeat
 * its carousel key "lottery".
 */
package com.tencent.submarine.promotionevents.pendant

import android.content.Context
import android.util.AttributeSet
import com.tencent.submarine.promotionevents.pendant.layout.PendantCarousel

class LotteryCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PendantCarousel(context, attrs, defStyleAttr) {

    override fun getCarouselKey(): String = "lottery"

    override fun getTabDataKey(): String = "activity_pendants"
}
