package com.tencent.submarine.business.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list shown a page at a time (with a snap helper): it tells the page on screen, and
 * when looping is on, paging on from the last page goes back to the first.
 */
public class RecyclerViewPager extends RecyclerView {
    private boolean loopEnabled;

    public RecyclerViewPager(Context context) {
        super(context);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    /** The page on screen: the first wholly shown item, else the first shown; 0 without items. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return 0;
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        int position = linear.findFirstCompletelyVisibleItemPosition();
        if (position == NO_POSITION) {
            position = linear.findFirstVisibleItemPosition();
        }
        return Math.max(position, 0);
    }

    /** The page after the one on screen; past the last, the first when looping, else the last. */
    public int getNextPosition() {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return 0;
        }
        int next = getCurrentPosition() + 1;
        if (next >= count) {
            return loopEnabled ? 0 : count - 1;
        }
        return next;
    }
}
