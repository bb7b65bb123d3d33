/*
 * Holds one binding between a rule, an anchor, a link and a report URL, either passed in directly
 * or read as raw strings from an XML node.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlUtils;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * 锚点绑定关系条目
 */
public class AnchorBindingItem implements Serializable {
	private static final long serialVersionUID = -7093372080077485348L;
	private String cid;
	private String ruleId;
	private String anchorId;
	private String link;
	private String reportUrl;

	public AnchorBindingItem(String cid, String ruleId, String anchorId,
			String link, String reportUrl) {
		this.cid = cid;
		this.ruleId = ruleId;
		this.anchorId = anchorId;
		this.link = link;
		this.reportUrl = reportUrl;
	}

	/**
	 * Each field is copied unparsed from its matching "anchor_binding/..." path with no checks, so
	 * a field holds whatever XmlUtils.getValue returns when the element is absent.
	 */
	public AnchorBindingItem(Node node) {
		cid = XmlUtils.getValue(node, "anchor_binding/cid");
		ruleId = XmlUtils.getValue(node, "anchor_binding/anchor_rule_id");
		anchorId = XmlUtils.getValue(node, "anchor_binding/anchor_id");
		link = XmlUtils.getValue(node, "anchor_binding/link");
		reportUrl = XmlUtils.getValue(node, "anchor_binding/report_url");
	}

	public String getCid() {
		return cid;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public String getLink() {
		return link;
	}

	public String getReportUrl() {
		return reportUrl;
	}
}
