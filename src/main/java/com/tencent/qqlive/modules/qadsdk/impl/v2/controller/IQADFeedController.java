package com.tencent.qqlive.modules.qadsdk.impl.v2.controller;

/**
 * The host's handle on the controller of one ad card in a feed (flow, focus, immersive).
 */
public interface IQADFeedController {
}
