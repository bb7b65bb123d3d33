/*
 * Registered through addDataSetObserver. Each callback names the supplier that changed, so one
 * observer can follow several lists. Range callbacks give a start position and an item count, and
 * moves give a from and a to position.
 */
package com.tencent.qqlive.modules.attachable.impl;

/** Data changes of an {@link IAttachableSupplier}. */
public interface IDataSetObserver {
    void onChanged(IAttachableSupplier attachableSupplier);

    void onItemRangeChanged(IAttachableSupplier attachableSupplier, int positionStart, int itemCount);

    void onItemRangeChanged(IAttachableSupplier attachableSupplier, int positionStart, Object payload, int itemCount);

    void onItemRangeInserted(IAttachableSupplier attachableSupplier, int positionStart, int itemCount);

    void onItemRangeMoved(IAttachableSupplier attachableSupplier, int fromPosition, int toPosition, int itemCount);

    void onItemRangeRemoved(IAttachableSupplier attachableSupplier, int positionStart, int itemCount);
}
