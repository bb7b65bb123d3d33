/*
 * Ties a RecyclerView to a paged feed. The constructor makes a ModuleFeedsAdapter backed by a
 * ModuleDataProvider, and a PageModel, all sharing one AdapterContext. Each load goes through the
 * page model with a wrapped listener that posts the result with HandlerUtils. The data provider
 * and adapter are then changed in onLoadPageSucceeded, which replaces, prepends or appends modules
 * according to the load type. Every module list passes updateBaseModuleControllers before it
 * enters the provider, and each success updates the optional end footer before the caller's
 * listener is told.
 */
package com.tencent.submarine.business.mvvm.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.basic.mvvm.base.BaseCell;
import com.tencent.submarine.basic.mvvm.base.GroupCell;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.basic.mvvm.controller.BaseSectionController;
import com.tencent.submarine.basic.mvvm.dataprovider.ModuleDataProvider;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.business.mvvm.submarineview.FeedEndFooterView;
import com.tencent.submarine.business.mvvm.submarinevm.FeedEndFooterVM;
import com.tencent.submarine.business.mvvm.model.PageModel;
import com.tencent.submarine.business.mvvm.model.RequestTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logic of a feed page: it loads the pages through the page model and puts their modules into
 * the adapter's data provider on the main thread, then tells the listener how the load ended.
 */
public class FeedPageLogic {
    /**
     * Gets NO_ERROR with code 0 and a null message on success, NO_DATA for an empty first page,
     * and NETWORK with the model's code on failure.
     */
    public interface ILoadPageListener {
        void onFinish(@ErrorType int errorType, int errCode, @Nullable String errMsg);
    }

    /**
     * The key under which the page's play source is written into each VideoInfo's report map.
     */
    private static final String KEY_FEEDS_PLAY_SOURCE = "feeds_play_source";

    private final String mTag;
    /**
     * One context shared by the adapter, the page model and the footer cell, so extras added later
     * are seen by all of them.
     */
    private final AdapterContext mAdapterContext = new AdapterContext();
    private final ModuleFeedsAdapter mModuleFeedsAdapter;
    private final ModuleDataProvider mModuleDataProvider = new ModuleDataProvider();
    protected final PageModel mPageModel;
    protected boolean mFirstPageReceived;
    /**
     * Special modules keyed by integer, kept apart from the data provider.
     */
    private final Map<Integer, List<BaseModuleController>> mSpecialModules = new HashMap<>();

    /**
     * Uses the default log tag.
     */
    public FeedPageLogic(@NonNull RecyclerView recyclerView, Map<String, String> pageParams, boolean enableCache) {
        this(recyclerView, pageParams, enableCache, "FeedPageLogic");
    }

    public FeedPageLogic(@NonNull RecyclerView recyclerView, Map<String, String> pageParams, boolean enableCache,
                         String tag) {
        mTag = tag;
        mModuleFeedsAdapter = new ModuleFeedsAdapter(recyclerView, mAdapterContext);
        // The provider is attached right away, so the adapter has its item source before any page
        // arrives.
        mModuleFeedsAdapter.setItemProvider(mModuleDataProvider);
        // The page model gets the same adapter context as the adapter.
        mPageModel = new PageModel(mAdapterContext, pageParams, enableCache);
    }

    public ModuleFeedsAdapter getModuleFeedsAdapter() {
        return mModuleFeedsAdapter;
    }

    public ModuleDataProvider getModuleDataProvider() {
        return mModuleDataProvider;
    }

    /**
     * Copies entries into the shared context's extras. An existing key is overwritten, and a null
     * map is ignored.
     */
    public void addAdapterContextExtra(Map<String, Object> extras) {
        if (extras == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            mAdapterContext.getExtra().put(entry.getKey(), entry.getValue());
        }
    }

    /** Whether a "no more" footer follows the last page. */
    private boolean mEndFooter;
    private EndFooterCell mEndFooterCell;

    /**
     * Only records the choice; the footer is added or removed at the next successful load.
     */
    public void addEndFooter(boolean show) {
        mEndFooter = show;
    }

    /** The footer shows once the last page is in, if the page asked for it. */
    private void updateEndFooter() {
        // Example: after addEndFooter(true), with the first page received and no next page, show
        // is true and the footer is appended once. If a next page appears later, or the flag is
        // cleared, the footer is removed and the whole list is refreshed.
        boolean show = mEndFooter && mFirstPageReceived && !hasNextPage();
        if (show && mEndFooterCell == null) {
            mEndFooterCell = new EndFooterCell(mAdapterContext);
            mModuleDataProvider.appendFooter(mEndFooterCell);
            // The footer is the last item, so its position is the total count minus one.
            mModuleFeedsAdapter.notifyItemInserted(mModuleDataProvider.getTotalCount() - 1);
        } else if (!show && mEndFooterCell != null) {
            mModuleDataProvider.removeFooter(mEndFooterCell);
            mEndFooterCell = null;
            mModuleFeedsAdapter.notifyDataSetChanged();
        }
    }

