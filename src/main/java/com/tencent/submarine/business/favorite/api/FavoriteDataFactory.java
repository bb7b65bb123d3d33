/*
 * Serves three needs of the favorites feature. It builds request items from operation data, and it
 * unwraps server answers into item lists, giving an empty list on any error. It also keeps a
 * process-wide in-memory map from a video key to its favorite-state number. Server answers and the
 * user's own actions update that map, and hasInCache and getCacheStatus read it. The key of an
 * item is its lid, else its cid, else its vid. The adapter helpers collect the items of feed cells
 * by checked position.
 */
package com.tencent.submarine.business.favorite.api;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteObjectType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteVideoItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoIdItem;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.business.mvvm.submarinevm.FavoritePosterVM;
import com.tencent.submarine.business.framework.utils.PBParseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds favorite items for requests, reads them from answers, and keeps the known favorite
 * states by video key.
 */
public class FavoriteDataFactory {
    /**
     * Holds favorite states for the whole process, is not persisted, and may be used from several
     * threads.
     */
    private static final Map<String, Integer> STATUS_CACHE = new ConcurrentHashMap<>();

    /**
     * The first non-empty id wins. For example, lid "" with cid "c1" and vid "v1" gives "c1". When
     * all three are empty, the vid is returned as it is.
     */
    static String keyOf(String lid, String cid, String vid) {
        if (!Utils.isEmpty(lid)) {
            return lid;
        }
        return !Utils.isEmpty(cid) ? cid : vid;
    }

    public static String keyOf(SubmarineFavoriteItem item) {
        if (item == null || item.favorite_data == null) {
            return null;
        }
        // favorite_data is a packed message and is unpacked here as a video item. Without an id
        // item there is no key.
        SubmarineFavoriteVideoItem video = PBParseUtils.parseAnyData(SubmarineFavoriteVideoItem.class, item.favorite_data);
        if (video == null || video.id_item == null) {
            return null;
        }
        return keyOf(video.id_item.lid, video.id_item.cid, video.id_item.vid);
    }

    public static List<SubmarineFavoriteItem> generateSubmarineFavoriteItemDataList(List<FavoriteOperationVideoData> list, FavoriteOperationType type) {
        List<SubmarineFavoriteItem> items = new ArrayList<>();
        for (FavoriteOperationVideoData data : list) {
            SubmarineVideoIdItem idItem = new SubmarineVideoIdItem.Builder()
                    .lid(data.getLid()).cid(data.getCid()).vid(data.getVid()).build();
            SubmarineFavoriteVideoItem video = new SubmarineFavoriteVideoItem.Builder().id_item(idItem).build();
            SubmarineFavoriteItem.Builder builder = new SubmarineFavoriteItem.Builder()
                    .favorite_type(SubmarineFavoriteObjectType.SUBMARINE_FAVORITE_OBJECT_TYPE_VIDEO)
                    .favorite_data(PBParseUtils.makeAny(SubmarineFavoriteVideoItem.class, video));
            // QUERY items carry no state. For every other type, the type's int value is read as a
            // favorite-state number.
            if (type != FavoriteOperationType.QUERY) {
                builder.favorite_state(SubmarineFavoriteState.fromValue(type.getValue()));
            }
            items.add(builder.build());
        }
        return items;
    }

    public static List<SubmarineFavoriteItem> parseOperationResponseData(int errorCode, SubmarineOperateFavoriteResponse response) {
        // Three things must all be clean: the transport error code, the presence of a response,
        // and the error code inside the body. The item list is then returned straight from the
        // response.
        if (errorCode != 0 || response == null || PBParseUtils.read(response.error_code) != 0) {
            return Collections.emptyList();
        }
        return response.favorite_items;
    }

    public static List<SubmarineFavoriteItem> parseQueryResponseData(int errorCode, SubmarineQueryFavoriteStateResponse response) {
        if (errorCode != 0 || response == null || PBParseUtils.read(response.error_code) != 0) {
            return Collections.emptyList();
        }
        return response.favorite_items;
    }

