/*
 * Base for TDF nodes that are drawn; it hands its contexts and parents to TDFNode and reads its
 * params from the node info.
 */
package com.tencent.tdf.core.node.render;

import com.tencent.tdf.core.TDFCardLikeContext;
import com.tencent.tdf.core.node.TDFForContext;
import com.tencent.tdf.core.node.TDFNode;
import com.tencent.tdf.core.node.TDFNodeInfo;

/**
 * A TDF node that is drawn: the base of the card's visible nodes.
 */
public abstract class TDFRenderNode extends TDFNode {

    protected TDFRenderNode(TDFCardLikeContext cardContext, TDFForContext forContext, TDFNodeInfo nodeInfo,
            TDFNode parentNode, TDFRenderNode parentRenderNode) {
        super(cardContext, forContext, nodeInfo, parentNode, parentRenderNode);
    }

    /**
     * The cast is unchecked: if the node info holds another kind of ITDFNodeParams, this throws
     * ClassCastException.
     */
    public TDFRenderNodeParams getRenderNodeParams() {
        return (TDFRenderNodeParams) getNodeInfo().getParams();
    }
}
