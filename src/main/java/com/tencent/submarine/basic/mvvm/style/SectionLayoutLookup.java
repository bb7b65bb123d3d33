package com.tencent.submarine.basic.mvvm.style;

import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.dataprovider.SectionDataProvider;

/**
 * Tells a layout, for each adapter position, the share of the row its cell takes.
 */
public class SectionLayoutLookup {
    private final SectionDataProvider mDataProvider;

    public SectionLayoutLookup(SectionDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public Fraction getSpanRatio(int position) {
        BaseCell cell = mDataProvider.getItem(position);
        return cell == null ? StyleConfigPool.spanRatio(1, 1) : cell.getSpanRatio();
    }
}
