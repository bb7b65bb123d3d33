/*
 * Builds tree nodes from card node input within a page context and a loop context, either as a
 * render node or as a plain rich node, under a given parent.
 */
package com.tencent.vectorlayout.core.node;

import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.data.keypath.VLForContext;

public interface IVLNodeFactory {

    IVLNode createRenderRichNode(VLContext vlContext, VLForContext forContext,
            IVLCardNodeInfo cardNode, IVLNode parentNode);

    IVLNode createRichNode(VLContext vlContext, VLForContext forContext,
            IVLCardNodeInfo cardNode, IVLNode parentNode);
}
