/*
 * Extends ImmersiveVideoLayoutManager. While isFirstFullHeight holds, the item at index 0 takes
 * the full height and the others take that height minus IM_RECYCLER_PADDING; otherwise the
 * parent's sizing applies. The first card's view is kept so the setter can re-size it right away.
 */
package com.tencent.submarine.ui

import android.content.Context
import android.view.View
import com.tencent.submarine.basic.log.QQLiveLog

class HomeImmersiveVideoLayoutManager(context: Context?) : ImmersiveVideoLayoutManager(context) {

    private var firstView: View? = null
    var isFirstFullHeight: Boolean = true
        // 首卡是否铺满全高，变更时刷新首卡高度
        set(value) {
            QQLiveLog.i(TAG, "setFullHeight=$value, firstView=$firstView")
            field = value
            firstView?.let { updateChildHeight(it, 0) }
        }

    override fun updateChildHeight(child: View?, index: Int) {
        if (isFirstFullHeight.not()) {
            super.updateChildHeight(child, index)
            return
        }
        // Index -1 is skipped without resizing.
        if (index == -1) {
            return
        }

        child?.layoutParams?.apply {
            // With a height of 2000 px, card 0 gets 2000 and every other card gets 2000 minus
            // IM_RECYCLER_PADDING.
            if (index == 0) {
                firstView = child
                height = getHeight()
            } else {
                height = getHeight() - ImmersiveVideoLayoutManager.IM_RECYCLER_PADDING
            }
        }
    }

    companion object {
        const val TAG = "HomeImmersiveVideoLayoutManager"
    }
}
