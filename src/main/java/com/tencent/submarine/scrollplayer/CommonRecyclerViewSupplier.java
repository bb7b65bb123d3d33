/*
 * Adapts a RecyclerView and its ModuleFeedsAdapter to the attachable-supplier interface, relaying
 * the view's scroll callbacks and the adapter's data-change callbacks to registered listeners,
 * with this supplier as the source. Visible items are resolved from the first visible adapter
 * position plus an index, read through the adapter's item provider; an item is attachable only
 * when that data object implements IAttachableItem. After each onScrolled the supplier compares
 * the last visible position with the item count and may post to mPreloadConfirm. Until
 * setCommonAdapter is called, the supplier reports no items.
 */
package com.tencent.submarine.scrollplayer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.attachable.impl.AttachableConfig;
import com.tencent.qqlive.modules.attachable.impl.IAttachableItem;
import com.tencent.qqlive.modules.attachable.impl.IAttachableSupplier;
import com.tencent.qqlive.modules.attachable.impl.IDataSetObserver;
import com.tencent.qqlive.modules.attachable.impl.OnScrollListener;
import com.tencent.submarine.basic.injector.struct.LiveData;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds RecyclerView as an {@link IAttachableSupplier}: its rows' cells are the attachable
 * items, its scrolls and adapter changes go to the play manager, and scrolling near the end
 * signals that the next page should load.
 */
public class CommonRecyclerViewSupplier implements IAttachableSupplier {
    /** Posts true when the list is scrolled close enough to its end to load the next page. */
    public final PreloadConfirm mPreloadConfirm = new PreloadConfirm();

    /**
     * Fixed for the supplier's life; the constructor adds one scroll listener to it, and nothing
     * here removes that listener.
     */
    private final RecyclerView mRecyclerView;
    /**
     * Each dispatch loops over a copy of its list, so a listener may add or remove listeners
     * inside its callback without a ConcurrentModificationException.
     */
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final List<IDataSetObserver> mDataSetObservers = new ArrayList<>();
    /**
     * Null until setCommonAdapter; while null, getItemCount returns 0 and getItemData returns
     * null.
     */
    private ModuleFeedsAdapter mAdapter;

    /**
     * Forwards each adapter notification to the IDataSetObserver method of the same kind, passing
     * this supplier in place of the adapter.
     */
    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                observer.onChanged(CommonRecyclerViewSupplier.this);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                observer.onItemRangeChanged(CommonRecyclerViewSupplier.this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                // The observer's payload variant takes payload before itemCount, so the arguments
                // are reordered here.
                observer.onItemRangeChanged(CommonRecyclerViewSupplier.this, positionStart, payload, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                observer.onItemRangeInserted(CommonRecyclerViewSupplier.this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                observer.onItemRangeRemoved(CommonRecyclerViewSupplier.this, positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            for (IDataSetObserver observer : new ArrayList<>(mDataSetObservers)) {
                observer.onItemRangeMoved(CommonRecyclerViewSupplier.this, fromPosition, toPosition, itemCount);
            }
        }
    };

    public CommonRecyclerViewSupplier(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                    listener.onScrollStateChanged(CommonRecyclerViewSupplier.this, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                    listener.onScrolled(CommonRecyclerViewSupplier.this);
                }
                // Runs after the listeners on every onScrolled; RecyclerView also calls onScrolled
                // with zero deltas after a layout, so a preload can be posted without the user
                // scrolling.
                checkPreload();
            }
        });
    }

    public void setCommonAdapter(ModuleFeedsAdapter adapter) {
        // Detaching from the old adapter first stops its changes from reaching observers; passing
        // null leaves no adapter observed.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mAdapterObserver);
        }
    }

    private void checkPreload() {
        // Estimates the last visible position as first plus child count minus one: first 10 with 3
        // children gives 12; an empty list gives -1 + 0 - 1 = -2.
        int last = getFirstVisiblePosition() + mRecyclerView.getChildCount() - 1;
        int count = getItemCount();
        // With 20 items and a forward count of 5, last 14 gives 19 >= 19 and posts true, while
        // last 13 gives 18 and posts nothing; true is posted again on each qualifying scroll, and
        // false is never posted.
        if (count > 0 && last + AttachableConfig.getInstance().getFeedDataPreloadForwardCount() >= count - 1) {
            mPreloadConfirm.setValue(true);
        }
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        // Duplicates are detected with equals, so each listener is registered at most once.
        if (!mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    public void addDataSetObserver(IDataSetObserver observer) {
        if (!mDataSetObservers.contains(observer)) {
            mDataSetObservers.add(observer);
        }
    }

    @Override
    public void removeDataSetObserver(IDataSetObserver observer) {
        mDataSetObservers.remove(observer);
    }

    @Override
    public ViewGroup getRealAdapterView() {
        return mRecyclerView;
    }

    @Override
    public View getContainerView() {
        return mRecyclerView;
    }

    @Override
    public int getFirstVisiblePosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // LinearLayoutManager reports the first visible item directly; other layout managers fall
        // back to the adapter position of child 0, or NO_POSITION (-1) when no child is laid out.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return mRecyclerView.getChildCount() > 0
                ? mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0)) : RecyclerView.NO_POSITION;
    }

    @Override
    public int getScrollState() {
        return mRecyclerView.getScrollState();
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    @Override
    public Object getItemData(int position) {
        // The position is not checked against the item count here; bounds are left to the item
        // provider.
        return mAdapter == null || mAdapter.getItemProvider() == null
                ? null : mAdapter.getItemProvider().getItem(position);
    }

    @Override
    public int getVisibleChildCount() {
        return mRecyclerView.getChildCount();
    }

    /** The cell of the index-th visible row, counted from the first visible position. */
    @Override
    public IAttachableItem getVisibleChildAt(int index) {
        // The index is not checked against the child count: first 4 with index 2 reads item 6.
        // Null comes back for a negative index, for no visible position, or for data that is not
        // attachable.
        int first = getFirstVisiblePosition();
        if (index < 0 || first < 0) {
            return null;
        }
        Object data = getItemData(first + index);
        return data instanceof IAttachableItem ? (IAttachableItem) data : null;
    }

    /** Observable preload signal of the list. */
    public static class PreloadConfirm {
        /**
         * unregisterObserve clears every observer of this LiveData, not only one.
         */
        private final LiveData<Boolean> mPreload = new LiveData<>();

        public void setValue(boolean preload) {
            mPreload.setValue(preload);
        }

        public void registerObserve(LiveData.Observer<Boolean> observer) {
            mPreload.registerObserver(observer);
        }

        public void unregisterObserve() {
            mPreload.unregisterAll();
        }
    }
}
