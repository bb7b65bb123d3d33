/*
 * Loads a feed page through the inherited page model and turns the model's success or failure into
 * a single ILoadPageListener.onFinish call carrying an ErrorType result. Model callbacks are
 * reposted through HandlerUtils. A successful first page then replaces the shown modules and
 * special modules on the main thread, while a first page with no cells is reported as NO_DATA and
 * the modules are cleared. Later pages are appended and reported as success even when empty. Cells
 * are counted with each group cell expanded to its children.
 */
package com.tencent.submarine.business.mvvm.logic;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.GroupCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.mvvm.model.PageModel;
import com.tencent.submarine.business.mvvm.model.RequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteFeedPageLogic extends FeedPageLogic {

    private static final String TAG = "FavoriteFeedPageLogic";

    /**
     * 无数据错误码
     */
    private static final int ERR_NO_DATA = -1;

    /**
     * 请求参数：page_type字段
     */
    public static final String PARAMS_PAGE_TYPE_KEY = "page_type";

    /**
     * 请求参数：page_type字段的取值
     */
    public static final String PARAMS_PAGE_TYPE_VAL = "attent";

    /**
     * 请求参数：page_id字段
     */
    public static final String PARAMS_PAGE_ID_KEY = "page_id";

    /**
     * Key under which the page size value below is sent.
     */
    public static final String PARAMS_PAGE_SIZE_KEY = "favorite_size";

    /**
     * 请求参数：favorite_size字段的取值
     */
    public static final String PARAMS_PAGE_SIZE_VAL = "10";

    public FavoriteFeedPageLogic(@NonNull RecyclerView recyclerView, Map<String, String> pageParams,
                                 boolean splitRequestEnabled) {
        super(recyclerView, pageParams, splitRequestEnabled, TAG);
    }

    /**
     * Sums cells over every section of every module, and a null cell list counts as zero. Example:
     * one section holding a plain cell and a GroupCell with three children gives 1 + 3 = 4.
     */
    protected static int countCells(List<BaseModuleController> moduleControllers) {
        int count = 0;
        for (BaseModuleController module : moduleControllers) {
            for (BaseSectionController section : module.getAllSections()) {
                List<BaseCell> cells = section.getAllCells();
                count += (cells == null ? 0 : countGroupCell(0, cells));
            }
        }
        return count;
    }

    /**
     * Adds to the starting count passed in. A GroupCell counts as its children, not as itself, so
     * a group with no children adds nothing.
     */
    private static int countGroupCell(int count, List<BaseCell> cells) {
        for (BaseCell cell : cells) {
            if (cell instanceof GroupCell) {
                GroupCell groupCell = (GroupCell)cell;
                count += groupCell.getAllChildCells().size();
            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * A null listener is allowed and is simply skipped.
     */
    protected static void invokeListener(ILoadPageListener listener, @ErrorType int result, int errCode, String errMsg) {
        if (listener != null) {
            listener.onFinish(result, errCode, errMsg);
        }
    }

    /**
     * Falls back to a fixed text so the listener never receives a null message on failure.
     */
    @NonNull
    private static String getErrorMessage(Throwable error) {
        if (error == null || error.getMessage() == null) {
            return "unknown error";
        }
        return error.getMessage();
    }

    @NonNull
    @Override
    public RequestTask loadFirstPage(ILoadPageListener loadPageListener, Map<String, String> extraParams) {
        QQLiveLog.i(TAG, "[load page]first page: extraParams=" + extraParams);
        // Wraps the caller's listener in first-page mode, so the model's result is routed through
        // onLoadPageSucceeded or onLoadPageFailed.
        return mPageModel.loadFirstPage(makeListener(loadPageListener, LoadingMode.FIRST_PAGE), extraParams);
    }

    @NonNull
    private PageModel.ILoadPageListener makeListener(ILoadPageListener listener, @LoadingMode int loadingMode) {
        // Both callbacks are reposted with HandlerUtils.post instead of being handled on the
        // thread the model calls them on. The captured loading mode tells the success path whether
        // to replace or append.
        return new PageModel.ILoadPageListener() {

            @Override
            public void onSuccess(@NonNull List<BaseModuleController> moduleControllers, @Nullable Map<Integer, List<BaseModuleController>> specialItems) {
                HandlerUtils.post(() -> onLoadPageSucceeded(moduleControllers, specialItems, listener, loadingMode));
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                HandlerUtils.post(() -> onLoadPageFailed(errorCode, error, listener));
            }
        };
    }

    protected final void onLoadPageSucceeded(@NonNull List<BaseModuleController> moduleControllers,
                                   @Nullable Map<Integer, List<BaseModuleController>> specialItems,
                                   ILoadPageListener listener, @LoadingMode int loadingMode) {
        // Only the first page is checked for emptiness. With zero cells the listener hears NO_DATA
        // with code -1 right away, and clearing the modules is queued after that.
        if (countCells(moduleControllers) == 0 && loadingMode == LoadingMode.FIRST_PAGE) {
            invokeListener(listener, ErrorType.NO_DATA, ERR_NO_DATA, "no cell found");
            ThreadManager.getInstance().runOnMainThread(() -> setModules(new ArrayList<>()));
            return;
        }

        if (loadingMode == LoadingMode.FIRST_PAGE) {
            // The flag is set before the main-thread task runs, so it is already true while that
            // task waits. The listener is told only after the modules and special modules are set,
            // inside the same task.
            mFirstPageReceived = true;
            ThreadManager.getInstance().runOnMainThread(() -> {
                setModules(moduleControllers);
                setSpecialModules(specialItems);
                invokeListener(listener, ErrorType.NO_ERROR, 0, null);
            });
        } else {
            // Next pages append on the current thread and report success, even when they contain
            // zero cells.
            appendModules(moduleControllers);
            appendSpecialModules(specialItems);
            invokeListener(listener, ErrorType.NO_ERROR, 0, null);
        }
    }

    /**
     * Every failure is reported as NETWORK, passing through the model's error code and the
     * throwable's message.
     */
    final void onLoadPageFailed(int errorCode, Throwable error, ILoadPageListener listener) {
        QQLiveLog.e(TAG, error, "Load page failed: errorCode=" + errorCode);
        invokeListener(listener, ErrorType.NETWORK, errorCode, getErrorMessage(error));
    }

    /**
     * Source-level constraint on loadingMode arguments: FIRST_PAGE replaces content and NEXT_PAGE
     * appends.
     */
    @IntDef({LoadingMode.FIRST_PAGE, LoadingMode.NEXT_PAGE})
    private @interface LoadingMode {
        int FIRST_PAGE = 0;
        int NEXT_PAGE = 1;
    }
}
