package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.business.mvvm.Constants;

/**
 * A poster of a recommend row: the gap after it comes from the page's cell gap, if it sets one.
 */
public class RecommendPosterVM extends PosterVerticalPicTileVM {
    public RecommendPosterVM(AdapterContext adapterContext, Block block) {
        super(adapterContext, block);
    }

    public int getGapBetweenCell() {
        return getAdapterContext().getExtra().getInt(Constants.CELL_HORIZONTAL_GAP, 0);
    }
}
