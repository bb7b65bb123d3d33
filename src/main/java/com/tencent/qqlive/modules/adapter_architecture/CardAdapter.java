/*
 * Adapts a CardItemProvider to a RecyclerView. The provider maps each flat position onto a header,
 * a body item or a footer, and each CardItem builds and binds its own view. getItemViewType
 * records the position it was asked about, and onCreateViewHolder reads that position to find the
 * item that creates the view. Each bind points the item's listener hub at the adapter's shared
 * AdapterCardListener, together with the bound position, and then reports the bind to
 * EventCollector. A provider must be set before counts, types or items are requested; until then
 * those calls reach AdapterException.doThrow.
 */
package com.tencent.qqlive.modules.adapter_architecture;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.listener.AdapterCardListener;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemClickListener;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemEventListener;
import com.tencent.qqlive.modules.adapter_architecture.listener.OnItemLongClickListener;

import java.util.Collections;
import java.util.List;

/**
 * 将 item 分为 item/header/footer，
 * 通过 CardItemProvider 维护的统一位置索引找到 item/header/footer
 */
public class CardAdapter<P extends CardItemProvider<T>, T extends CardItem> extends RecyclerView.Adapter {
    protected final AdapterContext mAdapterContext;
    protected P mItemProvider;
    /**
     * Holds the position last passed to getItemViewType. onCreateViewHolder depends on
     * RecyclerView asking for the type of the same position just before it creates the holder.
     */
    protected int mViewTypePosition;
    protected AdapterCardListener mCardListener;

    protected RecyclerView mRecyclerView;

    public CardAdapter(RecyclerView recyclerView) {
        this(recyclerView, new AdapterContext());
    }

    /**
     * The adapter registers itself with the context before bindRecyclerView, so the context
     * already knows its adapter when it receives the view context.
     */
    public CardAdapter(RecyclerView recyclerView, AdapterContext adapterContext) {
        mAdapterContext = adapterContext;
        mAdapterContext.setAdapter(this);
        bindRecyclerView(recyclerView);
        setHasStableIds(true);
        mCardListener = new AdapterCardListener();
    }

    /**
     * A null RecyclerView is ignored and the previously bound one stays. A non-null one gets a
     * fixed size and no item animator.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(null);
            mAdapterContext.setViewContext(mRecyclerView.getContext());
        }
    }

    public AdapterContext getContext() {
        return mAdapterContext;
    }


    /**
     * Returns null for any position outside the provider's three ranges, such as -1. The attach,
     * detach and recycle callbacks rely on this to skip their work.
     */
    protected T getItem(int position) {
        if (mItemProvider == null) {
            AdapterException.doThrow("you must set provider first");
        }
        return mItemProvider.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. With three items, the item at position 2 has id 2; after
        // one insert above it, the same item has id 3.
        return position;
    }

    @Override
    public int getItemCount() {
        if (mItemProvider == null) {
            AdapterException.doThrow("you must set provider first");
        }
        // The count is headers plus body items plus footers.
        return mItemProvider.getTotalCount();
    }

    public CardItemProvider<T> getItemProvider() {
        return mItemProvider;
    }

    @Override
    public int getItemViewType(int position) {
        if (mItemProvider == null) {
            AdapterException.doThrow("you must set provider first");
        }
        mViewTypePosition = position;
        return mItemProvider.getItem(position).getViewType();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Forwards with an empty payload list, so items always receive a non-null list.
        onBindViewHolder(holder, position, Collections.emptyList());
        //数据绑定后上报
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 使用 getItemViewType 时记录的位置找到对应 item
        T item = getItem(mViewTypePosition);

        String logMsg = "";

        if (item == null) {
            logMsg = "Item in pos " + mViewTypePosition + " is null";
        } else if (item.getViewType() != viewType) {
            logMsg = "Item in pos " + mViewTypePosition + " type: " + item.getViewType() + ", need type: " + viewType;
            item = null;
        }

        if (item == null) {
            AdapterException.doThrow(logMsg);
        }

        // The item builds its view from the parent's Context, not from the AdapterContext.
        View view = item.createView(parent.getContext());
        CardViewHolder viewHolder = new CardViewHolder(view);

        // Subclass hook that runs on every new holder before it is returned.
        onViewHolderCreated(viewHolder);
        return viewHolder;
    }

    protected void onViewHolderCreated(@NonNull RecyclerView.ViewHolder viewHolder) {

    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // getAdapterPosition can be -1 once the holder's item is gone. getItem then returns null
        // and the callback is skipped.
        T item = this.getItem(holder.getAdapterPosition());
        if (item == null) {
            return;
        }

        item.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        T item = this.getItem(holder.getAdapterPosition());
        if (item == null) {
            return;
        }
        item.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        T item = this.getItem(holder.getAdapterPosition());
        if (item == null) {
            return;
        }
        item.onViewRecycled();
    }


    /**
     * All three setters feed the same AdapterCardListener, which every bound item's hub is pointed
     * at.
     */
    public void setEventListener(OnItemEventListener listener) {
        mCardListener.bindListener(listener);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mCardListener.bindListener(listener);
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        mCardListener.bindListener(listener);
    }

    /**
     * A null provider is stored but not passed to the context. The full change notice makes
     * RecyclerView query counts and types again.
     */
    public void setItemProvider(P itemProvider) {
        mItemProvider = itemProvider;
        if (mItemProvider!= null) {
            mAdapterContext.setItemProvider(mItemProvider);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        T item = getItem(position);
        if (item != null) {
            // Rebinding the hub on every bind keeps the position attached to its events current as
            // items shift.
            item.getCardListenerHub().bindHubPos(mCardListener, position);
            item.bindView(holder.itemView, position, payloads);
        }
        //数据绑定后上报
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
