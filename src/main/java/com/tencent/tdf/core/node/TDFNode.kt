/*
 * Models one node in a tree built from node descriptions. Each node holds its card context, loop
 * context, description and links to its parent node and parent render node, and keeps child nodes
 * in a list. Expansion runs three subclass steps in a fixed order: dynamic properties, then style,
 * then children. While it runs, a flag stops invalidation from climbing to ancestors. Outside
 * expansion, invalidation climbs parent by parent until the root asks the card context to redraw
 * its surface. Detach and release recurse through all children, and the script-element search
 * walks nodes that subclasses push onto a shared deque.
 */
package com.tencent.tdf.core.node

import android.text.TextUtils
import com.tencent.tdf.core.TDFCardLikeContext
import com.tencent.tdf.core.node.render.TDFRenderNode
import com.tencent.vectorlayout.core.widget.IVLScriptElement
import java.util.ArrayDeque

abstract class TDFNode(
    cardContext: TDFCardLikeContext,
    forContext: TDFForContext,
    nodeInfo: TDFNodeInfo,
    parentNode: TDFNode?,
    parentRenderNode: TDFRenderNode?
) : ITDFNode {
    val cardContext: TDFCardLikeContext
    val forContext: TDFForContext
    val nodeInfo: TDFNodeInfo
    val parentNode: TDFNode?
    val parentRenderNode: TDFRenderNode?

    val childrenNode: ArrayList<TDFNode> = ArrayList()

    /**
     * Public and mutable, so it can be set from outside as well as by release().
     */
    var released: Boolean = false

    protected var expandingNodeTree: Boolean = false

    fun isReleased(): Boolean {
        return released
    }

    fun isExpandingNodeTree(): Boolean {
        return expandingNodeTree
    }

    /**
     * Render-node children are returned as they are, without looking inside them; any other child
     * is replaced by its own renderable children. For children [A (render), G (non-render with
     * render children B, C)] the result is [A, B, C].
     */
    override fun getRenderableChildren(): MutableList<TDFRenderNode> {
        val result = mutableListOf<TDFRenderNode>()
        for (child in childrenNode) {
            when (child) {
                is TDFRenderNode -> result.add(child)
                else -> result.addAll(child.getRenderableChildren())
            }
        }
        return result
    }

    /**
     * Returns early during this node's own expansion, so changes made by the perform steps are not
     * pushed up the tree.
     */
    open fun invalidate(dirtyReason: Int) {
        if (expandingNodeTree) {
            return
        }

        invalidateParent(dirtyReason)
    }

    /**
     * A node without a parent is the root, so the card context's surface is invalidated instead.
     * Otherwise the parent's invalidate runs, which stops at any ancestor that is expanding.
     */
    fun invalidateParent(dirtyReason: Int) {
        if (parentNode == null) {
            cardContext.invalidateSurface()
            return
        }

        parentNode.invalidate(dirtyReason)
    }

    /**
     * The flag is cleared only after all three steps return normally; if one throws, it stays set
     * and invalidate keeps returning early.
     */
    override fun performNodeTreeExpansion() {
        expandingNodeTree = true

        performCalculateDynamicProperties()
        performAttachStyle()
        performChildrenNodeTreeExpansion()

        expandingNodeTree = false
    }

    override fun performDetachNode() {
        for (node in childrenNode) {
            node.performDetachNode()
        }
    }

    /**
     * The flag is set before the children are visited, so this node already reads as released
     * while its subtree is being released.
     */
    override fun release() {
        this.released = true

        for (node in childrenNode) {
            node.release()
        }
    }

    protected abstract fun performCalculateDynamicProperties()

    protected abstract fun performAttachStyle()

    protected abstract fun performChildrenNodeTreeExpansion()

    /**
     * Subclass hook: returns the match found on this node or null, and may add further nodes to
     * the deque so the caller searches them next.
     */
    protected abstract fun findScriptElement(
        id: String,
        deque: ArrayDeque<TDFNode>
    ): IVLScriptElement?

    init {
        this.cardContext = cardContext
        this.forContext = forContext
        this.nodeInfo = nodeInfo
        this.parentNode = parentNode
        this.parentRenderNode = parentRenderNode
    }

    companion object {
        const val TAG: String = "TDFNode"

        /**
         * A null or empty id returns null without searching. The loop ends at the first non-null
         * result or when the deque is empty, so a node that adds nothing ends the search after
         * itself.
         */
        fun TDFNode.findScriptElement(id: String?): IVLScriptElement? {
            if (TextUtils.isEmpty(id)) {
                return null
            }

            val deque = ArrayDeque<TDFNode>()
            deque.addLast(this)

            // 遍历节点树，找到id匹配的元素
            var result: IVLScriptElement?
            do {
                val node = deque.pollFirst() ?: return null
                result = node.findScriptElement(id!!, deque)
            } while (result == null && !deque.isEmpty())
            return result
        }
    }
}
