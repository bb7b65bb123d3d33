package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.View;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;

/**
 * The "more" button at the end of a row of posters: as big as a poster of the row, and a tap runs
 * the block's operation (opens the rest of the list).
 */
public class MoreButtonVM extends PosterVerticalPicTileVM {
    public final View.OnClickListener onClickListener = view -> onViewClick(view, ELEMENT_ID_ALL);

    public MoreButtonVM(AdapterContext adapterContext, Block block) {
        super(adapterContext, block);
    }

    public float getCurrentHeight() {
        return getCurrentWidth() / getPosterRatio();
    }
}
