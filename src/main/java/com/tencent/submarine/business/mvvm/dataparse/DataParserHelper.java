/*
 * Fills the FeedsParser registries that feed pages are parsed with. Section creators are keyed by
 * section type and layout type together, and cell creators by block type. FeedsParser looks these
 * up when a page is parsed, so a section or block parsed before init finds no creator and is
 * skipped. The poster creator picks one of three cell classes for each block; two of them are the
 * nested cells here, each pairing a view with a view model.
 */
package com.tencent.submarine.business.mvvm.dataparse;

import android.content.Context;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.SingleBlockLayoutType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoBlockInfo;
import com.tencent.qqlive.protocol.pb.submarine.SubmarinePosterBlockStyleType;
import com.tencent.qqlive.recycler.layout.section.flow.impl.Fraction;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.business.mvvm.base.SingleCell;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineBlockListLayoutType;
import com.tencent.submarine.business.mvvm.controller.section.blocklistsection.CarouselSectionController;
import com.tencent.submarine.business.mvvm.controller.section.blocklistsection.FeedsFixPageSectionController;
import com.tencent.submarine.business.mvvm.controller.section.blocklistsection.LandscapeScrollSectionController;
import com.tencent.submarine.business.mvvm.controller.section.blocklistsection.TileSectionController;
import com.tencent.submarine.business.mvvm.controller.section.singleblocksection.SingleBlockSectionController;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarinecell.SubmarineRecommendCell;
import com.tencent.submarine.business.mvvm.submarinecell.TitleDefaultCell;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.mvvm.submarineview.LandPosterLeftPicView;
import com.tencent.submarine.business.mvvm.submarineview.PosterCommonTopPicBottomTitleView;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterLeftPicTileVM;

/**
 * Registers the section controllers and cells the feed pages are made of.
 */
public final class DataParserHelper {
    /**
     * Only static registration is offered, so there are no instances.
     */
    private DataParserHelper() {
    }

    /**
     * Registers five section kinds and two block kinds. A second call puts the same keys again,
     * and each new creator replaces the earlier one.
     */
    public static void init() {
        // A single-block section with the default layout gets one controller for its one block.
        FeedsParser.registerSection(SectionType.SECTION_TYPE_SINGLE_BLOCK.getValue(),
                SingleBlockLayoutType.SINGLE_BLOCK_LAYOUT_TYPE_DEFAULT.getValue(), SingleBlockSectionController::new);
        // The three generic block-list layouts that follow share the block-list section type and
        // differ only in layout type, which is the low half of the key.
        FeedsParser.registerSection(SectionType.SECTION_TYPE_BLOCK_LIST.getValue(),
                BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_TILE.getValue(), TileSectionController::new);
        FeedsParser.registerSection(SectionType.SECTION_TYPE_BLOCK_LIST.getValue(),
                BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_CAROUSEL.getValue(), CarouselSectionController::new);
        FeedsParser.registerSection(SectionType.SECTION_TYPE_BLOCK_LIST.getValue(),
                BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_LANDSCAPE_SCROLL.getValue(), LandscapeScrollSectionController::new);
        // Its layout value comes from the Submarine layout enum, while its section type is the
        // generic block-list one.
        FeedsParser.registerSection(SectionType.SECTION_TYPE_BLOCK_LIST.getValue(),
                SubmarineBlockListLayoutType.SUBMARINE_BLOCK_LIST_LAYOUT_TYPE_FIX_PAGE.getValue(),
                FeedsFixPageSectionController::new);
        // Title blocks always get the default title cell. In the poster creator below, the
        // favorites test comes first, so a favorites block with the portrait style still becomes a
        // FavoritePosterCell. The non-empty type_url test runs before typeEquals is asked.
        FeedsParser.registerCell(BlockType.BLOCK_TYPE_TITLE.getValue(), TitleDefaultCell::new);
        // A portrait poster shows its picture above its title, any other its picture on the left.
        // A favorites page poster (its data a SubmarineFavoriteVideoBlockInfo) shows its picture above its title.
        FeedsParser.registerCell(BlockType.BLOCK_TYPE_POSTER.getValue(), (adapterContext, section, block) ->
                block.data != null && block.data.type_url != null && !block.data.type_url.isEmpty()
                        && PBParseUtils.typeEquals(SubmarineFavoriteVideoBlockInfo.class, block.data)
                        ? new FavoritePosterCell(adapterContext, section, block)
                        : block.block_style_type != null && block.block_style_type
                        == SubmarinePosterBlockStyleType.SUBMARINE_POSTER_BLOCK_STYLE_TYPE_PORTRAIT_TOP_PIC_BOTTOM_TITLE.getValue()
                        ? new SubmarineRecommendCell(adapterContext, section, block)
                        : new PosterLeftPicCell(adapterContext, section, block));
    }

    /** A favorite video: its picture above its title, with the edit mode's check box. */
    static class FavoritePosterCell extends SingleCell<PosterCommonTopPicBottomTitleView, FavoritePosterVM> {
        /**
         * Package-private: only the poster creator in init builds it.
         */
        FavoritePosterCell(AdapterContext adapterContext, BaseSectionController sectionController, Block block) {
            super(adapterContext, sectionController, block);
        }

        /**
         * Builds the favorite VM from this cell's block and the shared adapter context.
         */
        @Override
        protected FavoritePosterVM createVM(Block block) {
            return new FavoritePosterVM(getAdapterContext(), block);
        }

        /**
         * Each call makes a new view; the adapter decides when views are made and reused.
         */
        @Override
        public PosterCommonTopPicBottomTitleView getItemView(Context context) {
            return new PosterCommonTopPicBottomTitleView(context);
        }
    }

    /** A poster with its picture on the left and its titles on the right, as wide as its VM says. */
    static class PosterLeftPicCell extends SingleCell<LandPosterLeftPicView, PosterLeftPicTileVM> {
        /**
         * Used for every poster that is neither a favorite nor the portrait style.
         */
        PosterLeftPicCell(AdapterContext adapterContext, BaseSectionController sectionController, Block block) {
            super(adapterContext, sectionController, block);
        }

        /**
         * The span is read from the VM each time it is asked for, so the width follows whatever
         * ratio the VM holds at that moment rather than a fixed value.
         */
        @Override
        public Fraction getSpanRatio() {
            return getVM().getCurrentRatio();
        }

        /**
         * The VM gets the same adapter context as the cell, together with its block.
         */
        @Override
        protected PosterLeftPicTileVM createVM(Block block) {
            return new PosterLeftPicTileVM(getAdapterContext(), block);
        }

        /**
         * A new left-picture view for each call.
         */
        @Override
        public LandPosterLeftPicView getItemView(Context context) {
            return new LandPosterLeftPicView(context);
        }
    }
}
