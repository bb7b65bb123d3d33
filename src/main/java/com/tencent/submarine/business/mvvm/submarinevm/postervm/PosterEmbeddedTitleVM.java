package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

/**
 * A poster whose titles lie over its picture: the picture fills the cell (its height follows the
 * poster's width to height), with a third title under the subtitle.
 */
public class PosterEmbeddedTitleVM extends PosterVerticalPicTileVM {
    public final TextField thirdTitleField = new TextField();

    public PosterEmbeddedTitleVM(AdapterContext adapterContext, Block block) {
        super(adapterContext, block);
        // Bound here, not in bindFields: the super constructor binds before this field exists.
        Poster poster = PBParseUtils.parseAnyData(Poster.class, block.data);
        if (poster != null) {
            thirdTitleField.setValue(poster.third_title);
        }
    }

    public int getViewWidth() {
        return (int) getCurrentWidth();
    }

    @Override
    public int getViewHeight() {
        return (int) (getCurrentWidth() / getPosterRatio());
    }
}
