package com.tencent.submarine.basic.mvvm.vm;

/**
 * A view model that shows a list of cells.
 */
public interface CellListVM {
    int getCellCount();
}
