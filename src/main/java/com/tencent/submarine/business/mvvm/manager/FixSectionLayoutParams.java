package com.tencent.submarine.business.mvvm.manager;

/**
 * The spacing of a fixed poster grid, as shares of the list's width: between rows and between
 * the cells of a row.
 */
public class FixSectionLayoutParams {
    private final float rowSpacingProportion;
    private final float columnSpacingProportion;

    public FixSectionLayoutParams(float rowSpacingProportion, float columnSpacingProportion) {
        this.rowSpacingProportion = rowSpacingProportion;
        this.columnSpacingProportion = columnSpacingProportion;
    }

    public int getRowSpacing(int width) {
        return Math.round(width * rowSpacingProportion);
    }

    public int getColumnSpacing(int width) {
        return Math.round(width * columnSpacingProportion);
    }
}
