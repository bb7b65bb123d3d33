package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.flow;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.IQADFeedController;

/**
 * The host's handle on the controller of an ad card in a feed flow.
 */
public interface IQADFeedFlowController extends IQADFeedController {
}
