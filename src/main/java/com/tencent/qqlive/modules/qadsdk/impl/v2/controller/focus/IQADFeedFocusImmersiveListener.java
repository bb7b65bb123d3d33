package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

/**
 * <p>
 *     沉浸式详情展示回调</p>
 * </p>
 */
public interface IQADFeedFocusImmersiveListener {
    /**
     * 进入沉浸式详情页
     */
    void enterImmersiveMode();
}
