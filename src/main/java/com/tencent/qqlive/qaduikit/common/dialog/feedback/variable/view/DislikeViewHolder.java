/*
 * Holds one row of the dislike list, and its inflated view must be a TextView that shows the item
 * title. A click flips the row's selected state first and then hands the holder to its click
 * listener, so the listener always reads the new state from mIsSelectStatus. The whole click sits
 * between EventCollector's before and after calls.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

class DislikeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    DislikeItem mDislikeItem;

    TextView mTVDislikeItem;

    ItemClickListener mItemClickListener;

    /**
     * Adapter position saved at bind time; the adapter uses it to look up this row's item again
     * when the row is clicked.
     */
    int mPosition;

    boolean mIsSelectStatus = false;

    interface ItemClickListener {
        void onItemClick(@NonNull DislikeViewHolder holder);
    }

    public DislikeViewHolder(@NonNull View itemView, ItemClickListener listener) {
        super(itemView);
        mTVDislikeItem = (TextView) itemView;
        itemView.setOnClickListener(this);
        mItemClickListener = listener;
    }

    public void bindData(@NonNull DislikeItem dislikeItem, int position) {
        mDislikeItem = dislikeItem;
        mTVDislikeItem.setText(dislikeItem.title);
        mPosition = position;
    }

    public DislikeItem getBindData() {
        return mDislikeItem;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        // Toggling before the callback matters: the adapter reports mIsSelectStatus as the new
        // state, so swapping these steps would report the old one.
        setSelectStatus(!mIsSelectStatus);
        // 每次点击都回调
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(this);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    public void setSelectStatus(boolean selectStatus) {
        mIsSelectStatus = selectStatus;
        mTVDislikeItem.setSelected(selectStatus);
    }
}
