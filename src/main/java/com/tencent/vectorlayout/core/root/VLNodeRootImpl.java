package com.tencent.vectorlayout.core.root;

import com.tencent.vectorlayout.core.node.IVLNode;

/**
 * The root of a card's node tree; every node of the tree is attached to it.
 */
public class VLNodeRootImpl {
    private final IVLNode mRootNode;

    public VLNodeRootImpl(IVLNode rootNode) {
        mRootNode = rootNode;
        rootNode.attachRoot(this);
    }

    public IVLNode getRootNode() {
        return mRootNode;
    }
}
