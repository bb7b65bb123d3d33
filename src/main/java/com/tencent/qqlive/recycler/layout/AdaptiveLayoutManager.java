package com.tencent.qqlive.recycler.layout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tencent.qqlive.recycler.layout.impl.DefaultAdaptiveLayoutHelper;

/**
 * A grid layout whose items take the share of a row their cells ask for.
 */
public class AdaptiveLayoutManager extends GridLayoutManager {
    public AdaptiveLayoutManager(DefaultAdaptiveLayoutHelper helper, int orientation) {
        super(null, DefaultAdaptiveLayoutHelper.SPAN_COUNT, orientation, false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return helper.getSpanSize(position);
            }
        });
    }

    /** Forgets the rows worked out from the item at the position on, so a changed cell size takes effect. */
    public void invalidateLayoutAssignments(int position) {
        getSpanSizeLookup().invalidateSpanIndexCache();
        requestLayout();
    }
}
