/*
 * Posts one Runnable through HandlerUtils. Each run asks the listener whether to scroll. If
 * allowed, it moves the pager to the next page and reports that position, then posts itself again
 * after the current period. startAutoScroll begins this chain. stopAutoScroll ends it by clearing
 * the running flag and removing any pending post.
 */
package com.tencent.submarine.business.framework.ui.viewpager;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.business.framework.ui.RecyclerViewPager;

/**
 * Turns a pager's pages by itself, one page each period, while it is started and the listener
 * lets it.
 */
public class RecycleViewPagerScrollController {

    public interface CarouselAutoScrollListener {
        boolean canScrollNext();

        void onScrollNext(int nextPosition);
    }

    private RecyclerViewPager pager;
    private final CarouselAutoScrollListener listener;
    private int period;
    /**
     * True between start and stop. The runnable checks it, so a run that is already queued ends
     * the chain once stopped.
     */
    private boolean running;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            if (!running || pager == null) {
                return;
            }
            // When the listener refuses, this tick is skipped but the chain keeps polling at the
            // same period.
            if (listener.canScrollNext()) {
                int next = pager.getNextPosition();
                pager.smoothScrollToPosition(next);
                listener.onScrollNext(next);
            }
            // The period is read on each post, so updatePeriod takes effect from the next tick
            // without a restart.
            HandlerUtils.postDelayed(this, period);
        }
    };

    public RecycleViewPagerScrollController(@NonNull RecyclerViewPager pager, @NonNull CarouselAutoScrollListener listener,
                                            int period) {
        this.pager = pager;
        this.listener = listener;
        this.period = period;
    }

    /**
     * Only the delay of later posts changes. A tick already waiting keeps its old delay: changing
     * 3000 to 5000 still fires the pending tick at 3000.
     */
    public void updatePeriod(int period) {
        this.period = period;
    }

    public void startAutoScroll() {
        // Without this guard, a second start would post a second chain and double the scroll rate.
        // A period of zero or below never starts.
        if (running || pager == null || period <= 0) {
            return;
        }
        running = true;
        HandlerUtils.postDelayed(scrollNext, period);
    }

    public void stopAutoScroll() {
        running = false;
        HandlerUtils.removeCallbacks(scrollNext);
    }

    public void release() {
        stopAutoScroll();
    }
}
