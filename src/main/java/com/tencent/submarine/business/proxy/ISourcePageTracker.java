package com.tencent.submarine.business.proxy;

import android.content.Intent;

/**
 * Keeps the chain of source pages and elements for reporting.
 */
public interface ISourcePageTracker {
    void trackPage(String pageId);

    void popPage();

    void resetSourcePage();

    void trackElement(String elementId);

    void trackSourcePagesFromIntent(Intent intent);
}
