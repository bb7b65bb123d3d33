/*
 * For a play key, it finds that key's position in the root supplier by a linear scan. It then
 * gathers up to the configured forward and backward counts of neighbouring item data and passes
 * the list to the listener's data or player preload method. With params caching on, a neighbour
 * that is an attachable item is replaced by its cached play params when the AttachContext has
 * some. Nothing is sent when there is no listener or no neighbour is found.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

import java.util.ArrayList;
import java.util.List;

/** Hands the data of the items around a play key to the preload listener. */
public class SimplePreloadManager implements IPreloadManager {
    private final AttachableSupplierManager mSupplierManager;
    private final AttachableConfig mConfig;
    private final boolean mUseParamsCache;
    private final AttachContext mAttachContext;
    private IPlayerPreloadListener mListener;

    public SimplePreloadManager(AttachableSupplierManager supplierManager, AttachableConfig config,
                                boolean useParamsCache, AttachContext attachContext) {
        mSupplierManager = supplierManager;
        // A null config falls back to the shared instance, so mConfig is never null.
        mConfig = config != null ? config : AttachableConfig.getInstance();
        mUseParamsCache = useParamsCache;
        mAttachContext = attachContext;
    }

    @Override
    public void setPlayerPreloadListener(IPlayerPreloadListener playerPreloadListener) {
        mListener = playerPreloadListener;
    }

    @Override
    public void preloadData(String playKey) {
        if (mListener != null) {
            List<Object> around = around(playKey, mConfig.getFeedDataPreloadForwardCount(),
                    mConfig.getFeedDataPreloadBackwardCount());
            // An empty list is never delivered, whether the key is unknown or it has no
            // neighbours.
            if (!around.isEmpty()) {
                mListener.preloadData(around);
            }
        }
    }

    @Override
    public void preloadMediaPlayer(String playKey) {
        if (mListener != null) {
            List<Object> around = around(playKey, mConfig.getFeedPlayerPreloadForwardCount(),
                    mConfig.getFeedPlayerPreloadBackwardCount());
            if (!around.isEmpty()) {
                mListener.preloadPlayer(around);
            }
        }
    }

    /** Items after (forward) and before (backward) the one with the play key, nearest first. */
    private List<Object> around(String playKey, int forward, int backward) {
        List<Object> result = new ArrayList<>();
        IAttachableSupplier supplier = mSupplierManager.getRootSupplier();
        if (supplier == null || TextUtils.isEmpty(playKey)) {
            return result;
        }
        int count = supplier.getItemCount();
        int position = -1;
        // The scan stops at the first match, so later positions with the same key are never
        // chosen. Each check resolves keys through getItemViewPlayKey, so positions without an
        // IAttachableItem never match.
        for (int i = 0; i < count && position < 0; i++) {
            if (playKey.equals(AttachableUtils.getItemViewPlayKey(supplier, i, null))) {
                position = i;
            }
        }
        if (position < 0) {
            return result;
        }
        // Forward entries come first, then backward entries, each nearest first. For example, with
        // count 10, position 8, forward 3 and backward 2, the result is positions 9, 7 and 6,
        // because forward stops once index 10 is reached. Zero or negative counts add nothing.
        for (int i = 1; i <= forward && position + i < count; i++) {
            result.add(data(supplier, position + i));
        }
        for (int i = 1; i <= backward && position - i >= 0; i++) {
            result.add(data(supplier, position - i));
        }
        return result;
    }

    private Object data(IAttachableSupplier supplier, int position) {
        Object data = supplier.getItemData(position);
        if (mUseParamsCache && data instanceof IAttachableItem) {
            // The cache is looked up by the item's own getPlayKey, without the params fallback of
            // getItemViewPlayKey. mAttachContext must be non-null whenever caching is on.
            ViewPlayParams cached = mAttachContext.getCachePlayParams(((IAttachableItem) data).getPlayKey());
            if (cached != null) {
                return cached;
            }
        }
        return data;
    }

    @Override
    public void onDestroy() {
        if (mListener != null) {
            mListener.onDestroy();
        }
        // The listener is cleared after its onDestroy, so later preload calls send nothing.
        mListener = null;
    }
}
