/*
 * Groups the anchors of one rule: the XML constructor reads the id and type, then builds one
 * Anchor for each "anchor_rule/anchor" child node.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * 锚点规则条目，包含一组锚点
 */
public class AnchorRuleItem implements Serializable {
	private static final long serialVersionUID = 4839701351075464425L;
	private String id;
	private String type;
	private Anchor []anchors;

	public AnchorRuleItem(String id, String type, Anchor []anchors) {
		this.id = id;
		this.type = type;
		this.anchors = anchors;
	}
	public AnchorRuleItem(Node node) {
		this.id = XmlUtils.getValue(node, "anchor_rule/id");
		this.type = XmlUtils.getValue(node, "anchor_rule/type");
		List<Anchor> anchorsList = new ArrayList<Anchor>();
		// Each child node is handed to Anchor(Node), which resolves its own "anchor/..." paths.
		// The array keeps the order of the nodes, and an empty node list gives an empty array
		// rather than null.
		ArrayList<Node> nodeList = XmlUtils.getNodes(node, "anchor_rule/anchor[*]");
		for (Node anchorNode : nodeList) {
			Anchor anchor = new Anchor(anchorNode);
			anchorsList.add(anchor);
		}
		anchors = anchorsList.toArray(new Anchor[0]);
	}
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	/**
	 * Returns the internal array itself, so any change to its elements is seen by this item.
	 */
	public Anchor []getAnchors() {
		return anchors;
	}
}
