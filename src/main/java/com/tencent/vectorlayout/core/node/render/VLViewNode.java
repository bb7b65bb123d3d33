/*
 * Runs the render phases over a node and its template children, parent first, then children in
 * list order. Expanding the node tree creates one child per template child through the context's
 * node factory. It attaches that child to this node's root and expands it right away, so one call
 * on the root builds the full subtree. Expression calculation, widget expansion, property
 * application, refresh and detach each follow the same parent-then-children order. Release runs
 * the other way, with children before the node itself.
 */
package com.tencent.vectorlayout.core.node.render;

import androidx.annotation.NonNull;

import com.tencent.vectorlayout.core.node.IVLNode;
import com.tencent.vectorlayout.core.node.input.IVLCardNodeInfo;
import com.tencent.vectorlayout.core.page.VLContext;
import com.tencent.vectorlayout.core.root.VLNodeRootImpl;
import com.tencent.vectorlayout.core.widget.IVLWidget;
import com.tencent.vectorlayout.core.widget.VLViewWidget;
import com.tencent.vectorlayout.data.keypath.VLForContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with a fixed set of children (its template's child nodes); each phase runs on it, then on
 * the children in order.
 */
public class VLViewNode extends VLRenderNode {
    /**
     * Filled by performExpandNodeTree and emptied by release.
     */
    private final List<IVLNode> mChildren = new ArrayList<>();

    public VLViewNode(@NonNull VLContext vlContext, @NonNull VLForContext forContext,
            IVLCardNodeInfo pageNodeInfo, IVLNode parent) {
        super(vlContext, forContext, pageNodeInfo, parent);
    }

    @Override
    public IVLWidget createVLWidget() {
        return new VLViewWidget(mVLContext, mPageNodeInfo.getType());
    }

    public List<IVLNode> getChildren() {
        return mChildren;
    }

    /**
     * Only children that already exist get the root here; new children are attached as they are
     * created in performExpandNodeTree.
     */
    @Override
    public void attachRoot(VLNodeRootImpl root) {
        super.attachRoot(root);
        for (IVLNode child : mChildren) {
            child.attachRoot(root);
        }
    }

    @Override
    public void performExpandNodeTree() {
        super.performExpandNodeTree();
        for (IVLCardNodeInfo childInfo : mPageNodeInfo.getChildNodeList()) {
            IVLNode child = mVLContext.getRichNodeFactory().createRenderRichNode(
                    mVLContext, mVLForContext.shallowCopy(), childInfo, this);
            // Must come before the child's expansion, because a view-node child passes getRoot()
            // on to its own children there.
            child.attachRoot(getRoot());
            mChildren.add(child);
            child.performExpandNodeTree();
        }
    }

    @Override
    public void performCalculateNodeTreeExpression() {
        super.performCalculateNodeTreeExpression();
        for (IVLNode child : mChildren) {
            child.performCalculateNodeTreeExpression();
        }
    }

    @Override
    public void performExpandWidgetTree(int index) {
        super.performExpandWidgetTree(index);
        for (IVLNode child : mChildren) {
            // Children get -1 instead of a position; this node's own index goes only to the super
            // call.
            child.performExpandWidgetTree(-1);
        }
    }

    @Override
    public void performApplyPropertyToWidgetTree() {
        super.performApplyPropertyToWidgetTree();
        for (IVLNode child : mChildren) {
            child.performApplyPropertyToWidgetTree();
        }
    }

    @Override
    public void performRefreshNode(int refreshReason, boolean force) {
        super.performRefreshNode(refreshReason, force);
        for (IVLNode child : mChildren) {
            child.performRefreshNode(refreshReason, force);
        }
    }

    @Override
    public void performDetachNode() {
        super.performDetachNode();
        for (IVLNode child : mChildren) {
            child.performDetachNode();
        }
    }

    @Override
    public void release() {
        // Children are released first, then the list is cleared, and only then is this node
        // released.
        for (IVLNode child : mChildren) {
            child.release();
        }
        mChildren.clear();
        super.release();
    }
}
