/*
 * Keeps pending favorite operations in an insertion-ordered map from each video's key id to a
 * four-part array, and mirrors that map into one key-value string. Each method that touches the
 * map first calls load, which fills it from storage once per instance; every change rewrites the
 * whole string through save. Adding an operation also replays all kept operations into the
 * favorite cache, and uploading empties the map before it sends anything. All map work runs under
 * this instance's lock.
 */
package com.tencent.submarine.business.favorite.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.favorite.api.FavoriteDataFactory;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Favorite operations made while logged out (the player's auto add): kept on the device, in
 * order, one per video (a later one replaces an earlier one); read back at start, sent to the
 * favorite service after login, then dropped.
 * Stored as one string: lines of "type|lid|cid|vid".
 */
public class FavoriteVideoOperationManager {
    private static final String TAG = "FavoriteVideoOperationManager";
    /**
     * Key-value entry holding the whole pending list as one string; load reads only this key.
     */
    private static final String KV_KEY = "favorite_video_pending_operations";

    private static final Singleton<FavoriteVideoOperationManager> INSTANCE = new Singleton<FavoriteVideoOperationManager>() {
        @Override
        protected FavoriteVideoOperationManager create(Object... params) {
            return new FavoriteVideoOperationManager();
        }
    };

    /**
     * Insertion-ordered, so save writes and uploadToServer sends operations in the order they were
     * last made; each array is {type name, lid, cid, vid}.
     */
    private final Map<String, String[]> pending = new LinkedHashMap<>();
    /**
     * Set by the first load, so storage is read at most once and later changes live in the map and
     * reach storage through save.
     */
    private boolean loaded;

    public static FavoriteVideoOperationManager getInstance() {
        return INSTANCE.get();
    }

    /** Reads the kept operations and marks their videos' favorite state in the favorite cache. */
    public synchronized void synchronizedFavoriteVideoData() {
        load();
        List<FavoriteOperationVideoData> adds = new ArrayList<>();
        List<FavoriteOperationVideoData> cancels = new ArrayList<>();
        // Every type other than ADD, a stored QUERY included, lands in the cancel list.
        for (String[] op : pending.values()) {
            FavoriteOperationVideoData data = new FavoriteOperationVideoData(op[1], op[2], op[3]);
            (FavoriteOperationType.ADD.name().equals(op[0]) ? adds : cancels).add(data);
        }
        // Adds are saved with true and cancels with false; both calls run even when their list is
        // empty.
        FavoriteDataFactory.doSaveFavoriteStatusByUser(
                FavoriteDataFactory.generateSubmarineFavoriteItemDataList(adds, FavoriteOperationType.ADD), true);
        FavoriteDataFactory.doSaveFavoriteStatusByUser(
                FavoriteDataFactory.generateSubmarineFavoriteItemDataList(cancels, FavoriteOperationType.CANCEL), false);
        QQLiveLog.i(TAG, "synchronized " + pending.size());
    }

    public synchronized void addOperation(@NonNull FavoriteOperationVideoData data, @NonNull FavoriteOperationType type) {
        load();
        // Removing first moves the video to the end, because put on a key already present keeps
        // its old position in a LinkedHashMap. E.g. operations for A then B, then a new one for A,
        // give the order B, A.
        pending.remove(data.getKeyId());
        // Null ids are stored as empty text; String.join would otherwise write the word null,
        // which load would read back as an id.
        pending.put(data.getKeyId(), new String[]{type.name(), nonNull(data.getLid()), nonNull(data.getCid()),
                nonNull(data.getVid())});
        save();
        // Called while this lock is held; Java locks are reentrant, so the nested synchronized
        // call does not block.
        synchronizedFavoriteVideoData();
    }

    /** Sends each kept operation to the favorite service, drops them, then runs {@code afterUpload}. */
    public void uploadToServer(@Nullable Runnable afterUpload) {
        List<String[]> ops;
        // Copy, clear and save happen under the lock, so an operation added while the sends below
        // run is kept for a later upload; the sends themselves run outside the lock.
        synchronized (this) {
            load();
            ops = new ArrayList<>(pending.values());
            pending.clear();
            save();
        }
        for (String[] op : ops) {
            FavoriteOperationManager.getInstance().doFavoriteEditOperation(
                    new FavoriteOperationVideoData(op[1], op[2], op[3]), FavoriteOperationType.valueOf(op[0]), null);
        }
        QQLiveLog.i(TAG, "uploaded " + ops.size());
        // Runs on the calling thread once every send call has returned.
        if (afterUpload != null) {
            afterUpload.run();
        }
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String stored = KV.getString(KV_KEY, "");
        // Missing or empty storage leaves the map empty.
        if (stored == null || stored.isEmpty()) {
            return;
        }
        for (String line : stored.split("\n")) {
            // The -1 limit keeps trailing empty parts: "ADD|l||" splits into four, so a video with
            // only a lid passes the length check below.
            String[] op = line.split("\\|", -1);
            // Lines without exactly four parts are skipped.
            if (op.length == 4) {
                // Keyed the same way as addOperation, so a later add for the same video replaces
                // this entry.
                pending.put(new FavoriteOperationVideoData(op[1], op[2], op[3]).getKeyId(), op);
            }
        }
    }

    private void save() {
        StringBuilder builder = new StringBuilder();
        for (String[] op : pending.values()) {
            // Newline only between entries, so an empty map saves an empty string, which load
            // treats as nothing kept.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(String.join("|", op));
        }
        KV.put(KV_KEY, builder.toString());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
