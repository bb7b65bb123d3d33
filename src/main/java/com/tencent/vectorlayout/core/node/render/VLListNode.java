package com.tencent.vectorlayout.core.node.render;

import androidx.annotation.NonNull;

import com.tencent.vectorlayout.core.node.IVLNode;
import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.widget.VLScalableWidget;
import com.tencent.vectorlayout.data.keypath.VLForContext;

/**
 * A looping node: one child per item of its "vl:for" list, each made from one of its "cell"
 * templates.
 */
public class VLListNode extends VLScalableNode {

    public VLListNode(@NonNull VLContext vlContext, @NonNull VLForContext forContext,
            IVLCardNodeInfo vlCardNodeInfo, IVLNode parent) {
        super(vlContext, forContext, vlCardNodeInfo, parent);
    }

    @Override
    public VLScalableWidget createVLWidget() {
        return new VLScalableWidget(mVLContext, mPageNodeInfo.getType());
    }
}
