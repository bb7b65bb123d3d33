package com.tencent.tdf.core.node;

import com.tencent.tdf.core.node.render.TDFRenderNode;

import java.util.List;

/**
 * A node of a TDF card's tree.
 */
public interface ITDFNode {
    /** The nearest render nodes below this one (non-render nodes are looked through). */
    List<TDFRenderNode> getRenderableChildren();

    /** Computes the node's properties and styles and builds its children. */
    void performNodeTreeExpansion();

    void performDetachNode();

    void release();
}
