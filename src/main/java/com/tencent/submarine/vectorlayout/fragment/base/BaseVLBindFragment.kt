/*
 * Loads a VL card from the bundle, builds it, and keeps both the card and its host view so new
 * data can be rebound later without building the layout again. buildVLCard must return a card
 * before updateVLCard does anything. If it hasn't, the update is logged and dropped. Subclasses
 * supply the card type and name, and the bundle id is fixed.
 */
package com.tencent.submarine.vectorlayout.fragment.base

import com.tencent.submarine.basic.log.QQLiveLog
import com.tencent.submarine.vectorlayout.widget.VLHorizontalLoadingView
import com.tencent.submarine.vectorlayout.widget.VLVerticalLoadingView
import com.tencent.vectorlayout.VLBundle
import com.tencent.vectorlayout.VLCard
import com.tencent.vectorlayout.VLCardView
import com.tencent.vectorlayout.vlcomponent.custom.VLCustomWidget
import org.json.JSONObject

abstract class BaseVLBindFragment : BaseVLUIFragment() {

    companion object {
        private const val TAG = "BaseVLFragment"
    }

    // VL构建出来,用于绑定cardData
    private var bindCard: VLCard? = null
    // VL根节点
    private var bindCardView: VLCardView? = null

    override fun buildVLCard(bundle: VLBundle, cardView: VLCardView): VLCard? {
        // The lookup key is "type/name". A null type or name is inserted as the text "null".
        bindCard = bundle.getCard("${getCardType()}/${getCardName()}")
        if (bindCard == null) {
            QQLiveLog.e(TAG, "build VLCard is null")
            return null
        }
        // The view is stored only once a card is found. After a failed lookup bindCard is null, so
        // updateVLCard refuses to run.
        bindCardView = cardView
        bindCard!!.build()
        return bindCard
    }

    /**
     * Registers the two loading widgets under lowercase keys for the card layout to use.
     */
    open override fun getNativeWidgets(): Map<String, Class<out VLCustomWidget?>> {
        return mapOf(
            "vlverticalloadingview" to VLVerticalLoadingView::class.java,
            "vlhorizontalloadingview" to VLHorizontalLoadingView::class.java,
        )
    }

    protected abstract fun getCardName(): String?

    protected abstract fun getCardType(): String?

    override fun getBundleId(): String {
        return "vl_bundle_v2"
    }

    /**
     * 接仅限于下发非Layout数据的场景调用
     *
     * 需要保持绑定VL的data与layout一致，否则要重新buildVLCard来得到对应的Card
     */
    protected fun updateVLCard(cardHost: String, cardId: String, cardJsonObject: JSONObject) {
        // Both references are set only after a successful buildVLCard.
        if (bindCard == null || bindCardView == null) {
            QQLiveLog.e(TAG, "update VLCard is null")
            return
        }

        QQLiveLog.i(TAG, "updateVLCard:$cardJsonObject")
        bindCard?.also {
            // The card type is taken from cardHost. The data is then replaced and the card rebuilt
            // before the view rebinds it, so the view shows the new data.
            it.cardType = cardHost
            it.cardId = cardId
            it.updateData(VLCard.Data(cardJsonObject))
            it.build()
        }
        bindCardView?.also {
            it.bindCard(bindCard, false)
            // Called after rebinding so the view re-evaluates its visible area with the new
            // content.
            it.notifyVisibleBoundsChanged()
        }
    }
}
