/*
 * Feeds a list of dislike reasons into a RecyclerView and keeps at most one row selected. A click
 * on a row first toggles that row, then calls onItemClick here. onItemClick unselects the
 * previously remembered holder and reports the clicked item and its new state to the
 * SelectChangeListener. A null list counts as empty.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

import java.util.List;

class FeedbackDislikeAdapter extends RecyclerView.Adapter<DislikeViewHolder> implements
        DislikeViewHolder.ItemClickListener {

    public interface SelectChangeListener {
        void onSelectChange(DislikeItem dislikeItem, boolean isSelectedStatus);
    }

    protected final List<DislikeItem> mDislikeFeedbackItems;
    protected SelectChangeListener mSelectChangeListener;
    protected DislikeViewHolder mSelectDislikeViewHolder = null;

    public FeedbackDislikeAdapter(List<DislikeItem> items, SelectChangeListener listener) {
        mDislikeFeedbackItems = items;
        mSelectChangeListener = listener;
    }

    /**
     * Returns null for a null list or an index at or past the end, for example index 3 when there
     * are three items.
     */
    public DislikeItem getItem(int index) {
        if (mDislikeFeedbackItems != null && index < mDislikeFeedbackItems.size()) {
            return mDislikeFeedbackItems.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDislikeFeedbackItems == null ? 0 : mDislikeFeedbackItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DislikeViewHolder holder, int position) {
        DislikeItem dislikeFeedbackItem = getItem(position);
        // With no item for the position, the holder keeps whatever text and item it had before.
        if (dislikeFeedbackItem != null) {
            holder.bindData(dislikeFeedbackItem, position);
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public DislikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.qad_layout_dislike_item_mercury, null);
        return new DislikeViewHolder(view, this);
    }

    @Override
    public void onItemClick(@NonNull DislikeViewHolder holder) {
        // Only one item stays selected: clear the previously selected holder
        if (mSelectDislikeViewHolder != null && holder != mSelectDislikeViewHolder) {
            mSelectDislikeViewHolder.setSelectStatus(false);
        }
        // Example: with row 0 selected, clicking row 2 unselects row 0, and row 2 has already been
        // toggled to true, so the listener gets item 2 with true. Clicking the same row again
        // toggles it off and reports false, but the holder stays remembered here.
        mSelectDislikeViewHolder = holder;
        if (mSelectChangeListener != null) {
            mSelectChangeListener.onSelectChange(getItem(holder.mPosition), mSelectDislikeViewHolder.mIsSelectStatus);
        }
    }
}
