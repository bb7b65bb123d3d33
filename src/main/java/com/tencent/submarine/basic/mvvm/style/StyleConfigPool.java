package com.tencent.submarine.basic.mvvm.style;

import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;

/**
 * Shared style values of the feed cells.
 */
public final class StyleConfigPool {
    private StyleConfigPool() {
    }

    /** The share of the row a cell takes: numerator of denominator parts. */
    public static Fraction spanRatio(int numerator, int denominator) {
        return new Fraction(numerator, denominator);
    }
}
