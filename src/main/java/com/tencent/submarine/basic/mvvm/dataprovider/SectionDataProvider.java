/*
 * Holds the sections and turns them into the flat list of adapter items by joining each section's
 * cells in order.
 */
package com.tencent.submarine.basic.mvvm.dataprovider;

import com.tencent.qqlive.modules.adapter_architecture.CardItemProvider;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's items: the cells of the sections, in order.
 */
public class SectionDataProvider extends CardItemProvider<BaseCell> {
    private final List<BaseSectionController> mSections = new ArrayList<>();

    public void setSections(List<BaseSectionController> sections) {
        mSections.clear();
        if (sections != null) {
            mSections.addAll(sections);
        }
        updateSection();
    }

    public List<BaseSectionController> getSections() {
        return mSections;
    }

    /** Lays the cells of every section out again as the adapter's items. */
    public void updateSection() {
        // The list is rebuilt from the sections on each call, so cells appended to a section
        // appear only after this runs.
        List<BaseCell> cells = new ArrayList<>();
        for (BaseSectionController section : mSections) {
            List<BaseCell> sectionCells = section.getAllCells();
            if (sectionCells != null) {
                cells.addAll(sectionCells);
            }
        }
        // The removal and the append happen between beginMappingTransaction and
        // endMappingTransaction, as a single change to the item list.
        beginMappingTransaction();
        removeAllItem();
        appendItemList(cells);
        endMappingTransaction();
    }
}
