/*
 * Wraps a list widget for the attach-play code. It registers scroll and data-change listeners,
 * gives every item by position through getItemCount and getItemData, and gives the on-screen rows
 * by index through getVisibleChildCount and getVisibleChildAt.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.view.View;
import android.view.ViewGroup;

/** A scrolling container (list) whose items can host attached players. */
public interface IAttachableSupplier {
    void addOnScrollListener(OnScrollListener listener);

    void removeOnScrollListener(OnScrollListener listener);

    void addDataSetObserver(IDataSetObserver observer);

    void removeDataSetObserver(IDataSetObserver observer);

    ViewGroup getRealAdapterView();

    View getContainerView();

    int getFirstVisiblePosition();

    int getScrollState();

    int getItemCount();

    Object getItemData(int position);

    int getVisibleChildCount();

    IAttachableItem getVisibleChildAt(int index);
}
