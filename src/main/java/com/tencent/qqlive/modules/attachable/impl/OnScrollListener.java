package com.tencent.qqlive.modules.attachable.impl;

/** Scroll callbacks of an {@link IAttachableSupplier}; state 0 is idle. */
public interface OnScrollListener {
    void onScrollStateChanged(IAttachableSupplier attachableSupplier, int scrollState);

    void onScrolled(IAttachableSupplier attachableSupplier);
}
