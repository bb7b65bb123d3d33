/*
 * Callback for a card event: position, view id, event type and data.
 */
package com.tencent.qqlive.modules.adapter_architecture.listener;

/**
 * 卡片事件
 */
public interface OnItemEventListener {
    void onEvent(int hubPos, int viewId, int type, Object data);
}
