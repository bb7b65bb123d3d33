/*
 * RecyclerView adapter whose rows come from a SimpleDataBuilder, with headers, data and footers in
 * one flat position space. Each SimpleItem reports its own view type and creates its own holder.
 * onCreateViewHolder receives only a view type, so it uses the position last passed to
 * getItemViewType (mViewTypePosition) to find the item. Binding copies position and neighbour
 * details into the item, binds the click listener, tags the view with the model and delegates to
 * the item. Item ids equal positions, which lets attach and detach find the item again. Grid and
 * staggered layouts are given full-span rows.
 */
package com.tencent.submarine.basic.simpleadapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.simpleadapter.recycler.pinnedsection.PinnedRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * @Title: SimpleAdapter
 * @Description: 简洁高效Adapter
 */
public class SimpleAdapter extends RecyclerView.Adapter implements PinnedRecyclerView.PinnedRecycleAdapter {

    /**
     * Both callbacks do nothing by default; callers override only the ones they need.
     */
    public static class OnItemListener {

        public void onClick(@NonNull RecyclerView.ViewHolder viewHolder, int pos, int resId) {

        }

        public void onLongClick(@NonNull RecyclerView.ViewHolder viewHolder, int pos, int resId) {

        }
    }


    protected RecyclerView mRecyclerView;
    protected LayoutInflater mLayoutInflater;
    protected OnItemListener mOnItemListener;
    /**
     * Stays null until a non-null builder is given, and every lookup checks for null.
     */
    protected SimpleDataBuilder mBuilder;
    /**
     * True only while a bind arrives through the two-argument onBindViewHolder, that is a full
     * bind without payloads; the value is copied into the item.
     */
    protected boolean mShadowMaking;
    /**
     * Last position passed to getItemViewType. onBindViewHolder also queries position-1 and
     * position+1, so after a bind this holds position+1.
     */
    protected int mViewTypePosition;

