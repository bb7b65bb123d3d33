package com.tencent.submarine.proxy;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.submarine.business.proxy.ISourcePageTracker;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The chain of pages the user came through (newest last) and the element last tapped, for the
 * reports of the page opened next. A page opened by a route may bring the chain along in its
 * "source_page" extra.
 */
public class SourcePageTracker implements ISourcePageTracker {
    private final Deque<String> mPages = new ArrayDeque<>();
    private String mElementId;

    @Override
    public synchronized void trackPage(String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            mPages.addLast(pageId);
        }
    }

    @Override
    public synchronized void popPage() {
        mPages.pollLast();
    }

    @Override
    public synchronized void resetSourcePage() {
        mPages.clear();
        mElementId = null;
    }

    @Override
    public synchronized void trackElement(String elementId) {
        mElementId = elementId;
    }

    @Override
    public void trackSourcePagesFromIntent(Intent intent) {
        trackPage(intent == null ? null : intent.getStringExtra("source_page"));
    }
}
