/*
 * Stand-in of the quick-play SDK's prepared play info (the maker's quick-play module is not in
 * the build): the flow id and play XML of a video fetched ahead of its play.
 */
package com.tencent.qqlive.modules.vb.quickplay.export;

public class QuickXmlAsset {
    private final String flowId;
    private final String xml;

    public QuickXmlAsset(String flowId, String xml) {
        this.flowId = flowId;
        this.xml = xml;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getXml() {
        return xml;
    }
}
