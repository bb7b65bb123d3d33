/*
 * Adapter-level target that forwards click, long-click and event callbacks to at most one listener
 * of each kind. The bindListener overload that matches the argument picks the kind. Each callback
 * does nothing while its listener is unset, and binding again replaces the previous listener.
 */
package com.tencent.qqlive.modules.adapter_architecture.listener;

/**
 * 适配器一级的卡片监听：把各卡片的点击、长按、事件交给适配器上设置的监听
 */
public class AdapterCardListener implements OnItemClickListener, OnItemLongClickListener, OnItemEventListener {
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;
    private OnItemEventListener mEventListener;

    /**
     * The overload is chosen by the argument's static type, so a lambda for click or long-click
     * needs a cast. An object that implements several of these interfaces needs one too.
     */
    public void bindListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void bindListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void bindListener(OnItemEventListener listener) {
        mEventListener = listener;
    }

    @Override
    public void onClick(int hubPos, int viewId) {
        if (mClickListener != null) {
            mClickListener.onClick(hubPos, viewId);
        }
    }

    @Override
    public void onLongClick(int hubPos, int viewId) {
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(hubPos, viewId);
        }
    }

    @Override
    public void onEvent(int hubPos, int viewId, int type, Object data) {
        if (mEventListener != null) {
            mEventListener.onEvent(hubPos, viewId, type, data);
        }
    }
}
