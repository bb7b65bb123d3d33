/*
 * Shows one page at a time. setAdapter builds all pages as children and hides every page but the
 * current one. Touches are intercepted and captured by the pager itself: the down x is recorded,
 * moves report a drag fraction to the listener, and an up past a quarter of the width calls
 * setCurrentItem. That method changes the hidden flags, notifies the listener and redraws.
 */
package com.tencent.vigx.dynamicrender.element.viewpagerelement;

import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Container;
import com.tencent.vigx.dynamicrender.event.Event;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

/**
 * Pages from an adapter, one shown at a time; a horizontal swipe (down, move, up) turns the page.
 */
public class ViewPager extends Container {
    public static final String Tag = "ViewPagerElement";

    /** Told of page turns. */
    public interface PagerChangedListener {
        void onPagerChanged(int prePageIndex, int currentPageIndex);

        void onPagerMoving(float percent, float targetPosition);

        void onPagerMovingEnd(int currentPage);
    }

    private Adapter mAdapter;
    private PagerChangedListener mListener;
    private int mCurrent;
    private float mDownX;

    public ViewPager(IYogaNode yogaNode, ICoordinateSystem coordinateSystem, IImageLoader imageLoader) {
        super(yogaNode, coordinateSystem, imageLoader);
    }

    @Override
    public String getName() {
        return Tag;
    }

    public void setPagerChangedListener(PagerChangedListener listener) {
        mListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        // The adapter must not be null. All pages are built at once and the pager returns to page
        // 0 without notifying the listener.
        clear();
        mAdapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            addChild(adapter.instantiateItem(i, null, this));
        }
        mCurrent = 0;
        showCurrent();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        // An index that is out of range or already current is ignored without telling the
        // listener, so swiping past the first or last page does nothing.
        if (mAdapter == null || index < 0 || index >= mAdapter.getCount() || index == mCurrent) {
            return;
        }
        int previous = mCurrent;
        mCurrent = index;
        showCurrent();
        if (mListener != null) {
            mListener.onPagerChanged(previous, mCurrent);
            mListener.onPagerMovingEnd(mCurrent);
        }
        invalidate();
    }

    private void showCurrent() {
        // Child i must be adapter position i; the pages stay in the tree and only their hidden
        // flags change.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setHidden(i != mCurrent);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(Event event) {
        // The pager takes every touch, so the pages themselves never receive one.
        return true;
    }

    @Override
    protected BaseElement captureTouchElement(Event event) {
        return this;
    }

    /** A swipe of more than a quarter of the width turns to the next or previous page. */
    @Override
    public com.tencent.vigx.dynamicrender.element.TouchEventElement tryTouch(Event event) {
        // Before layout the width is 0, and moves and ups are then ignored.
        float width = getRect().width();
        if (event.action == 2001) {
            mDownX = event.x;
        } else if (event.action == 2002 && mListener != null && width > 0) {
            // Example: width 400, down at x 300, move to 200 gives -0.25; a leftward drag is
            // negative.
            mListener.onPagerMoving((event.x - mDownX) / width, mCurrent);
        } else if (event.action == 2003 && width > 0) {
            float dx = event.x - mDownX;
            // Example: with width 400 the threshold is 100; a down at 300 and an up at 180 give dx
            // -120, which turns to the next page, while dx -80 changes nothing.
            if (Math.abs(dx) > width / 4) {
                setCurrentItem(dx < 0 ? mCurrent + 1 : mCurrent - 1);
            }
        }
        // Every event, including cancel, counts as used; a cancel leaves the recorded down x in
        // place.
        return this;
    }
}