    /** The "no more" line after the last page. */
    static class EndFooterCell extends BaseCell<FeedEndFooterView, FeedEndFooterVM, Object> {
        EndFooterCell(AdapterContext adapterContext) {
            // It has no section controller and no data.
            super(adapterContext, null, null);
        }

        @Override
        protected FeedEndFooterVM createVM(Object data) {
            return new FeedEndFooterVM(getAdapterContext(), data);
        }

        @Override
        public FeedEndFooterView getItemView(Context context) {
            return new FeedEndFooterView(context);
        }
    }

    public boolean isFirstPageReceived() {
        return mFirstPageReceived;
    }

    public boolean hasNextPage() {
        return mPageModel.hasNextPage();
    }

    public boolean hasPrePage() {
        return mPageModel.hasPrePage();
    }

    @NonNull
    public Map<String, String> getPageContext() {
        return mPageModel.getPageContext();
    }

    /** Shows the cached first page, if the cache is on and holds one, until the network answers. */
    public void loadPageFromCache() {
        // Skipped once the first network page is in, so a late cache read never replaces fresh
        // data. An empty or missing cache shows nothing.
        List<BaseModuleController> modules = mPageModel.loadPageFromCache();
        if (modules != null && !modules.isEmpty() && !mFirstPageReceived) {
            setModules(modules);
        }
    }

    @NonNull
    public RequestTask loadFirstPage(ILoadPageListener listener, Map<String, String> extraParams) {
        QQLiveLog.i(mTag, "load first page: " + extraParams);
        // The returned task is the page model's. The listener is called after the data provider
        // has been updated.
        return mPageModel.loadFirstPage(makeListener(listener, PageModel.LoadType.LOAD_FIRST), extraParams);
    }

    @NonNull
    public RequestTask loadNextPage(ILoadPageListener listener, Map<String, String> extraParams) {
        QQLiveLog.i(mTag, "load next page: " + extraParams);
        return mPageModel.loadNextPage(makeListener(listener, PageModel.LoadType.LOAD_NEXT), extraParams);
    }

    @NonNull
    public RequestTask loadPrePage(ILoadPageListener listener, Map<String, String> extraParams) {
        QQLiveLog.i(mTag, "load pre page: " + extraParams);
        return mPageModel.loadPrePage(makeListener(listener, PageModel.LoadType.LOAD_PRE), extraParams);
    }

    /**
     * Wraps the caller's listener. Both outcomes are posted with HandlerUtils, so the data changes
     * and the callback run on the handler's thread rather than the thread the model answers on.
     */
    @NonNull
    private PageModel.ILoadPageListener makeListener(ILoadPageListener listener, @PageModel.LoadType int loadType) {
        return new PageModel.ILoadPageListener() {
            @Override
            public void onSuccess(@NonNull List<BaseModuleController> moduleControllers,
                                  @Nullable Map<Integer, List<BaseModuleController>> specialItems) {
                HandlerUtils.post(() -> onLoadPageSucceeded(moduleControllers, specialItems, listener, loadType));
            }

            @Override
            public void onFailure(int errorCode, Throwable error) {
                QQLiveLog.e(mTag, "load page failed: " + errorCode);
                // A null error gives a null message.
                HandlerUtils.post(() -> invokeListener(listener, ErrorType.NETWORK, errorCode,
                        error == null ? null : error.getMessage()));
            }
        };
    }

    /**
     * On the main thread: an empty first page is NO_DATA; otherwise the first page replaces the
     * modules, a previous page goes before them and a next page after them.
     */
    protected void onLoadPageSucceeded(@NonNull List<BaseModuleController> modules,
                                       @Nullable Map<Integer, List<BaseModuleController>> specialModules,
                                       ILoadPageListener listener, @PageModel.LoadType int loadType) {
        // For an empty first page, the shown modules, mFirstPageReceived and the footer stay as
        // they were. A cached page can therefore still be shown afterwards.
        if (loadType == PageModel.LoadType.LOAD_FIRST && countCells(modules) == 0) {
            invokeListener(listener, ErrorType.NO_DATA, -1, "no cell found");
            return;
        }
        if (loadType == PageModel.LoadType.LOAD_FIRST) {
            mFirstPageReceived = true;
            setModules(modules);
            setSpecialModules(specialModules);
        } else if (loadType == PageModel.LoadType.LOAD_PRE) {
            // A previous page goes before the current modules.
            offerFirstModules(modules);
            offerFirstSpecialModules(specialModules);
        } else {
            // A next page, or any other load type, is appended after the current modules.
            appendModules(modules);
            appendSpecialModules(specialModules);
        }
        // This runs after every success except an empty first page, so the page that ends the feed
        // brings the footer in.
        updateEndFooter();
        invokeListener(listener, ErrorType.NO_ERROR, 0, null);
    }

