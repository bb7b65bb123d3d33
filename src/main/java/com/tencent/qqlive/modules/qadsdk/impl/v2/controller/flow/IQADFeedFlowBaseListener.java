package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow;

/**
 * What the host hears from the controller of an ad card in a feed flow.
 */
public interface IQADFeedFlowBaseListener {
}
