package com.tencent.submarine.business.framework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.qqlive.utils.CollectionUtils;
import com.tencent.submarine.basic.component.ui.SSViewPager;
import com.tencent.submarine.basic.simpleadapter.pager.PagerItem;
import com.tencent.submarine.business.framework.report.ImpressionModel;
import com.tencent.submarine.business.framework.utils.ImpressionBackgroundThread;
import com.tencent.submarine.business.framework.utils.ImpressionViewUtils;

import java.util.ArrayList;

public class ImpressionLoopViewPager extends SSViewPager {

    boolean mIsVisibility;


    public ImpressionLoopViewPager(Context context) {
        super(context);
    }

    public ImpressionLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsVisibility(boolean isVisibility) {
        mIsVisibility = isVisibility;
        if (mIsVisibility) {
            // A repeated true call queues the task again; the task's first run removes its other
            // pending copies, so only one ticking chain stays active.
            ImpressionBackgroundThread.postDelayed(mSelfTickTask, 300);
        } else {
            ImpressionBackgroundThread.removeTask(mSelfTickTask);
        }
    }


    Runnable mSelfTickTask = new Runnable() {
        @Override
        public void run() {
            // Clears any duplicate queued copies of this task before deciding whether to keep
            // ticking.
            ImpressionBackgroundThread.removeTask(this);
            // When the pager becomes hidden, the tick that is running stops the chain by not
            // rescheduling itself.
            if (!mIsVisibility) {
                return;
            }
            // View measurement happens on the main thread, so each background tick posts the work
            // there through a new main-looper Handler.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                doImpression();
            });
            ImpressionBackgroundThread.postDelayed(this, 300);
        }
    };

    final void doImpression() {
        if (!mIsVisibility) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof ImpressionViewPagerAdapter)) {
            return;
        }
        ImpressionViewPagerAdapter impressionAdapter = (ImpressionViewPagerAdapter) adapter;
        ArrayList<PagerItem> pagerItems = new ArrayList<>();
        PagerItem item = impressionAdapter.getItem(getCurrentItem());
        if (item != null) {
            pagerItems.add(item);
        }
        // The neighbours wrap around. Example with 5 pages: at page 0 they are 4 and 1; at page 4
        // they are 3 and 0. With a single page all three indices are 0, so that item is measured
        // three times per tick.
        int index = getCurrentItem() == 0 ? impressionAdapter.getCount() - 1 : getCurrentItem() - 1;
        item = impressionAdapter.getItem(index);
        if (item != null) {
            pagerItems.add(item);
        }
        index = getCurrentItem() == impressionAdapter.getCount() - 1 ? 0 : getCurrentItem() + 1;
        item = impressionAdapter.getItem(index);
        if (item != null) {
            pagerItems.add(item);
        }

        if (CollectionUtils.size(pagerItems) == 0) {
            return;
        }
        for (int i = 0; i < pagerItems.size(); i++) {
            ImpressionModel impressionModel = (ImpressionModel) pagerItems.get(i).getExtra(PagerItem.TAG_IMPRESSION);
            if (impressionModel != null) {
                Rect rect = new Rect();
                // The pager's own on-screen rectangle is the container against which each page
                // view is measured.
                getGlobalVisibleRect(rect);
                impressionModel.setExposurePercent(ImpressionViewUtils.getItemVisibilityPercent(rect, pagerItems.get(i).getPagerView()));
            }
        }
    }
}