    /**
    * @param recyclerView: RecycleView需要先设置LayoutManager
    * @param builder:
    * @Description: RecycleAdapter基类
    */
    public SimpleAdapter(RecyclerView recyclerView, SimpleDataBuilder builder) {
        mRecyclerView = recyclerView;
        // The builder is stored before the layout-manager check, so that check still throws after
        // the builder has been set.
        copyRef(builder);
        mLayoutInflater = LayoutInflater.from(mRecyclerView.getContext());
        if (mRecyclerView.getLayoutManager() == null) {
            throw new IllegalArgumentException("Please set layout manager for recycle view");
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(16);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
        // Stable ids must be switched on before the adapter has observers, which doing it in the
        // constructor ensures. Ids are plain positions (see getItemId).
        setHasStableIds(true);
    }

    private void copyRef(SimpleDataBuilder builder) {
        if (builder != null) {
            mBuilder = builder;
        }
    }

    /**
    * @param pos: pos >= 0 && pos < TotalCount
    */
    public SimpleItem getItem(int pos) {
        if (mBuilder != null && pos >= 0 && pos < mBuilder.getTotalCount()) {
            return mBuilder.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mBuilder != null ? mBuilder.getTotalCount() : 0;
    }

    @Override
    public int getItemViewType(int pos) {
        // The position is recorded even when it is out of range.
        mViewTypePosition = pos;
        if (mBuilder != null) {
            if (pos >= 0 && pos < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(pos);
                if (simpleItem != null) {
                    return simpleItem.getViewType();
                }
            }
        }
        // Missing or out-of-range items report this fallback type, which neighbour lookups at -1
        // or at the item count also receive.
        return 2048;
    }

    @Override
    public boolean isPinnedViewType(int pos) {
        if (mBuilder != null) {
            if (pos >= 0 && pos < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(pos);
                if (simpleItem != null) {
                    return simpleItem.isPinnedViewType();
                }
            }
        }
        return false;
    }

    /**
    * @param pos:
    * @Return: 是否占满整行
    */
    public boolean isFullSpanViewType(int pos) {
        if (mBuilder != null) {
            if (pos >= 0 && pos < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(pos);
                if (simpleItem != null) {
                    return simpleItem.isFullSpanViewType();
                }
            }
        }
        // Unlike pinned lookups, missing items default to full span.
        return true;
    }

    private boolean isHeaderPos(int pos) {
        return mBuilder != null && mBuilder.isHeaderPos(pos);
    }

    private boolean isFooterPos(int pos) {
        return mBuilder != null && mBuilder.isFooterPos(pos);
    }

    /**
     * For position 0 this checks -1, which isHeaderPos rejects, so the result is false.
     */
    private boolean isPreItemHeader(int pos) {
        return isHeaderPos(pos - 1);
    }

    private boolean isNextItemFooter(int pos) {
        return isFooterPos(pos + 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (Config.isDebug()) {
            SimpleTracer.begin("event_create_view", hashCode() + "_" + mViewTypePosition, null);
        }
        // Relies on RecyclerView calling getItemViewType for a position just before it creates
        // that position's holder. Example: if the type was last asked for position 5 and type 3 is
        // now requested while item 5 is type 7, an empty holder is returned instead.
        SimpleItem item = getItem(mViewTypePosition);
        String extra = "";
        if (item == null) {
            extra = "Item in pos " + mViewTypePosition + " is null";
        } else if (item.getViewType() != viewType) {
            extra = "Item in pos " + mViewTypePosition + " type: " + item.getViewType() + ", need type: " + viewType;
            item = null;
        }
        if (item == null) {
            // throwOrTrace is always reached on this path, not only in debug builds.
            SimpleTracer.throwOrTrace("event_create_view", hashCode() + "_" + mViewTypePosition, extra);
            // The empty holder uses a new, unattached view as its itemView.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { //空的RecyclerView.ViewHolder
            };
        }
        if (Config.isDebug()) {
            SimpleTracer.end("event_create_view", hashCode() + "_" + mViewTypePosition, null);
        }
        return item.onCreateHolder(parent, mLayoutInflater);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The flag is set only around the delegated call, so direct partial binds with payloads
        // see false.
        mShadowMaking = true;
        onBindViewHolder(holder, position, Collections.emptyList());
        mShadowMaking = false;
        // The three-argument overload has already reported this bind with its payloads, so a full
        // bind is reported to EventCollector twice.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (mBuilder != null) {
            if (position >= 0 && position < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(position);
                if (simpleItem != null) {
                    if (Config.isDebug()) {
                        SimpleTracer.begin("event_bind_view", simpleItem.getClass().getSimpleName() + "_" + hashCode() + "_" + position, null);
                    }
                    simpleItem.mPos = position;
                    simpleItem.mIsFirst = position == 0;
                    simpleItem.mIsLast = position == getItemCount() - 1;
                    // mDataCount is the total count, including headers and footers.
                    simpleItem.mDataCount = getItemCount();
                    // A neighbour outside the list gets the fallback type, for example mPreType at
                    // position 0.
                    simpleItem.mPreType = getItemViewType(position - 1);
                    simpleItem.mNextType = getItemViewType(position + 1);
                    simpleItem.mIsPreItemHeader = isPreItemHeader(position);
                    simpleItem.mIsNextItemFooter = isNextItemFooter(position);
                    simpleItem.mShadowMaking = mShadowMaking;
                    if (mOnItemListener != null) {
                        simpleItem.mSimpleClickListener.bind(mOnItemListener, holder, position);
                    }
                    // The model replaces any earlier tag on itemView.
                    holder.itemView.setTag(simpleItem.mModel);
                    simpleItem.onBindViewHolder(holder, position, payloads);
                    if (Config.isDebug()) {
                        SimpleTracer.end("event_bind_view", simpleItem.getClass().getSimpleName() + "_" + hashCode() + "_" + position, null);
                    }
                }
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, payloads, getItemId(position));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        setGridFullSpan(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // With stable ids equal to positions, the item id is the position from the last bind. The
        // view-type check skips the item when that position now holds an item of a different type.
        int pos = (int) holder.getItemId();
        int viewType = holder.getItemViewType();
        if (mBuilder != null) {
            if (pos >= 0 && pos < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(pos);
                if (simpleItem != null && simpleItem.getViewType() == viewType) {
                    simpleItem.attached(holder);
                }
            }
        }
        // Uses the layout position, which can differ from the bound id when the list has changed
        // since the bind.
        setStaggeredFullSpan(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        int pos = (int) holder.getItemId();
        int viewType = holder.getItemViewType();
        if (mBuilder != null) {
            if (pos >= 0 && pos < mBuilder.getTotalCount()) {
                SimpleItem simpleItem = mBuilder.get(pos);
                if (simpleItem != null && simpleItem.getViewType() == viewType) {
                    simpleItem.detached(holder);
                }
            }
        }
    }

    /**
    * @Description: StaggeredGridLayoutManager下设置占满整行
    */
    protected void setStaggeredFullSpan(@NonNull RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isFullSpanViewType(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams staggeredLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                // setLayoutParams is called only when the flag actually changes, which avoids a
                // needless layout request.
                if (!staggeredLayoutParams.isFullSpan()) {
                    staggeredLayoutParams.setFullSpan(true);
                    holder.itemView.setLayoutParams(staggeredLayoutParams);
                }
            }
        }
    }

    /**
    * @Description: GridLayoutManager下设置占满整行
    */
    protected void setGridFullSpan(@NonNull RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Replaces any existing SpanSizeLookup. With a span count of 2, a full-span item takes
            // 2 spans and any other item takes 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFullSpanViewType(position)) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed.
        return position;
    }

}
