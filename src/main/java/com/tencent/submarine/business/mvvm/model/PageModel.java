/*
 * Requests feed pages from a protobuf page service and converts each answer's modules into
 * NormalModuleController instances. All three load methods go through send, which merges the
 * constructor's page params with per-call extras and, for next and previous pages, attaches the
 * stored page context. The answer arrives in onPageReceived, which updates the shared context and
 * the has-next and has-previous flags according to the load type. When the cache is on, it writes
 * first-page answers to a file keyed by the page params, then hands the parsed modules to the
 * listener. loadPageFromCache reads that same file back.
 */
package com.tencent.submarine.business.mvvm.model;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.PageRequest;
import com.tencent.qqlive.protocol.pb.PageResponse;
import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.controller.BaseModuleController;
import com.tencent.submarine.business.mvvm.controller.module.NormalModuleController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the pages of a feed from the page service: the first page with the page's params, the next
 * and the previous page with the context the last answer gave. Each answer's modules become module
 * controllers. With the disk cache on, the last first page is kept and can be shown before the
 * network answers.
 */
public class PageModel {
    private static final String TAG = "PageModel";
    private static final String PAGE_REQUEST_CALLEE = "trpc.submarine.access.page";
    private static final String PAGE_REQUEST_FUNC = "/trpc.submarine.access.page/GetPage";

    /**
     * Decides which paging state onPageReceived updates for an answer.
     */
    @IntDef({LoadType.LOAD_FIRST, LoadType.LOAD_PRE, LoadType.LOAD_NEXT})
    public @interface LoadType {
        int LOAD_FIRST = 1;
        int LOAD_PRE = 2;
        int LOAD_NEXT = 3;
    }

    public interface ILoadPageListener {
        void onSuccess(@NonNull List<BaseModuleController> moduleControllers,
                       @Nullable Map<Integer, List<BaseModuleController>> specialItems);

        void onFailure(int errorCode, Throwable error);
    }

    private final AdapterContext mAdapterContext;
    /**
     * Kept by reference when given. send copies it before adding extras, so extras never leak into
     * later requests or the cache file name.
     */
    private final Map<String, String> mPageParams;
    private final boolean mEnableCache;
    private final IVBPBService mPbService;
    /**
     * Set only by first-page and next-page answers, and null until the first answer arrives.
     */
    private Map<String, String> mPageContext;
    private boolean mHasNextPage;
    private boolean mHasPrePage;

