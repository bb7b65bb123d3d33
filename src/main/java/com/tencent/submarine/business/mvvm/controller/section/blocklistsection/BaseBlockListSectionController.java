/*
 * Shared base for block-list sections that follows screen-size class changes. The constructor
 * fixes the section type to SECTION_TYPE_BLOCK_LIST and registers this controller with
 * UISizeTypeChangeManager for its view context. On each change, onUISizeTypeChange looks up a cell
 * spacing by the key set with setCellMarginKey. adaptationCellMarginInset then writes that spacing
 * into the section layout params. Subclasses choose the layout type and may override the margin
 * step.
 */
package com.tencent.submarine.business.mvvm.controller.section.blocklistsection;

import android.text.TextUtils;

import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.adaptive.UISizeTypeChangeManager;
import com.tencent.qqlive.modules.utils.UVPaddingUtils;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.scope.SectionLayoutParams;
import com.tencent.submarine.business.mvvm.controller.section.BasePBSectionController;

public abstract class BaseBlockListSectionController<LayoutType>
        extends BasePBSectionController<SectionType, LayoutType>
        implements UISizeTypeChangeManager.IUISizeTypeChangeListener {

    private String mCellMarginKey;

    public BaseBlockListSectionController(BaseModuleController moduleController, LayoutType sectionLayoutType, Section section) {
        super(moduleController, SectionType.SECTION_TYPE_BLOCK_LIST, sectionLayoutType, section);
        UISizeTypeChangeManager.getInstance().register(getAdapterContext().getViewContext(), this);
    }

    /**
     * Reuses existing layout params when present, so other fields set earlier survive; only
     * cellMarginInset changes before the params are stored again.
     */
    protected void adaptationCellMarginInset(int margin) {
        SectionLayoutParams params;
        if (getLayoutParams() == null) {
            params = new SectionLayoutParams();
        } else {
            params = getLayoutParams();
        }
        params.cellMarginInset = margin;
        setLayoutParams(params);
    }

    @Override
    public int getSectionTypeValue() {
        // The cast holds because the constructor always passes a protobuf SectionType.
        return ((SectionType) getSectionType()).getValue();
    }

    @Override
    public void onUISizeTypeChange(UISizeType curUISizeType) {

        // With a null or empty key a size change leaves the margin untouched, so the key has to be
        // set before the first call.
        if (!TextUtils.isEmpty(mCellMarginKey)) {
            int cellMargin = UVPaddingUtils.getCellSpacing(mCellMarginKey, curUISizeType);
            adaptationCellMarginInset(cellMargin);
        }


    }

    /**
     * Setting the key applies nothing by itself; the spacing takes effect on the next
     * onUISizeTypeChange.
     */
    public void setCellMarginKey(String mCellMarginKey) {
        this.mCellMarginKey = mCellMarginKey;
    }

}
