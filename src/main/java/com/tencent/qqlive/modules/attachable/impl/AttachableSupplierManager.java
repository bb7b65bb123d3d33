package com.tencent.qqlive.modules.attachable.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keeps the items currently visible in the root supplier and its nested suppliers. */
public class AttachableSupplierManager {
    private final IAttachableSupplier mRootSupplier;
    private final Map<IAttachableSupplier, Set<IAttachableItem>> mVisibleItems = new HashMap<>();
    private boolean mChildViewChanged = true;

    public AttachableSupplierManager(IAttachableSupplier rootSupplier) {
        mRootSupplier = rootSupplier;
    }

    public void onChildViewChanged() {
        mChildViewChanged = true;
    }

    /**
     * Re-reads the visible items of the supplier.
     *
     * @return true when children changed since the last read, so the caller waits for layout
     */
    public boolean updateItemViewsOnScreen(IAttachableSupplier supplier) {
        boolean changed = mChildViewChanged;
        mChildViewChanged = false;
        collect(supplier == null ? mRootSupplier : supplier);
        return changed;
    }

    private void collect(IAttachableSupplier supplier) {
        if (supplier == null) {
            return;
        }
        if (supplier == mRootSupplier) {
            // Read again from the root: nested suppliers of cards no longer on screen drop out.
            mVisibleItems.clear();
        }
        Set<IAttachableItem> items = new LinkedHashSet<>();
        int count = supplier.getVisibleChildCount();
        for (int i = 0; i < count; i++) {
            IAttachableItem item = supplier.getVisibleChildAt(i);
            if (item != null) {
                items.add(item);
                collect(item.getSubIAttachableSupplier());
            }
        }
        mVisibleItems.put(supplier, items);
    }

    public Set<IAttachableItem> getItemListBySupplier(IAttachableSupplier supplier) {
        return mVisibleItems.get(supplier);
    }

    private List<IAttachableItem> allVisibleItems() {
        if (!mVisibleItems.containsKey(mRootSupplier)) {
            collect(mRootSupplier);
        }
        List<IAttachableItem> all = new ArrayList<>();
        addInScreenOrder(mRootSupplier, all);
        return all;
    }

    /** Adds the supplier's items in screen order, each followed by the items of its nested supplier. */
    private void addInScreenOrder(IAttachableSupplier supplier, List<IAttachableItem> all) {
        Set<IAttachableItem> items = mVisibleItems.get(supplier);
        if (items == null) {
            return;
        }
        for (IAttachableItem item : items) {
            all.add(item);
            addInScreenOrder(item.getSubIAttachableSupplier(), all);
        }
    }

    /** Visible items at or above their playable exposure rate, most exposed first. */
    public List<IAttachableItem> getSortedVisibleItems(ExposureRateSorter sorter) {
        List<IAttachableItem> result = new ArrayList<>();
        for (IAttachableItem item : allVisibleItems()) {
            if (item.getPlayParams() != null
                    && sorter.computeViewExposureRate(item) >= item.getPlayableExposureRate()) {
                result.add(item);
            }
        }
        sorter.sortItems(result);
        return result;
    }

    public String getPlayKeyByItem(IAttachableItem item) {
        return item == null ? null : AttachableUtils.getItemViewPlayKey(null, -1, item);
    }

    public IAttachableItem findVisibleItemByPlayKey(String playKey) {
        if (TextUtils.isEmpty(playKey)) {
            return null;
        }
        for (IAttachableItem item : allVisibleItems()) {
            if (playKey.equals(getPlayKeyByItem(item))) {
                return item;
            }
        }
        return null;
    }

    /** The visible item after the given one in screen order, or null. */
    public IAttachableItem findNextVisibleItem(IAttachableItem item) {
        List<IAttachableItem> items = allVisibleItems();
        int index = items.indexOf(item);
        return index >= 0 && index + 1 < items.size() ? items.get(index + 1) : null;
    }

    public List<IAttachableItem> getVisibleItems() {
        return Collections.unmodifiableList(allVisibleItems());
    }

    public IAttachableSupplier getRootSupplier() {
        return mRootSupplier;
    }
}
