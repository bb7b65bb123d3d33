/*
 * A ScrollView around one vertical LinearLayout strip. setTabAdapter rebuilds the strip with one
 * TabView per adapter item, and both clicks and setTabSelected go through selectTab, which moves
 * the checked state and notifies listeners. The strip's children are the tabs, so the tab count
 * and lookups read the strip, and mSelectedIndex indexes into it. After an adapter is set, no tab
 * is selected until one is clicked or selected.
 */
package com.tencent.submarine.business.mvvm.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.submarine.business.mvvm.verticaltablayout.adapter.TabAdapter;
import com.tencent.submarine.business.mvvm.verticaltablayout.view.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical, scrollable list of tabs with one selected tab. Listeners hear selections and
 * reselections.
 */
public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private TabAdapter mAdapter;
    /**
     * -1 means no selection. getTabAt(-1) returns null, so the first selection has no old tab to
     * uncheck.
     */
    private int mSelectedIndex = -1;

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets a short strip stretch to the scroll view's full height.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        mAdapter = adapter;
        mTabStrip.removeAllViews();
        // Reset because the old index would otherwise point at a new tab that was never checked.
        mSelectedIndex = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TabView tabView = new TabView(getContext());
            tabView.setTitle(adapter.getTitle(i));
            tabView.setSubTitle(adapter.getSubTitle(i));
            final int position = i;
            // Each click listener captures its own position, so a click selects the tab that was
            // tapped.
            tabView.setOnClickListener(v -> selectTab(position));
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public TabAdapter getTabAdapter() {
        return mAdapter;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears an event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public int getTabCount() {
        return mTabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return null;
        }
        return (TabView) mTabStrip.getChildAt(position);
    }

    public int getSelectedTabPosition() {
        return mSelectedIndex;
    }

    /**
     * Selects a tab; selecting the selected one again tells listeners it was reselected. A
     * position out of range does nothing. Runs after the pending UI work (posted), so the pages
     * that listeners fill are in place by then.
     */
    public void setTabSelected(int position) {
        post(() -> selectTab(position));
    }

    private void selectTab(int position) {
        TabView tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        if (position == mSelectedIndex) {
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        TabView old = getTabAt(mSelectedIndex);
        if (old != null) {
            old.setChecked(false);
        }
        // The tab is checked and the index updated before listeners run, so getSelectedTabPosition
        // already returns the new position inside onTabSelected.
        tab.setChecked(true);
        mSelectedIndex = position;
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onTabSelected(tab, position);
        }
    }
}
