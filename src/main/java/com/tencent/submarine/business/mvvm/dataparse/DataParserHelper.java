package com.tencent.submarine.business.mvvm.dataparse;

import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.SingleBlockLayoutType;
import com.tencent.submarine.business.mvvm.controller.section.singleblocksection.SingleBlockSectionController;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.submarinecell.TitleDefaultCell;

/**
 * Registers the section controllers and cells the feed pages are made of.
 */
public final class DataParserHelper {
    private DataParserHelper() {
    }

    public static void init() {
        FeedsParser.registerSection(SectionType.SECTION_TYPE_SINGLE_BLOCK.getValue(),
                SingleBlockLayoutType.SINGLE_BLOCK_LAYOUT_TYPE_DEFAULT.getValue(), SingleBlockSectionController::new);
        FeedsParser.registerCell(BlockType.BLOCK_TYPE_TITLE.getValue(), TitleDefaultCell::new);
    }
}
