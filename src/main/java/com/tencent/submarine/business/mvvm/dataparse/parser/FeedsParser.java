/*
 * Turns protocol sections and blocks into controllers and cells through creators registered at run
 * time. The creators are kept in two static concurrent maps: registerSection and registerCell fill
 * them, and parseSection and parseCellList read them. A section is matched by its section type and
 * layout type together; a block is matched by its block type alone. Data with no matching creator
 * yields null or is skipped, so an unknown server type doesn't break a page.
 */
package com.tencent.submarine.business.mvvm.dataparse.parser;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the sections and blocks of a page into section controllers and cells, by the creators
 * registered for each section type and layout type, and for each block type.
 */
public final class FeedsParser {
    private static final String TAG = "FeedsParser";

    /**
     * Builds the controller of one section inside its module.
     */
    public interface SectionCreator {
        BaseSectionController create(BaseModuleController moduleController, Section section);
    }

    /**
     * Builds one block's cell; returning null leaves the block out.
     */
    public interface CellCreator {
        BaseCell create(AdapterContext adapterContext, BaseSectionController sectionController, Block block);
    }

    /**
     * Keyed by sectionKey. ConcurrentHashMap allows registration and lookups to run on different
     * threads, and cells are parsed off the main thread in LandscapeScrollCell.
     */
    private static final Map<Long, SectionCreator> SECTION_CREATORS = new ConcurrentHashMap<>();
    private static final Map<Integer, CellCreator> CELL_CREATORS = new ConcurrentHashMap<>();

    private FeedsParser() {
    }

    /**
     * Packs the section type into the high 32 bits and the layout type into the low 32. The mask
     * stops a negative layout type from sign-extending over the high half. For example, section 2
     * with layout 3 gives 0x0000000200000003.
     */
    private static long sectionKey(int sectionType, int layoutType) {
        return ((long) sectionType << 32) | (layoutType & 0xffffffffL);
    }

    /**
     * A later call with the same pair of types replaces the earlier creator.
     */
    public static void registerSection(int sectionType, int layoutType, SectionCreator creator) {
        SECTION_CREATORS.put(sectionKey(sectionType, layoutType), creator);
    }

    /**
     * A later call with the same block type replaces the earlier creator.
     */
    public static void registerCell(int blockType, CellCreator creator) {
        CELL_CREATORS.put(blockType, creator);
    }

    /** The section's controller, or null for a section of a kind no creator is registered for. */
    public static BaseSectionController parseSection(BaseModuleController moduleController, Section section,
                                                     AdapterContext adapterContext) {
        // Without a section type there is no key to look up.
        if (section == null || section.section_type == null) {
            return null;
        }
        // A missing layout type is read as 0, so such a section matches a creator registered with
        // layout 0.
        int layoutType = section.section_layout_type == null ? 0 : section.section_layout_type;
        SectionCreator creator = SECTION_CREATORS.get(sectionKey(section.section_type.getValue(), layoutType));
        if (creator == null) {
            QQLiveLog.i(TAG, "no section creator: " + section.section_type + "/" + layoutType);
            return null;
        }
        return creator.create(moduleController, section);
    }

    /**
     * Unknown blocks are logged by default.
     */
    public static List<BaseCell> parseCellList(BaseSectionController sectionController, AdapterContext adapterContext,
                                               List<Block> blocks) {
        return parseCellList(sectionController, adapterContext, blocks, true);
    }

    /** The cells of the blocks; blocks of a kind no creator is registered for are left out (and logged if asked). */
    public static List<BaseCell> parseCellList(BaseSectionController sectionController, AdapterContext adapterContext,
                                               List<Block> blocks, boolean logUnknown) {
        List<BaseCell> cells = new ArrayList<>();
        // A null block list gives an empty list rather than null, so callers can always build a
        // container.
        if (blocks == null) {
            return cells;
        }
        for (Block block : blocks) {
            // A block with no type, or with a type that has no creator, gets no cell.
            CellCreator creator = block.block_type == null ? null : CELL_CREATORS.get(block.block_type.getValue());
            BaseCell cell = creator == null ? null : creator.create(adapterContext, sectionController, block);
            // A creator may also return null; that block is left out in the same way.
            if (cell != null) {
                cells.add(cell);
            } else if (logUnknown) {
                QQLiveLog.i(TAG, "no cell for block type " + block.block_type);
            }
        }
        return cells;
    }
}
