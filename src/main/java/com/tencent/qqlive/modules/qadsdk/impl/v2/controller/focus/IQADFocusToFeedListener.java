package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

/**
 * <p>
 *     焦点图 Feed流广告组件事件回调</p>
 * </p>
 */
public interface IQADFocusToFeedListener {

    /**
     * Passes a mute button click from the focus ad on to the feed component.
     */
    void onMuteClick();
}
