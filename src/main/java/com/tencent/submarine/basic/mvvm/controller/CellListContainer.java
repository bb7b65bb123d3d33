package com.tencent.submarine.basic.mvvm.controller;

import com.tencent.submarine.basic.mvvm.base.BaseCell;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a section: the ones shown and the optional ones the data also carries.
 */
public class CellListContainer {
    private final List<BaseCell> mCells = new ArrayList<>();
    private final List<BaseCell> mOptionalCells = new ArrayList<>();

    public CellListContainer(List<BaseCell> cells, List<BaseCell> optionalCells) {
        if (cells != null) {
            mCells.addAll(cells);
        }
        if (optionalCells != null) {
            mOptionalCells.addAll(optionalCells);
        }
    }

    /** Inserts the cells at the position, or appends them when the position is outside the list. */
    public void appendCellList(int position, List<BaseCell> cellList) {
        if (cellList == null) {
            return;
        }
        if (position < 0 || position > mCells.size()) {
            mCells.addAll(cellList);
        } else {
            mCells.addAll(position, cellList);
        }
    }

    public List<BaseCell> getCells() {
        return mCells;
    }

    public List<BaseCell> getOptionalCells() {
        return mOptionalCells;
    }
}
