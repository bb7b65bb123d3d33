/*
 * Each change call reports onStart, loads a page of blocks and reports onEnd with whether it got a
 * non-empty block list. The page model is built lazily on the first call from params read out of
 * the section's operation URL, then reused, so later calls page forward through the same source. A
 * successful load rebuilds the group's cells from the first section that holds a block list and
 * refreshes hasNextPage from the model.
 */
package com.tencent.submarine.business.mvvm.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.Action;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;
import com.tencent.submarine.business.framework.utils.PBParseUtils;
import com.tencent.submarine.business.mvvm.dataparse.parser.FeedsParser;
import com.tencent.submarine.business.mvvm.model.PageModel;
import com.tencent.submarine.business.mvvm.submarinevm.BaseFeedsPosterGroupVM;
import com.tencent.submarine.business.route.LRouterUtils;

import java.util.List;
import java.util.Map;

/**
 * Swaps a section's blocks for another batch: the section's operation under the given key (the
 * change bar) is an action whose URL carries the params of the page that holds the batches. The
 * first change loads that page, each later one its next page, and the blocks of its first section
 * replace the cells of the group.
 */
public class ExtraBlockListHelper {
    private static final String TAG = "ExtraBlockListHelper";

    public interface OnListener {
        void onStart();

        void onEnd(boolean isSuccess);
    }

    private final Section section;
    private final BaseFeedsPosterGroupVM groupVM;
    private final OperationMapKey operationKey;
    /**
     * Starts as the caller's value. After each successful change it takes the page model's own
     * flag, and failures leave it as it was.
     */
    private boolean hasNextPage;
    /**
     * Null until a change finds page params. Once set it is kept, so even after a failed first
     * load, later calls ask for the next page, not the first.
     */
    @Nullable
    private PageModel pageModel;

    public ExtraBlockListHelper(Section section, BaseFeedsPosterGroupVM groupVM, OperationMapKey operationKey,
                                boolean hasNextPage) {
        this.section = section;
        this.groupVM = groupVM;
        this.operationKey = operationKey;
        this.hasNextPage = hasNextPage;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    /**
     * onStart always comes first and onEnd once per call. Only the missing-params path calls onEnd
     * directly; the others post it to the main thread.
     */
    public void change(@NonNull OnListener listener) {
        listener.onStart();
        PageModel.ILoadPageListener loadListener = new PageModel.ILoadPageListener() {
            @Override
            public void onSuccess(@NonNull List<BaseModuleController> moduleControllers,
                                  @Nullable Map<Integer, List<BaseModuleController>> specialItems) {
                // The page comes in on the network thread; the cells change on the main thread.
                HandlerUtils.post(() -> {
                    BlockList blockList = firstBlockList(moduleControllers);
                    // A missing or empty block list counts as failure and leaves the current cells
                    // untouched.
                    boolean success = blockList != null && blockList.blocks != null && !blockList.blocks.isEmpty();
                    if (success) {
                        // Set before onEnd runs, so a listener that reads hasNextPage there sees
                        // the updated value.
                        hasNextPage = pageModel != null && pageModel.hasNextPage();
                        replaceCells(blockList);
                    }
                    listener.onEnd(success);
                });
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                QQLiveLog.e(TAG, "change failed: " + errorCode);
                HandlerUtils.post(() -> listener.onEnd(false));
            }
        };
        if (pageModel == null) {
            Map<String, String> params = changePageParams();
            if (params == null) {
                QQLiveLog.e(TAG, "no change operation under " + operationKey);
                // Not posted, so here onEnd runs on the caller's thread before change returns.
                listener.onEnd(false);
                return;
            }
            pageModel = new PageModel(new AdapterContext(), params, false);
            pageModel.loadFirstPage(loadListener, null);
        } else {
            pageModel.loadNextPage(loadListener, null);
        }
    }

    /** The page params named by the change operation's action URL, or null without one. */
    @Nullable
    private Map<String, String> changePageParams() {
        if (section == null || section.operation_map == null) {
            return null;
        }
        // The key's numeric value indexes the map; a missing entry, an action that can't be parsed
        // or an empty URL all end in null.
        Operation operation = section.operation_map.get(operationKey.getValue());
        Action action = operation == null ? null : PBParseUtils.parseAnyData(Action.class, operation.operation);
        if (action == null || TextUtils.isEmpty(action.url)) {
            return null;
        }
        // The params LRouterUtils reads from the parsed action URL become the request params of
        // the new page model.
        return LRouterUtils.getParams(Uri.parse(action.url));
    }

    @Nullable
    private static BlockList firstBlockList(List<BaseModuleController> modules) {
        for (BaseModuleController module : modules) {
            for (BaseSectionController sectionController : module.getAllSections()) {
                Object data = sectionController.getData();
                if (data instanceof Section && ((Section) data).block_list != null) {
                    return ((Section) data).block_list;
                }
            }
        }
        return null;
    }

    private void replaceCells(BlockList blockList) {
        // The new cells are parsed under the section controller of the group's target cell, or
        // under null when the group has no target cell.
        BaseCell targetCell = groupVM.getTargetCell();
        BaseSectionController sectionController = targetCell == null ? null : targetCell.getSectionController();
        List<BaseCell> cells = FeedsParser.parseCellList(sectionController, groupVM.getAdapterContext(), blockList.blocks);
        List<BaseCell> optionalCells = FeedsParser.parseCellList(sectionController, groupVM.getAdapterContext(),
                blockList.optional_blocks, false);
        // Both lists go into one new container that replaces the group's cells as a whole rather
        // than adding to them.
        groupVM.updateCellListContainer(new CellListContainer(cells, optionalCells));
    }
}