    protected static void invokeListener(ILoadPageListener listener, @ErrorType int errorType, int errCode,
                                         String errMsg) {
        if (listener != null) {
            listener.onFinish(errorType, errCode, errMsg);
        }
    }

    /** The number of cells of the modules, a group counting its children. */
    protected static int countCells(List<BaseModuleController> modules) {
        // Example: a section with one plain cell and one group of 3 children counts 1 + 3 = 4. A
        // group with no children counts 0, because the group itself isn't counted.
        int count = 0;
        for (BaseModuleController module : modules) {
            for (BaseSectionController section : module.getAllSections()) {
                List<BaseCell> cells = section.getAllCells();
                for (BaseCell cell : cells) {
                    count += cell instanceof GroupCell ? ((GroupCell) cell).getAllChildCells().size() : 1;
                }
            }
        }
        return count;
    }

    /** The source a page's video plays are reported with; null when the page names none. */
    protected String getPlayErrorSource() {
        // Subclasses override this to name a source; while it returns null, inflatePlayErrorSource
        // writes nothing.
        return null;
    }

    /** Called with the modules of each load before they go into the data provider. */
    protected void updateBaseModuleControllers(List<BaseModuleController> newControllers) {
        // Hook run by setModules, appendModules and offerFirstModules. An override that skips
        // super also skips the play source.
        inflatePlayErrorSource(newControllers);
    }

    /** Gives each video cell of the modules (a cell whose data is a VideoInfo) the page's play source. */
    protected void inflatePlayErrorSource(List<BaseModuleController> newControllers) {
        String source = getPlayErrorSource();
        if (newControllers == null || source == null) {
            return;
        }
        for (BaseModuleController module : newControllers) {
            for (BaseSectionController section : module.getAllSections()) {
                List<BaseCell> cells = section.getAllCells();
                for (BaseCell cell : cells) {
                    // Only the section's direct cells are checked; children inside group cells
                    // aren't visited.
                    if (cell.getData() instanceof VideoInfo) {
                        ((VideoInfo) cell.getData()).getReportMap().put(KEY_FEEDS_PLAY_SOURCE, source);
                    }
                }
            }
        }
    }

    /**
     * Replaces every module and refreshes the whole list. Both the cache path and the first
     * network page use it.
     */
    public void setModules(@NonNull List<BaseModuleController> modules) {
        updateBaseModuleControllers(modules);
        mModuleDataProvider.setModules(modules);
        mModuleFeedsAdapter.notifyDataSetChanged();
    }

    protected void appendModules(@NonNull List<BaseModuleController> modules) {
        updateBaseModuleControllers(modules);
        // The start is the count before appending, so the notified range covers just the new rows;
        // for example, 10 rows plus 4 new notifies (10, 4).
        int start = mModuleDataProvider.getTotalCount();
        mModuleDataProvider.appendModules(modules);
        mModuleFeedsAdapter.notifyItemRangeInserted(start, mModuleDataProvider.getTotalCount() - start);
    }

    protected void offerFirstModules(@NonNull List<BaseModuleController> modules) {
        updateBaseModuleControllers(modules);
        mModuleDataProvider.offerFirstModules(modules);
        // Every position shifts when modules go in front, so the whole list is refreshed.
        mModuleFeedsAdapter.notifyDataSetChanged();
    }

    protected void setSpecialModules(@Nullable Map<Integer, List<BaseModuleController>> specialModules) {
        // The first page drops the earlier special modules before adding its own.
        mSpecialModules.clear();
        appendSpecialModules(specialModules);
    }

    protected void appendSpecialModules(@Nullable Map<Integer, List<BaseModuleController>> specialModules) {
        if (specialModules != null) {
            // putAll replaces a key already held with the new page's list rather than merging the
            // lists.
            mSpecialModules.putAll(specialModules);
        }
    }

    protected void offerFirstSpecialModules(@Nullable Map<Integer, List<BaseModuleController>> specialModules) {
        // A previous page's special modules are merged the same way as a next page's.
        appendSpecialModules(specialModules);
    }
}
