/*
 * Builds a favorite item cell with a fixed height, a picture on the left and a progress view. The
 * view comes from AsyncInflateManager using this cell's producer, and the view model is a
 * FavoritePosterVM built from the block. Height and span are constants, not derived from the view
 * model.
 */
package com.tencent.submarine.business.mvvm.submarinecell;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.component.ui.asyntools.IInflateProducer;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.style.StyleConfigPool;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.base.SingleCell;
import com.tencent.submarine.business.mvvm.submarineview.PosterLeftPicProgressView;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterWithProgressVM;

public class SubmarineVerticalFavoriteItemCell extends SingleCell<PosterLeftPicProgressView, PosterWithProgressVM> {

    /**
     * Ignores the layout id, parent and attach flag and constructs the view in code, so any view
     * the manager gets from this producer is a PosterLeftPicProgressView.
     */
    private IInflateProducer mInflateProducer = (context, resId, parent, attachToRoot) -> {
        return new PosterLeftPicProgressView(context);
    };

    public SubmarineVerticalFavoriteItemCell(AdapterContext adapterContext, BaseSectionController sectionController, Block block) {
        super(adapterContext, sectionController, block);
    }

    @Override
    public int getCellHeight(int containerWidth) {
        // 112 dp converted to pixels, whatever containerWidth is.
        return AppUIUtils.dip2px(112.0F);
    }

    @Override
    public Fraction getSpanRatio() {
        // Constant span, the same one TitleDefaultCell uses.
        return StyleConfigPool.spanRatio(1, 1);
    }

    @Override
    public FavoritePosterVM createVM(Block block) {
        return new FavoritePosterVM(getAdapterContext(), block);
    }

    @Override
    public PosterLeftPicProgressView getItemView(Context context) {
        // 通过异步加载管理器获取view
        // The cast relies on the view for this layout id being a PosterLeftPicProgressView, which
        // the producer above guarantees.
        return (PosterLeftPicProgressView) AsyncInflateManager.getInstance()
                .getInflatedView(context, R.layout.cell_poster_left_pic_progress_view, null, mInflateProducer);
    }
}