    public PageModel(@NonNull AdapterContext adapterContext, @Nullable Map<String, String> pageParams,
                     boolean enableCache) {
        mAdapterContext = adapterContext;
        mPageParams = pageParams == null ? new HashMap<>() : pageParams;
        mEnableCache = enableCache;
        mPbService = VBPBServiceWrapper.getInstance();
        // Registers the response adapter for PageRequest so the service can decode its answers;
        // this runs on every construction.
        Map parseMap = new HashMap<>();
        parseMap.put(PageRequest.class, PageResponse.ADAPTER);
        mPbService.init(parseMap);
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public boolean hasPrePage() {
        return mHasPrePage;
    }

    /** The page context of the last answer (empty before the first). */
    @NonNull
    public Map<String, String> getPageContext() {
        // Returns a fresh empty map before any answer; after that it returns the stored map
        // itself, so a caller's change to it affects the next request.
        return mPageContext == null ? new HashMap<>() : mPageContext;
    }

    @NonNull
    public RequestTask loadFirstPage(ILoadPageListener listener, @Nullable Map<String, String> extraParams) {
        return send(LoadType.LOAD_FIRST, null, listener, extraParams);
    }

    @NonNull
    public RequestTask loadNextPage(ILoadPageListener listener, @Nullable Map<String, String> extraParams) {
        // Before any answer the context is null, and the request goes out without one.
        return send(LoadType.LOAD_NEXT, mPageContext, listener, extraParams);
    }

    @NonNull
    public RequestTask loadPrePage(ILoadPageListener listener, @Nullable Map<String, String> extraParams) {
        // Uses the same stored context; a previous-page answer does not replace it.
        return send(LoadType.LOAD_PRE, mPageContext, listener, extraParams);
    }

    /** The modules of the cached first page, or null when there is none. */
    @Nullable
    public List<BaseModuleController> loadPageFromCache() {
        if (!mEnableCache) {
            return null;
        }
        try {
            // The file name is derived from the sorted params, so the same params in any insertion
            // order map to the same file.
            File file = cacheFile();
            if (!file.exists()) {
                return null;
            }
            // Any read or decode failure is logged and treated as having no cache.
            return parseModules(PageResponse.ADAPTER.decode(Files.readAllBytes(file.toPath())));
        } catch (Exception e) {
            QQLiveLog.e(TAG, e, "read page cache failed");
            return null;
        }
    }

    private File cacheFile() {
        // Example: params {b=2, a=1} sort to "{a=1, b=2}", and the file name is feed_page_
        // followed by that string's hashCode.
        return new File(FileUtil.getCacheDir(), "feed_page_" + new TreeMap<>(mPageParams).toString().hashCode());
    }

    @NonNull
    private RequestTask send(@LoadType int loadType, Map<String, String> pageContext, ILoadPageListener listener,
                             @Nullable Map<String, String> extraParams) {
        // A copy, so per-call extras override the base params for this request only.
        Map<String, String> params = new HashMap<>(mPageParams);
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        PageRequest.Builder builder = new PageRequest.Builder().page_params(params);
        if (pageContext != null) {
            builder.page_context(pageContext);
        }
        IVBPBListener<PageRequest, PageResponse> pbListener = new IVBPBListener<PageRequest, PageResponse>() {
            @Override
            public void onSuccess(int requestId, PageRequest request, PageResponse response) {
                onPageReceived(loadType, response, listener);
            }

            @Override
            public void onFailure(int requestId, int errorCode, PageRequest request, PageResponse response,
                                 Throwable throwable) {
                // A null listener is allowed; the failure is then dropped.
                if (listener != null) {
                    listener.onFailure(errorCode, throwable);
                }
            }
        };
        int requestId = mPbService.send(builder.build(), PAGE_REQUEST_CALLEE, PAGE_REQUEST_FUNC, null, pbListener);
        return new RequestTask(requestId, pbListener);
    }

    private void onPageReceived(@LoadType int loadType, PageResponse response, ILoadPageListener listener) {
        // A previous-page answer leaves the context and the has-next flag alone, so loading upward
        // does not change where the next page continues. A next-page answer likewise leaves
        // has-previous alone. Example: the first answer sets both flags, later next answers update
        // only mHasNextPage, and previous answers update only mHasPrePage.
        if (loadType != LoadType.LOAD_PRE) {
            mPageContext = response.page_context;
            // Boolean.TRUE.equals turns a missing flag into false.
            mHasNextPage = Boolean.TRUE.equals(response.has_next_page);
        }
        if (loadType != LoadType.LOAD_NEXT) {
            mHasPrePage = Boolean.TRUE.equals(response.has_pre_page);
        }
        // Only first pages are cached, and the file is written before the listener runs; a write
        // failure is logged and the listener still gets the modules.
        if (loadType == LoadType.LOAD_FIRST && mEnableCache) {
            try {
                Files.write(cacheFile().toPath(), PageResponse.ADAPTER.encode(response));
            } catch (Exception e) {
                QQLiveLog.e(TAG, e, "write page cache failed");
            }
        }
        if (listener != null) {
            // specialItems is always null from this model.
            listener.onSuccess(parseModules(response), null);
        }
    }

    @NonNull
    private List<BaseModuleController> parseModules(PageResponse response) {
        // A null response or module list yields an empty list, not null.
        List<BaseModuleController> modules = new ArrayList<>();
        if (response != null && response.modules != null) {
            for (Module module : response.modules) {
                modules.add(new NormalModuleController(mAdapterContext, module));
            }
        }
        return modules;
    }
}
