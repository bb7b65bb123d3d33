/*
 * Turns an FBTDFNode and all its children, recursively, into a tree of descriptions holding the
 * parameters from TDFNodeFactory and a tag name.
 */
package com.tencent.tdf.core.node

import com.tencent.tdf.core.node.render.TDFRenderNodeParams
import com.tencent.tdf.css.value.TDFAttributeValue
import com.tencent.vectorlayout.protocol.FBTDFNode

class TDFNodeInfo(fbNode: FBTDFNode) {
    val params: ITDFNodeParams?

    val children: Array<TDFNodeInfo>

    val tagName: String

    init {
        this.params = TDFNodeFactory.createNodeParams(fbNode)
        this.children = Array(fbNode.childrenLength()) { i ->
            TDFNodeInfo(fbNode.children(i))
        }
        // If the factory returns no params, the tag name is the empty string.
        this.tagName = this.params?.tagName() ?: ""
    }

    /**
     * Returns null when the params are not render-node params, when the key is missing, or when
     * the value is not a TDFAttributeValue.
     */
    fun getStaticParamString(key: String): String? {
        val tdfNodeParams = this.params
        if (tdfNodeParams !is TDFRenderNodeParams) {
            return null
        }

        val value = tdfNodeParams.staticAttributes.get(key)

        if (value is TDFAttributeValue) {
            return value.rawValue
        }

        return null
    }
}
