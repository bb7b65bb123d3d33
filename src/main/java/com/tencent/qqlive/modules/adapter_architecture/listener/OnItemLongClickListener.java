/*
 * Callback for a card long press, with the position and the pressed view id.
 */
package com.tencent.qqlive.modules.adapter_architecture.listener;

/**
 * 卡片长按
 */
public interface OnItemLongClickListener {
    void onLongClick(int hubPos, int viewId);
}
