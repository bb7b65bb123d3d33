package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

/**
 * <p>
 *     沉浸式焦点图 OneShot类型的广告，跟沉浸式的交互事件回调</p>
 * </p>
 */
public interface IQADFeedFocusOneShotListener {

    /**
     * 点击了 "+1"
     */
    void showOneShotPlusAnimation();
}