    public static boolean hasInCache(String keyId) {
        return STATUS_CACHE.containsKey(keyId);
    }

    public static int getCacheStatus(String keyId) {
        Integer state = STATUS_CACHE.get(keyId);
        // An unknown key gives the INVALID state's value. hasInCache tells an unknown key apart
        // from one that was stored.
        return state == null ? SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_INVALID.getValue() : state;
    }

    public static void doSaveFavoriteStatus(List<SubmarineFavoriteItem> items) {
        if (items == null) {
            return;
        }
        for (SubmarineFavoriteItem item : items) {
            String key = keyOf(item);
            // Items with no key or no state are skipped. A later item with the same key overwrites
            // an earlier one.
            if (!Utils.isEmpty(key) && item.favorite_state != null) {
                STATUS_CACHE.put(key, item.favorite_state.getValue());
            }
        }
    }

    /** The favorite items of the cells at the checked adapter positions (decimal strings). */
    public static List<SubmarineFavoriteItem> getDeleteItemsByAdapter(List<String> checkedPositions, ModuleFeedsAdapter adapter) {
        return itemsOf(adapter, checkedPositions, true);
    }

    /** The favorite items of the cells not checked: the ones a DELETE_OTHERS keeps. */
    public static List<SubmarineFavoriteItem> getDeleteItemsByAdapterFromOthers(List<String> checkedPositions, ModuleFeedsAdapter adapter) {
        return itemsOf(adapter, checkedPositions, false);
    }

    private static List<SubmarineFavoriteItem> itemsOf(ModuleFeedsAdapter adapter, List<String> checked, boolean inChecked) {
        List<SubmarineFavoriteItem> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Positions are matched as decimal strings. For example, with checked ["1"], three
            // cells and inChecked false, cells 0 and 2 are collected.
            if (checked.contains(String.valueOf(i)) != inChecked) {
                continue;
            }
            Object vm = adapter.getItemProvider().getItem(i).getVM();
            // Cells whose view model is not a favorite poster, or that hold no favorite item, add
            // nothing.
            if (vm instanceof FavoritePosterVM && ((FavoritePosterVM) vm).getSubmarineFavoriteItem() != null) {
                items.add(((FavoritePosterVM) vm).getSubmarineFavoriteItem());
            }
        }
        return items;
    }

    /** Records the user's new state of each item. */
    public static void doSaveFavoriteStatusByUser(List<SubmarineFavoriteItem> items, boolean favorite) {
        // Every given item gets the same state right away, without any server answer.
        SubmarineFavoriteState state = favorite ? SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_ON
                : SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF;
        for (SubmarineFavoriteItem item : items) {
            String key = keyOf(item);
            if (!Utils.isEmpty(key)) {
                STATUS_CACHE.put(key, state.getValue());
            }
        }
    }

    /** After a DELETE_ALL: every known favorite is off. */
    public static void doSaveFavoriteStatusFalse() {
        // With nothing kept, every key in the cache is switched off.
        doSaveFavoriteStatusOthersFalse(Collections.emptyList());
    }

    /** After a DELETE_OTHERS: every known favorite but the kept items is off. */
    public static void doSaveFavoriteStatusOthersFalse(List<SubmarineFavoriteItem> kept) {
        List<String> keptKeys = new ArrayList<>();
        for (SubmarineFavoriteItem item : kept) {
            // An item without a key adds null here, which matches no cache key because the map
            // never holds null keys.
            keptKeys.add(keyOf(item));
        }
        // Only keys already cached are changed, so videos never seen stay absent. Writing existing
        // keys while iterating is allowed by ConcurrentHashMap.
        for (String key : STATUS_CACHE.keySet()) {
            if (!keptKeys.contains(key)) {
                STATUS_CACHE.put(key, SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_OFF.getValue());
            }
        }
    }
}
