/*
 * Builds one recommendation cell of a section, whose view shows the picture on top and the title
 * below. The constructor lets SingleCell set up from the block, then rewrites the section
 * controller's layout params. createVM supplies a RecommendPosterVM built from the block,
 * getItemView supplies a fresh PosterTopPicBottomTitleView, and getSpanRatio defers to that view
 * model's current ratio.
 */
package com.tencent.submarine.business.mvvm.submarinecell;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.scope.SectionLayoutParams;
import com.tencent.submarine.business.mvvm.base.SingleCell;
import com.tencent.submarine.business.mvvm.submarineview.PosterTopPicBottomTitleView;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterVerticalPicTileVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.RecommendPosterVM;

/**
 * 推荐cell，UI表现为：图片展示在上部分、title展示在下部分
 */
public class SubmarineRecommendCell extends SingleCell<PosterTopPicBottomTitleView, PosterVerticalPicTileVM> {
    public SubmarineRecommendCell(AdapterContext context, BaseSectionController controller, Block block) {
        super(context, controller, block);
        initSectionLayoutParams(controller);
    }

    private void initSectionLayoutParams(BaseSectionController controller) {
        // The controller's params are edited in place when it has some, and a new set is created
        // when it has none; either way the result is written back, so every cell built on the same
        // controller sets the same two values again.
        SectionLayoutParams sectionLayoutParams = controller.getLayoutParams();
        if (sectionLayoutParams == null) {
            sectionLayoutParams = new SectionLayoutParams();
        }
        // 不限制长度误差
        sectionLayoutParams.maxLengthError = Integer.MAX_VALUE;
        // cell间距由VM统一指定
        sectionLayoutParams.cellMarginInset = PosterVerticalPicTileVM.getCellMarginInset();
        controller.setLayoutParams(sectionLayoutParams);
    }

    @Override
    public Fraction getSpanRatio() {
        return getVM().getCurrentRatio();
    }

    @Override
    public RecommendPosterVM createVM(Block block) {
        return new RecommendPosterVM(getAdapterContext(), block);
    }

    @Override
    public PosterTopPicBottomTitleView getItemView(Context context) {
        return new PosterTopPicBottomTitleView(context);
    }

}
