/*
 * A tab strip built on a RecyclerView whose adapter is a SimpleAdapter; each tab is a
 * RecyclerItem, and a tab shows as selected through the item's selected flag. selectTab is the one
 * path that changes the current tab: it checks the index, clears the old item, marks the new one,
 * notifies the listener and schedules a redraw. currentTab starts at the field default of 0.
 */
package com.tencent.submarine.business.framework.ui;

import android.graphics.Canvas;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.simpleadapter.recycler.RecyclerItem;
import com.tencent.submarine.basic.simpleadapter.recycler.SimpleAdapter;

/**
 * RecyclerTabWidget 是模仿系统 TabWidget 的UI，基于 RecyclerView 实现
 */
public class BaseRecyclerTabWidget extends ImpressionRecyclerView {
    // 当前选项卡索引
    private int currentTab;
    // 选中tab变化监听
    private OnCurrentTabChangedListener onCurrentTabChangedListener;

    private TabLinearLayoutManager tabLayoutManager;

    protected BaseRecyclerTabWidget() {
        super(null, null);
    }

    /**
     * 获取当前选项卡的索引
     *
     * @return int
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * 设置当前选项卡的索引，以 userScroll = false 回调监听
     */
    public void setCurrentTab(int index) {
        // Goes through selectTab, so the same range check applies and no callback fires when the
        // index is already current.
        selectTab(index, false);
    }

    /**
     * 选中某个Tab，
     * @param index TAB位置
     * @param userScroll 是否是用户触发的
     */
    public void selectTab(int index, boolean userScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        // A missing adapter or an out-of-range index is ignored silently; with 3 items, both -1
        // and 3 do nothing.
        if (adapter != null && 0 <= index && index < adapter.getItemCount()) {
            // Reselecting the current tab does nothing, so on a fresh widget setCurrentTab(0)
            // neither marks item 0 nor calls the listener.
            if (index != currentTab) {
                int lastIndex = currentTab;
                currentTab = index;
                // currentTab is updated before the listener runs, so getCurrentTab inside the
                // callback already returns the new index.
                updateSelection(lastIndex, currentTab);
                if (onCurrentTabChangedListener != null) {
                    onCurrentTabChangedListener.onCurrentTabChanged(index, userScroll);
                }
                postInvalidate();
            }
        }
    }

    public interface OnCurrentTabChangedListener {
        /**
         * 选择了新的tab.
         *
         * @param index 用户选择的tab
         * @param userScroll 是否是用户触发的
         */
        void onCurrentTabChanged(int index, boolean userScroll);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Any exception thrown while drawing the children is caught and dropped, so that frame's
        // drawing is cut short instead of propagating.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
    }

    protected void setItemSelected(int index, boolean selected) {
        SimpleAdapter adapter = getAdapter();
        if (adapter != null) {
            // Looks the item up through the adapter's item provider; a null item leaves the row
            // untouched and sends no change notification.
            RecyclerItem item = adapter.getItemProvider().getItem(index);
            if (item != null) {
                item.setSelected(selected);
                // Rebinds only this row so its new selected state is drawn.
                adapter.notifyItemChanged(index);
            }
        }
    }

    protected void updateSelection(int lastIndex, int currentIndex) {
        // NO_POSITION skips that side, so updateSelection(NO_POSITION, 2) only marks item 2.
        if (lastIndex != NO_POSITION) {
            setItemSelected(lastIndex, false);
        }
        if (currentIndex != NO_POSITION) {
            setItemSelected(currentIndex, true);
        }
    }

    /**
     * Takes a SimpleAdapter, the type that getAdapter casts back to.
     */
    public void setAdapter(SimpleAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public SimpleAdapter getAdapter() {
        return (SimpleAdapter)super.getAdapter();
    }

    public void setOnCurrentTabChangedListener(OnCurrentTabChangedListener onCurrentTabChangedListener) {
        this.onCurrentTabChangedListener = onCurrentTabChangedListener;
    }

    public OnCurrentTabChangedListener getOnCurrentTabChangedListener() {
        return onCurrentTabChangedListener;
    }

    @Override
    public TabLinearLayoutManager getLayoutManager() {
        // The cast expects the layout manager set on this view to be a TabLinearLayoutManager.
        return (TabLinearLayoutManager) super.getLayoutManager();
    }

    public static class TabLinearLayoutManager extends LinearLayoutManager {

        protected TabLinearLayoutManager() {
            super(null);
        }
    }
}
