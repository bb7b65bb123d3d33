/*
 * A flow layout. On every layout pass all children are scrapped, then every item is measured and
 * placed in adapter order to the right of the previous one. When an item would pass the right
 * padding, it starts a new row below the tallest item of the current row. All items are laid out
 * at once, and the default no-scroll behaviour is kept.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the dislike reasons out as tags that flow left to right and wrap into the next row.
 */
class QadFeedbackDislikeItemLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Auto-measure lets the RecyclerView wrap its size around the laid-out tags.
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);
            // The left check keeps an item wider than the row from wrapping endlessly: at the row
            // start it is placed anyway and overflows. Example: with a limit of 300, left at 250
            // and a child 80 wide, 330 > 300, so the child starts a new row.
            if (left + childWidth > width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top, left + childWidth, top + childHeight);
            left += childWidth;
            // The row height is the tallest child placed in the current row so far, and it becomes
            // the step to the next row.
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }
}
