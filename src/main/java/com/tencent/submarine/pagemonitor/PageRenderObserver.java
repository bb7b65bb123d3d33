package com.tencent.submarine.pagemonitor;

import android.os.SystemClock;

import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Measures how long a page takes to show its data: from the start of its load to the end of it
 * plus the page's extra render delay; the time, the result and whether the data came from the
 * cache are logged.
 */
public class PageRenderObserver {
    private static final String TAG = "PageRenderObserver";
    private static final PageRenderObserver INSTANCE = new PageRenderObserver();

    private final Map<PageRenderObservable, Long> startTimes = new WeakHashMap<>();

    public static PageRenderObserver getInstance() {
        return INSTANCE;
    }

    public synchronized void onPageStartLoad(PageRenderObservable page) {
        if (page != null) {
            startTimes.put(page, SystemClock.elapsedRealtime());
        }
    }

    public synchronized void onPageFinishLoad(PageRenderObservable page, boolean success, boolean fromCache) {
        Long start = page == null ? null : startTimes.remove(page);
        if (start == null) {
            return;
        }
        long cost = SystemClock.elapsedRealtime() - start + page.getExtraRenderDelay();
        QQLiveLog.i(TAG, page.getClass().getSimpleName() + " render " + cost + "ms, success=" + success
                + ", cache=" + fromCache);
    }
}
