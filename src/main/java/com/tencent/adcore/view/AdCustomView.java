package com.tencent.adcore.view;

/**
 * A host view that a landing page may show in place of its web page (none in this app).
 */
public interface AdCustomView {
}
