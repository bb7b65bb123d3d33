/*
 * Home-feed page logic layered on FeedPageLogic. It tags every page request with a per-page
 * request counter and checks in debug builds that loaded modules have the expected ids. It also
 * merges items inserted locally by insertFeedsItem with pages loaded from the network. Two flags
 * set at insert time decide whether a later first-page result replaces the list, is skipped, or is
 * appended after the inserted item. onLoadPageSucceeded clears onlyInsertItems, and loadFirstPage
 * clears insertBeforeRefresh.
 */
package com.tencent.submarine.business.mvvm.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.business.mvvm.model.ErrorType;
import com.tencent.submarine.business.mvvm.model.PageModel;
import com.tencent.submarine.business.mvvm.model.RequestTask;

import java.util.List;
import java.util.Map;

public class HomeFeedPageLogic extends FeedPageLogic {

    public static final String TAG = "HomeFeedPageLogic";
    private static final String KEY_CHANNEL_REQUEST_TIME = "channel_request_time";

    private static final int KEY_CHANNEL_REQUEST_TIMES_MAX = 1000;
    private static final int KEY_CHANNEL_REQUEST_TIMES_RESET = 100;

    public static final String HOME_FEED_MODULE_ID = "1";
    public static final String HOME_FEED_SECTION_ID = "0";

    private final HomeFeedsItemHandler feedItemHandler = new HomeFeedsItemHandler();
    /**
     * Set when an item is inserted while modules already exist. While true, setModules keeps the
     * current list instead of replacing it; only loadFirstPage clears it.
     */
    private boolean insertBeforeRefresh = false;
    /**
     * Set when an item is inserted into an empty list, so the next first-page result is appended
     * after it rather than replacing it. Cleared after each successful page load.
     */
    private boolean onlyInsertItems = false;

    public HomeFeedPageLogic(@NonNull RecyclerView recyclerView, Map<String, String> pageParams, boolean enableCache) {
        super(recyclerView, pageParams, enableCache, TAG);
    }

    /**
     * Mutates the caller's map. The counter is stored in KV under the page_id value itself. For
     * example, a stored 999 becomes 1000 and is kept, while a stored 1000 becomes 1001, exceeds
     * the maximum, and is reset to 100.
     */
    private void addChannelRequestTimesParam(Map<String, String> pageParams) {
        // page_id 为空时直接跳过
        if (pageParams == null || TextUtils.isEmpty(pageParams.get("page_id"))) {
            QQLiveLog.i(TAG,"addChannelRequestTimesParam extraParams invalid");
            return;
        }

        String pageId = pageParams.get("page_id");
        int requestTimes = KV.getInteger(pageId, 0) + 1;
        if (requestTimes > KEY_CHANNEL_REQUEST_TIMES_MAX) {
            // 超过 KEY_CHANNEL_REQUEST_TIMES_MAX 就重置为 KEY_CHANNEL_REQUEST_TIMES_RESET 重新统计
            requestTimes = KEY_CHANNEL_REQUEST_TIMES_RESET;
        }
        KV.put(pageId, requestTimes);
        pageParams.put(KEY_CHANNEL_REQUEST_TIME, String.valueOf(requestTimes));
    }

    /**
     * Runs only in debug config. Every module must have id "1" and a section with id "0",
     * otherwise an AssertionError is thrown. An empty list passes.
     */
    private void checkModulesId(@NonNull List<BaseModuleController> modules) {
        if (Config.isDebug()) {
            for (BaseModuleController module : modules) {
                if (!HOME_FEED_MODULE_ID.equals(module.getId())) {
                    throw new AssertionError("home feed module id unexpected");
                }

                if (module.getSectionController(HOME_FEED_SECTION_ID) == null) {
                    throw new AssertionError("home feed is missing video section");
                }
            }
        }
    }

    @Override
    protected void appendModules(@NonNull List<BaseModuleController> modules) {
        // The parent appends first, so the check runs on modules already added. The two-argument
        // appendModules below also routes through here.
        super.appendModules(modules);
        checkModulesId(modules);
    }

