package com.tencent.submarine.business.mvvm.submarinevm.postervm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.field.TextField;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.submarine.business.mvvm.field.ImageUrlField;
import com.tencent.submarine.business.mvvm.field.UVMarkLabelField;
import com.tencent.submarine.business.mvvm.submarinevm.BaseBlockCellVM;

/**
 * The view model of a poster cell: its title, subtitle, picture and labels.
 */
public abstract class BasePosterVM extends BaseBlockCellVM {
    /** A portrait poster's width to height. */
    private static final float DEFAULT_POSTER_RATIO = 5f / 7f;

    public final TextField titleField = new TextField();
    public final TextField subTitleField = new TextField();
    public final ImageUrlField imageUrlField = new ImageUrlField();
    public final UVMarkLabelField markLabelField = new UVMarkLabelField();
    /** The text of the poster's bottom-right label. */
    public final TextField rbMarkField = new TextField();

    public BasePosterVM(Block block, AdapterContext adapterContext) {
        super(block, adapterContext);
    }

    /** The size class of the window the cell is shown in. */
    public UISizeType getActivityUISizeType() {
        return AdaptiveUI.getCurUISizeType(getAdapterContext().getViewContext());
    }

    protected boolean isRecyclerViewEmpty() {
        return getRecyclerView() == null;
    }

    protected float getDefaultPosterRatio() {
        return DEFAULT_POSTER_RATIO;
    }
}
