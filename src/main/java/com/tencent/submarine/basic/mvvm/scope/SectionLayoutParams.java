package com.tencent.submarine.basic.mvvm.scope;

import android.graphics.Rect;

/**
 * How a section lays out its cells: the inset around the section and the gap between cells.
 */
public class SectionLayoutParams {
    public Rect inset;
    public int cellMarginInset;
    public int maxLengthError;
}