    @Override
    protected String getPlayErrorSource(){
        return "feeds";
    }

    public void insertFeedsItem(@NonNull FeedsInsertParams.Builder feedsInfoBuilder) {
        QQLiveLog.i(TAG, "insertFeedsItem");

        // The choice of flag depends on whether any modules exist at the moment of insertion,
        // which decides how the next first-page response is merged.
        if (getModuleDataProvider().getModulesCount() == 0) {
            onlyInsertItems = true;
        } else {
            insertBeforeRefresh = true;
        }
        // Overwrites any provider or adapter the caller set, so the item always targets this
        // page's data.
        feedsInfoBuilder.moduleDataProvider(getModuleDataProvider())
                .feedsAdapter(getModuleFeedsAdapter());
        feedItemHandler.insertFeedsItem(feedsInfoBuilder.build());
    }

    @NonNull
    @Override
    public RequestTask loadFirstPage(ILoadPageListener callback, Map<String, String> pageParams) {
        // Cleared before the request starts, so only an insert made after this point and before
        // the response arrives makes setModules skip the result.
        insertBeforeRefresh = false;
        addChannelRequestTimesParam(pageParams);
        return super.loadFirstPage(callback, pageParams);
    }

    @NonNull
    @Override
    public RequestTask loadNextPage(ILoadPageListener listener, Map<String, String> pageParams) {
        addChannelRequestTimesParam(pageParams);
        return super.loadNextPage(listener, pageParams);
    }

    @NonNull
    @Override
    public RequestTask loadPrePage(ILoadPageListener listener, Map<String, String> pageParams) {
        addChannelRequestTimesParam(pageParams);
        return super.loadPrePage(listener, pageParams);
    }

    @Override
    protected void onLoadPageSucceeded(@NonNull List<BaseModuleController> modules, @Nullable Map<Integer, List<BaseModuleController>> specialModules, ILoadPageListener lister, @PageModel.LoadType int pageType) {
        // An empty result is reported as NO_DATA with code -1 and returns early, leaving
        // onlyInsertItems unchanged for the next response.
        if (countCells(modules) == 0) {
            invokeListener(lister, ErrorType.NO_DATA, -1, "no cell found");
            return;
        }

        QQLiveLog.i(TAG, "onLoadPageSucceeded size=" + modules.size() + ",loadType=" + pageType);
        if (pageType == PageModel.LoadType.LOAD_FIRST) {
            mFirstPageReceived = true;
            // The list held only the locally inserted item, so the loaded modules go after it
            // instead of replacing it.
            if (onlyInsertItems) {
                QQLiveLog.i(TAG, "onLoadPageSucceeded LOAD_FIRST onlyInsertItems");
                appendModules(modules, specialModules);
            } else {
                // setModules may return without changes when insertBeforeRefresh is set, but
                // setSpecialModules below still runs in that case.
                setModules(modules);
                setSpecialModules(specialModules);
            }
        } else if (pageType == PageModel.LoadType.LOAD_PRE) {
            offerFirstModules(modules);
            offerFirstSpecialModules(specialModules);
        } else {
            appendModules(modules, specialModules);
        }
        invokeListener(lister, ErrorType.NO_ERROR, 0, null);

        // Reset after any successful load type, not just LOAD_FIRST.
        onlyInsertItems = false;
    }

    @Override
    public void setModules(@NonNull List<BaseModuleController> modules) {
        QQLiveLog.i(TAG, "setModules, size=" + modules.size() + ",insertBeforeRefresh=" + insertBeforeRefresh);
        if (insertBeforeRefresh) {
            return;
        }
        super.setModules(modules);
        checkModulesId(modules);
    }

    /**
     * Calls the overriding single-argument appendModules, so appended modules are also checked by
     * checkModulesId.
     */
    private void appendModules(@NonNull List<BaseModuleController> normalModules, @Nullable Map<Integer, List<BaseModuleController>> specialModules) {
        appendModules(normalModules);
        appendSpecialModules(specialModules);
    }
}
