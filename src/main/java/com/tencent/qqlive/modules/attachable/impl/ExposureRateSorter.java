package com.tencent.qqlive.modules.attachable.impl;

import android.graphics.Rect;
import android.view.View;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Orders items and players by how much of their anchor view is on screen. */
public class ExposureRateSorter {
    private final AttachableSupplierManager mSupplierManager;
    private final Comparator<IAttachableItem> mItemComparator;

    public ExposureRateSorter(AttachableSupplierManager supplierManager, Comparator<IAttachableItem> itemComparator) {
        mSupplierManager = supplierManager;
        mItemComparator = itemComparator;
    }

    /** Visible area of the item's anchor view divided by its whole area, 0 when not shown. */
    public float computeViewExposureRate(IAttachableItem item) {
        View view = item == null ? null : item.getExposureRateAnchorView();
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0f;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        }
        return (float) (rect.width() * rect.height()) / (view.getWidth() * view.getHeight());
    }

    /** Most exposed first; ties keep the builder's comparator order, else screen order. */
    public void sortItems(List<IAttachableItem> items) {
        Collections.sort(items, (a, b) -> {
            int cmp = Float.compare(computeViewExposureRate(b), computeViewExposureRate(a));
            if (cmp == 0 && mItemComparator != null) {
                cmp = mItemComparator.compare(a, b);
            }
            return cmp;
        });
    }

    /** Least exposed first, so releasing in order drops the players least on screen. */
    public void sortPlayers(List<AttachPlayerProxy> players) {
        Collections.sort(players, (a, b) -> Float.compare(rate(a), rate(b)));
    }

    private float rate(AttachPlayerProxy player) {
        return computeViewExposureRate(mSupplierManager.findVisibleItemByPlayKey(player.getPlayKey()));
    }
}
