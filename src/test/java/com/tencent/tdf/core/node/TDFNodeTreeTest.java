/*
 * Builds a three-node template in FlatBuffers with node, reads it back through TDFNodeInfo and
 * checks its tag, id, classes, data set and the split between static and dynamic attributes. It
 * then builds a tree from TestNode, whose root expands into a plain Group holding one TestNode per
 * template child, under a card context that records each invalidation that reaches it. The checks:
 * invalidations raised during expansion do not reach the card, renderable children look through
 * the Group, and a later invalidation from a leaf reaches the card once.
 */
package com.tencent.tdf.core.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.flatbuffers.FlatBufferBuilder;
import com.tencent.tdf.core.TDFCardLikeContext;
import com.tencent.tdf.core.node.render.TDFRenderNode;
import com.tencent.tdf.core.node.render.TDFRenderNodeParams;
import com.tencent.vectorlayout.core.widget.IVLScriptElement;
import com.tencent.vectorlayout.protocol.FBAttribute;
import com.tencent.vectorlayout.protocol.FBTDFNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * TDF card templates: node info read from FlatBuffers (tag, static and dynamic attributes, id,
 * classes, data set, children), and the node tree's rules: renderable children look through
 * non-render nodes, invalidation bubbles to the card except while a subtree expands.
 */
@RunWith(RobolectricTestRunner.class)
public class TDFNodeTreeTest {

    @Test
    public void templateInfoAndTreeRules() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // Children are built before their parent because a FlatBuffers table can only point at
        // offsets already written.
        int title = node(b, "text", "content", "{{title}}", "color", "#333333");
        int cover = node(b, "image", "src", "cover.png");
        // The class value holds two spaces yet yields exactly "card" and "dark", so empty pieces
        // are dropped; data-pos becomes the first static data-set entry, with value "3".
        int root = node(b, "view", "id", "root", "class", "card  dark", "data-pos", "3", title, cover);
        b.finish(root);
        TDFNodeInfo info = new TDFNodeInfo(FBTDFNode.getRootAsFBTDFNode(ByteBuffer.wrap(b.sizedByteArray())));

        assertEquals("view", info.getTagName());
        TDFRenderNodeParams params = (TDFRenderNodeParams) info.getParams();
        assertEquals("root", params.getNodeId());
        assertEquals(List.of("card", "dark"), params.getClassList());
        assertEquals("3", params.getStaticDataSet().get(0).getSecond());
        assertEquals(2, info.getChildren().length);
        assertEquals("#333333", info.getChildren()[0].getStaticParamString("color"));
        // content holds a {{title}} binding, so it is kept as a dynamic attribute and is absent
        // from the static ones.
        assertNull(info.getChildren()[0].getStaticParamString("content")); // dynamic, not static
        assertEquals("cover.png", info.getChildren()[1].getStaticParamString("src"));

        List<String> surface = new ArrayList<>();
        // Single-method card context; each invalidation that reaches the card appends one entry.
        TDFCardLikeContext card = () -> surface.add("invalidate");
        TestNode rootNode = new TestNode(card, info, null, null);
        // TestNode.performAttachStyle raises an invalidation, yet surface must stay empty after
        // expansion.
        rootNode.performNodeTreeExpansion();
        assertEquals(List.of(), surface); // invalidations while expanding are dropped
        TDFNode group = rootNode.getChildrenNode().get(0);
        assertEquals(2, rootNode.getRenderableChildren().size()); // the group is looked through
        // Child 1 of the Group is the image node; its invalidation must travel through the Group
        // and the root to the card.
        group.getChildrenNode().get(1).invalidate(1);
        assertEquals(List.of("invalidate"), surface);
    }

    /** A render node whose first child is a plain (non-render) group holding the template's children. */
    private static final class TestNode extends TDFRenderNode {
        /**
         * parentRender is the nearest render ancestor, given separately from parent because a
         * plain Group can sit between them.
         */
        TestNode(TDFCardLikeContext card, TDFNodeInfo info, TDFNode parent, TDFRenderNode parentRender) {
            super(card, new TDFForContext(), info, parent, parentRender);
        }

        @Override
        protected void performCalculateDynamicProperties() {
        }

        @Override
        protected void performAttachStyle() {
            // Raises an invalidation so the rule that expansion suppresses them has something to
            // suppress.
            invalidate(1);
        }

        @Override
        protected void performChildrenNodeTreeExpansion() {
            // Only the root expands, so the TestNodes made for the template's children get no
            // children and the tree stops two levels below the root.
            if (getParentNode() != null) {
                return;
            }
            // The Group reuses the root's node info; only the children added below matter.
            Group plain = new Group(getCardContext(), getNodeInfo(), this);
            getChildrenNode().add(plain);
            for (TDFNodeInfo child : getNodeInfo().getChildren()) {
                plain.getChildrenNode().add(new TestNode(getCardContext(), child, plain, this));
            }
        }

        @Override
        protected IVLScriptElement findScriptElement(String id, ArrayDeque<TDFNode> deque) {
            return null;
        }
    }

    /**
     * A plain TDFNode with no render parent, which getRenderableChildren must look through; all
     * its hooks do nothing.
     */
    private static final class Group extends TDFNode {
        Group(TDFCardLikeContext card, TDFNodeInfo info, TDFNode parent) {
            super(card, new TDFForContext(), info, parent, null);
        }

        @Override
        protected void performCalculateDynamicProperties() {
        }

        @Override
        protected void performAttachStyle() {
        }

        @Override
        protected void performChildrenNodeTreeExpansion() {
        }

        @Override
        protected IVLScriptElement findScriptElement(String id, ArrayDeque<TDFNode> deque) {
            return null;
        }
    }

    /**
     * The varargs alternate attribute key and value strings; any Integer is taken as a child
     * offset instead, so attributes and children can be mixed.
     */
    private static int node(FlatBufferBuilder b, String tag, Object... attrsAndChildren) {
        List<Integer> attributes = new ArrayList<>();
        List<Integer> children = new ArrayList<>();
        for (int i = 0; i < attrsAndChildren.length; i++) {
            if (attrsAndChildren[i] instanceof Integer) {
                children.add((Integer) attrsAndChildren[i]);
                continue;
            }
            // Both strings are created before startTable, because FlatBuffers forbids creating
            // objects while a table is open.
            int key = b.createString((String) attrsAndChildren[i]);
            int value = FBAttribute.createFBAttribute(b, 0, b.createString((String) attrsAndChildren[++i]));
            // Hand-built two-field attribute table: field 0 holds the key, field 1 the
            // FBAttribute.
            b.startTable(2);
            b.addOffset(1, value, 0);
            b.addOffset(0, key, 0);
            attributes.add(b.endTable());
        }
        int attrVector = FBTDFNode.createVector(b, attributes.stream().mapToInt(Integer::intValue).toArray());
        int childVector = FBTDFNode.createVector(b, children.stream().mapToInt(Integer::intValue).toArray());
        return FBTDFNode.createFBTDFNode(b, b.createString(tag), attrVector, childVector);
    }
}
