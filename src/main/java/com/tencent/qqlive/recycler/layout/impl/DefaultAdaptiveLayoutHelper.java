package com.tencent.qqlive.recycler.layout.impl;

import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.style.SectionLayoutLookup;

/**
 * Works out how many of a row's spans each item takes, from the share of the row its cell asks for.
 */
public class DefaultAdaptiveLayoutHelper {
    /** Spans of a row: divisible by 1 to 6, so the usual shares come out whole. */
    public static final int SPAN_COUNT = 60;

    private final SectionLayoutLookup mLookup;

    public DefaultAdaptiveLayoutHelper(SectionLayoutLookup lookup) {
        mLookup = lookup;
    }

    public int getSpanSize(int position) {
        Fraction ratio = mLookup.getSpanRatio(position);
        int spans = Math.round(SPAN_COUNT * ratio.floatValue());
        return Math.max(1, Math.min(SPAN_COUNT, spans));
    }
}
