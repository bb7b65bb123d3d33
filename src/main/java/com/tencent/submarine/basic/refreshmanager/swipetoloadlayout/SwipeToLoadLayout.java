/*
 * Wraps a scrolling target and turns vertical drags into refresh and load-more actions.
 * onInterceptTouchEvent takes over a gesture once it passes the touch slop: downward with the
 * target at its top, or upward with the target at its end. onTouchEvent then decides on release
 * whether to call setRefreshing(true) or setLoadingMore(true). Those two flags drive onLayout,
 * which moves the header into view and pushes the target down, or moves the footer into view and
 * shortens the target. The host ends either state by passing false to the same setter.
 */
package com.tencent.submarine.basic.refreshmanager.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout around a scrolling target (the child with id swipe_target): pulling the target down at
 * its top refreshes, pulling it up at its end loads more. While refreshing the header shows above
 * the target, while loading more the footer shows below it.
 */
public class SwipeToLoadLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private View mHeaderView;
    private View mFooterView;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Minimum travel in pixels, from the system configuration, before a vertical move counts as a
     * drag.
     */
    private final int mTouchSlop;
    /**
     * Y of the latest ACTION_DOWN. Both touch methods set it, because the down event reaches
     * onTouchEvent only when no child took the gesture.
     */
    private float mDownY;
    /**
     * Signed drag distance of the current gesture, positive downwards. It is written only by
     * onTouchEvent moves and is read on release.
     */
    private float mDragY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View getTarget() {
        // The id is looked up by name on every call. When no child carries it the result is null,
        // and canRefresh and canLoadMore then treat the target as unable to scroll.
        return findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
    }

    /**
     * A new header replaces the old one as a child, and null simply removes it. Without a header,
     * refresh can never start from a drag.
     */
    public void setRefreshHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            addView(headerView);
        }
    }

    public void setLoadMoreFooterView(View footerView) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footerView;
        if (footerView != null) {
            addView(footerView);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /** Starting a refresh calls the refresh listener; stopping it hides the header. */
    public void setRefreshing(boolean refreshing) {
        // The listener fires only on a false-to-true change, so calling setRefreshing(true) twice
        // notifies once. requestLayout is queued before the listener runs, on the caller's thread.
        boolean start = refreshing && !mRefreshing;
        mRefreshing = refreshing;
        requestLayout();
        if (start && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /** Starting to load more calls the load-more listener; stopping it hides the footer. */
    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !mLoadingMore;
        mLoadingMore = loadingMore;
        requestLayout();
        if (start && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes its own size from the specs. Header and footer may be up to the full
        // height, and every other child is forced to the full size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean edge = child == mHeaderView || child == mFooterView;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    edge ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                            : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int headerHeight = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        int footerHeight = mFooterView == null ? 0 : mFooterView.getMeasuredHeight();
        // Example with height 1000, header 120 and footer 80: when refreshing, the header is
        // placed at 0..120 and the target at 120..1000. When not refreshing, the header sits at
        // -120..0, out of sight above.
        int top = mRefreshing ? headerHeight : 0;
        // When loading more, the footer takes 920..1000 and the target ends at 920. When not
        // loading, the footer sits just below the bottom edge.
        int bottom = mLoadingMore ? height - footerHeight : height;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                child.layout(0, top - headerHeight, width, top);
            } else if (child == mFooterView) {
                child.layout(0, bottom, width, bottom + footerHeight);
            } else {
                // Math.max keeps the target's height at zero instead of negative when header and
                // footer together exceed the layout's height.
                child.layout(0, top, width, Math.max(top, bottom));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View target = getTarget();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Clearing the drag stops a new gesture from inheriting the previous distance.
                mDragY = 0;
                // The down event is never taken, so the child can still scroll normally. Returning
                // true on a later move hands the rest of the gesture to onTouchEvent.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // dy is measured from the down point. For example, with a slop of 24, a 30-pixel
                // pull with the target at its top is taken for refresh.
                if (dy > mTouchSlop && canRefresh(target)) {
                    return true;
                }
                return dy < -mTouchSlop && canLoadMore(target);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Returning true for every action keeps this view receiving the whole gesture up
                // to the release.
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = event.getY() - mDownY;
                return true;
            case MotionEvent.ACTION_UP:
                View target = getTarget();
                // The same conditions as for interception are checked again at release, and
                // refresh wins over load more.
                if (mDragY > mTouchSlop && canRefresh(target)) {
                    setRefreshing(true);
                } else if (mDragY < -mTouchSlop && canLoadMore(target)) {
                    setLoadingMore(true);
                }
                mDragY = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean canRefresh(View target) {
        // Refresh needs a header, but load more does not need a footer. canScrollVertically(-1)
        // being false means the target is already at its top.
        return mRefreshEnabled && !mRefreshing && mHeaderView != null
                && (target == null || !target.canScrollVertically(-1));
    }

    private boolean canLoadMore(View target) {
        return mLoadMoreEnabled && !mLoadingMore && (target == null || !target.canScrollVertically(1));
    }
}
