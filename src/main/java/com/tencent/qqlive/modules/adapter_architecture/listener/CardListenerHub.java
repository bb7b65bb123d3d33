/*
 * Relays callbacks for one card. A view calls onClick, onLongClick or onEvent with a view id. The
 * hub adds the card's position, calls the card's own listener first and then the adapter-level
 * AdapterCardListener. Until bindHubPos runs, the position is -1 and no adapter listener is
 * called.
 */
package com.tencent.qqlive.modules.adapter_architecture.listener;

/**
 * 一张卡片的监听中转：卡片视图上的点击、长按、事件先交给卡片自己，再带上卡片位置交给适配器
 */
public class CardListenerHub {
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;
    private OnItemEventListener mEventListener;
    private AdapterCardListener mAdapterListener;
    /**
     * -1 until bindHubPos runs, so callbacks fired before binding pass -1 to the card's own
     * listener.
     */
    private int mHubPos = -1;

    public void bindListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void bindListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void bindListener(OnItemEventListener listener) {
        mEventListener = listener;
    }

    /**
     * Rebinding the card to a new position changes what every later callback reports.
     */
    public void bindHubPos(AdapterCardListener adapterListener, int hubPos) {
        mAdapterListener = adapterListener;
        mHubPos = hubPos;
    }

    public int getHubPos() {
        return mHubPos;
    }

    public void onClick(int viewId) {
        if (mClickListener != null) {
            mClickListener.onClick(mHubPos, viewId);
        }
        if (mAdapterListener != null) {
            mAdapterListener.onClick(mHubPos, viewId);
        }
    }

    public void onLongClick(int viewId) {
        if (mLongClickListener != null) {
            mLongClickListener.onLongClick(mHubPos, viewId);
        }
        if (mAdapterListener != null) {
            mAdapterListener.onLongClick(mHubPos, viewId);
        }
    }

    public void onEvent(int viewId, int type, Object data) {
        if (mEventListener != null) {
            mEventListener.onEvent(mHubPos, viewId, type, data);
        }
        if (mAdapterListener != null) {
            mAdapterListener.onEvent(mHubPos, viewId, type, data);
        }
    }
}
