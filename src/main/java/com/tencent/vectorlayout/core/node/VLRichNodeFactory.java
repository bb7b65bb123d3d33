/*
 * Chooses the node class for a template node from its flow statements. A node with a "vl:for"
 * statement becomes a list node, and any other node becomes a view node. Both factory methods give
 * the same result.
 */
package com.tencent.vectorlayout.core.node;

import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.node.render.VLListNode;
import com.tencent.vectorlayout.core.node.render.VLViewNode;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.data.keypath.VLForContext;

/**
 * Makes a node for each template node: a list node where the template loops ("vl:for"), a view
 * node otherwise.
 */
public class VLRichNodeFactory implements IVLNodeFactory {

    @Override
    public IVLNode createRenderRichNode(VLContext vlContext, VLForContext forContext,
            IVLCardNodeInfo cardNode, IVLNode parentNode) {
        // Only the key's presence counts: an empty "vl:for" value still gives a list node.
        if (cardNode.getFlowStatement().containsKey("vl:for")) {
            return new VLListNode(vlContext, forContext, cardNode, parentNode);
        }
        return new VLViewNode(vlContext, forContext, cardNode, parentNode);
    }

    @Override
    public IVLNode createRichNode(VLContext vlContext, VLForContext forContext,
            IVLCardNodeInfo cardNode, IVLNode parentNode) {
        // Delegates so that both entry points decide the same way.
        return createRenderRichNode(vlContext, forContext, cardNode, parentNode);
    }
}
