package com.tencent.qqlive.modules.qadsdk.impl.v2.subcontroller;

/**
 * The part of an ad card controller that handles its player.
 */
public interface IQADPlayerSubController {
}
