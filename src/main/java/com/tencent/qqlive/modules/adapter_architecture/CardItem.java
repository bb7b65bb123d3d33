/*
 * Base class for one adapter entry. Each entry supplies its view type, creates its view, binds its
 * model to that view and receives view-lifecycle and provider-membership hooks. At construction,
 * its CardListenerHub gets three listeners that route clicks, long clicks and events to the
 * protected handlers, which subclasses override. CardAdapter later binds the hub to its shared
 * listener with the item's position. CardItemProvider sets the index in the adapter whenever it
 * remaps.
 */
package com.tencent.qqlive.modules.adapter_architecture;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.modules.adapter_architecture.listener.CardListenerHub;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemClickListener;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemEventListener;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemLongClickListener;

import java.util.List;

/**
 * 每个 Item 只处理自己范围内的任务，处理完任务以后将自己的事件向外传递，将数据绑定到 View 上，因此功能比较单一
 */
public abstract class CardItem<T> {
    /** 在Adapter里的位置*/
    private int mIndexInAdapter;
    protected AdapterContext mAdapterContext;
    /**
     * The hub is created at field initialisation, before the constructor body, so initItemListener
     * can register on it.
     */
    protected CardListenerHub mCardListenerHub = new CardListenerHub();

    public CardItem(AdapterContext adapterContext) {
        mAdapterContext = adapterContext;
        initItemListener();
    }

    private void initItemListener() {
        getCardListenerHub().bindListener(new OnItemClickListener() {
            @Override
            public void onClick(int hubPos, int viewId) {
                CardItem.this.onClick(hubPos, viewId);
            }
        });

        getCardListenerHub().bindListener(new OnItemLongClickListener() {
            @Override
            public void onLongClick(int hubPos, int viewId) {
                CardItem.this.onLongClick(hubPos, viewId);
            }
        });

        getCardListenerHub().bindListener(new OnItemEventListener() {
            @Override
            public void onEvent(int hubPos, int viewId, int type, Object data) {
                CardItem.this.onEvent(hubPos, viewId, type, data);
            }
        });
    }

    public AdapterContext getAdapterContext() {
        return mAdapterContext;
    }

    public CardListenerHub getCardListenerHub() {
        return mCardListenerHub;
    }

    public int getIndexInAdapter() {
        return mIndexInAdapter;
    }

    /**
     * CardItemProvider.updateMapping writes this value: headers get their own index, body items
     * get the header count plus their index, and footers come after both.
     */
    public void setIndexInAdapter(int indexInAdapter) {
        mIndexInAdapter = indexInAdapter;
    }

    /**
     * 返回需要绑定数据的对象
     */
    public abstract T getModel();

    public abstract int getViewType();

    public abstract View createView(Context context);

    /**
     * The position is the adapter position. The data is the payload list, which is empty on a full
     * bind.
     */
    public abstract void bindView(View view, int position, List data);

    /**
     * Called by the provider's visitor when this item is accepted into its header, body or footer
     * list.
     */
    public void onAddToDataProvider() {

    }

    protected void onClick(int hubPos, int viewId) {
    }

    ;

    protected void onEvent(int hubPos, int viewId, int type, Object data) {
    }

    ;

    protected void onLongClick(int hubPos, int viewId) {
    }

    ;

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }

    public void onViewRecycled() {

    }

    public void onFilter() {

    }

    public void onRemovedFromDataProvider() {

    }
}
