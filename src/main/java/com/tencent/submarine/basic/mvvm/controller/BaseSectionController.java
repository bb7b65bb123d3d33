/*
 * A section controller keeps one section of a module: its type and layout type, its data, and the
 * cells a subclass parses from that data. The constructor calls parse once, so a subclass's parse
 * runs before that subclass's own fields are set. A null result from parse becomes an empty
 * container, and updateCellListContainer ignores null, so the container is never null for
 * getCells, getAllCells and getStartIndexInAdapter. The section's adapter position is read from
 * its first cell.
 */
package com.tencent.submarine.basic.mvvm.controller;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.scope.SectionLayoutParams;

import java.util.List;
import java.util.Map;

/**
 * A section of a module: its data, its type and layout type, and the cells parsed from the data.
 */
public abstract class BaseSectionController<SectionType, LayoutType, DATA> {
    private final BaseModuleController mModuleController;
    private final SectionType mSectionType;
    private final LayoutType mSectionLayoutType;
    protected DATA mData;
    protected CellListContainer mCellListContainer;
    private SectionLayoutParams mLayoutParams;

    public BaseSectionController(BaseModuleController moduleController, SectionType sectionType,
                                 LayoutType sectionLayoutType, DATA data) {
        mModuleController = moduleController;
        mSectionType = sectionType;
        mSectionLayoutType = sectionLayoutType;
        mData = data;
        mCellListContainer = parse(data);
        if (mCellListContainer == null) {
            // An empty container lets the cell getters below work without a null check.
            mCellListContainer = new CellListContainer(null, null);
        }
    }

    protected abstract CellListContainer parse(DATA data);

    protected abstract void doAppendCellList(int containerPos, List<BaseCell> cellList);

    public abstract String getMergeId();

    public abstract int getSectionLayoutTypeValue();

    public abstract int getSectionTypeValue();

    public abstract <T> T getExtraData(int dataKey, Class<T> clazz);

    public abstract Map<String, String> getReportDict();

    public abstract String getSectionId();

    /**
     * Replaces only the data; the cells parsed from the old data stay until
     * updateCellListContainer or appendCellList changes them.
     */
    public void updateData(DATA data) {
        mData = data;
    }

    public DATA getData() {
        return mData;
    }

    public BaseModuleController getModuleController() {
        return mModuleController;
    }

    public AdapterContext getAdapterContext() {
        // The section keeps no adapter context of its own, so it needs a module controller for
        // this.
        return mModuleController.getAdapterContext();
    }

    public SectionType getSectionType() {
        return mSectionType;
    }

    public LayoutType getSectionLayoutType() {
        return mSectionLayoutType;
    }

    public SectionLayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    public void setLayoutParams(SectionLayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    public void appendCellList(int containerPos, List<BaseCell> cellList) {
        // Hands the cells to the subclass, which decides how they enter the section.
        doAppendCellList(containerPos, cellList);
    }

    public void updateCellListContainer(CellListContainer cellListContainer) {
        // A null container is ignored, so the section keeps its old cells rather than holding
        // null.
        if (cellListContainer != null) {
            mCellListContainer = cellListContainer;
        }
    }

    /** Takes the cell out of the section; false when the section can't or doesn't hold it. */
    public boolean removeCell(BaseCell cell) {
        // The base section removes nothing; a subclass that can remove cells overrides this.
        return false;
    }

    /** The cells the section shows. */
    public List<BaseCell> getCells() {
        return mCellListContainer.getCells();
    }

    /** Every cell of the section that is in the adapter. */
    public List<BaseCell> getAllCells() {
        return mCellListContainer.getCells();
    }

    /** The adapter position of the section's first cell, -1 while it has none. */
    public int getStartIndexInAdapter() {
        List<BaseCell> cells = getAllCells();
        // Example: cells at adapter positions 5, 6 and 7 give 5; an empty section gives -1 without
        // asking any cell.
        return cells.isEmpty() ? -1 : cells.get(0).getIndexInAdapter();
    }
}
