/*
 * Wraps an inner RecyclerView adapter so the list shows its header views, then the inner items,
 * then its footer views, with every header and footer as its own view type. Positions map to the
 * inner adapter by subtracting the header count. The observer registered in the constructor shifts
 * the inner adapter's notifications by that same count, so the outer list stays in step. Header
 * and footer views sit in a holder that is never bound.
 */
package com.tencent.submarine.basic.component.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's adapter with header views before its items and footer views after them; changes
 * of the wrapped adapter show through.
 */
public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type MIN_VALUE + i and footer j gets MIN_VALUE / 2 + j, which keeps both far
     * below the non-negative types inner adapters usually return.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter mInner;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public HeaderAndFooterAdapter(RecyclerView.Adapter inner) {
        mInner = inner;
        // Inner positions are offset by the current header count. For example, with 2 headers, an
        // insert at inner position 0 is reported at outer position 2.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is reported as a full refresh rather than mapped to outer positions.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        // A new header shifts every later position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mInner.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int inner = position - mHeaders.size();
        if (inner < mInner.getItemCount()) {
            return mInner.getItemViewType(inner);
        }
        // Example: with 2 headers and 5 inner items, position 8 gives inner 6, which is footer
        // index 1, so the type is TYPE_FOOTER_BASE + 1.
        return TYPE_FOOTER_BASE + inner - mInner.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type range maps back to its list index. A type outside both ranges belongs to the
        // inner adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaders.size()) {
            return new FixedHolder(mHeaders.get(viewType - TYPE_HEADER_BASE));
        }
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooters.size()) {
            return new FixedHolder(mFooters.get(viewType - TYPE_FOOTER_BASE));
        }
        return mInner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int inner = position - mHeaders.size();
        // Header and footer holders have nothing to bind, and only positions inside the inner
        // range are passed on.
        if (!(holder instanceof FixedHolder) && inner >= 0 && inner < mInner.getItemCount()) {
            mInner.onBindViewHolder(holder, inner);
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
