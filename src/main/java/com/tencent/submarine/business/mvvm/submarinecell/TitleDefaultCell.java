/*
 * Builds a title cell that pairs a TitleDefaultView with a TitleDefaultVM made from the block, and
 * claims a constant 1 to 1 span.
 */
package com.tencent.submarine.business.mvvm.submarinecell;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.mvvm.base.SingleCell;
import com.tencent.submarine.business.mvvm.submarineview.TitleDefaultView;
import com.tencent.submarine.business.mvvm.submarinevm.TitleDefaultVM;

public class TitleDefaultCell extends SingleCell<TitleDefaultView, TitleDefaultVM> {
    public TitleDefaultCell(AdapterContext adapterContext, BaseSectionController sectionController, Block block) {
        super(adapterContext, sectionController, block);
    }

    @Override
    public Fraction getSpanRatio() {
        // The span does not depend on the block or the view model.
        return StyleConfigPool.spanRatio(1, 1);
    }

    @Override
    public TitleDefaultVM createVM(Block block) {
        // TitleDefaultVM takes the block first and the adapter context second, the reverse of the
        // other view models built in these cells.
        return new TitleDefaultVM(block, getAdapterContext());
    }

    @Override
    public TitleDefaultView getItemView(Context context) {
        return new TitleDefaultView(context);
    }
}
