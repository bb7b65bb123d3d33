/*
 * Callback for a card click, with the card position and the clicked view id.
 */
package com.tencent.qqlive.modules.adapter_architecture.listener;

/**
 * 卡片点击
 */
public interface OnItemClickListener {
    void onClick(int hubPos, int viewId);
}
