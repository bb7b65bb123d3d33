/*
 * Turns favorite clicks and status queries from the feeds player into calls on the favorite
 * managers, and reports the results back. A click maps the operation to ADD or CANCEL and either
 * queues it (a logged-out auto add) or sends it, with results keyed by keyOf. A query's answer
 * goes to the VideoInfo, and to the player's live UI state only if the player still shows that
 * video.
 */
package com.tencent.submarine.favorite;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.android.component.player.api.PlayerStatusHolder;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteCallback;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperation;
import com.tencent.submarine.android.component.player.business.favorite.FavoriteOperationInfo;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerUiStatusHolder;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerWithUi;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;
import com.tencent.submarine.business.favorite.manager.FavoriteOperationManager;
import com.tencent.submarine.business.favorite.manager.FavoriteVideoOperationManager;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.mvvm.attachable.BaseFeedsAttachPlayerProxy;

/**
 * The feeds player's favorite actions: a click (or the player's auto add) sends the operation to
 * the favorite service; an auto add while logged out is kept by FavoriteVideoOperationManager
 * until login instead of asking for a login. A query puts the video's state on its player.
 */
public final class FavoriteHelper {
    private static final String TAG = "FavoriteHelper";

    /**
     * Static helpers only; no instances.
     */
    private FavoriteHelper() {
    }

    public static void doFavoriteClick(@NonNull FavoriteOperationInfo info, @NonNull FavoriteCallback callback,
                                       int controlType, boolean isVipFavorite) {
        FavoriteOperationVideoData data = new FavoriteOperationVideoData(info.getLid(), info.getCid(), info.getVid());
        // Any operation other than FAVORITE_ADD counts as a cancel.
        FavoriteOperationType type = info.getOperation() == FavoriteOperation.FAVORITE_ADD
                ? FavoriteOperationType.ADD : FavoriteOperationType.CANCEL;
        String keyId = keyOf(info.getCollectionId(), info.getCid(), info.getVid());
        QQLiveLog.i(TAG, "doFavoriteClick " + type + " " + keyId + " auto=" + info.isAutoOperation());
        // A logged-out auto add is queued rather than sent. The callback then reports code 0 with
        // the requested type's value at once, so the UI shows the new state without waiting for
        // login.
        if (info.isAutoOperation() && !LoginServer.get().isLogin()) {
            FavoriteVideoOperationManager.getInstance().addOperation(data, type);
            callback.onFavoriteResult(keyId, 0, "", type.getValue());
            return;
        }
        // Here the result code passed on is always 0, and the state is whatever the manager
        // returns.
        FavoriteOperationManager.getInstance().doFavoriteEditOperation(data, type,
                (operation, state) -> callback.onFavoriteResult(keyId, 0, "", state));
    }

    public static void doFavoriteQuery(@NonNull VideoInfo videoInfo, @NonNull BaseFeedsAttachPlayerProxy proxy) {
        FavoriteOperationVideoData data = new FavoriteOperationVideoData(videoInfo.getLid(), videoInfo.getCid(),
                videoInfo.getVid());
        // The answer is handled through HandlerUtils.post, and the VideoInfo is updated even when
        // its player has moved on.
        FavoriteOperationManager.getInstance().doFavoriteStatusQuery(data, (operation, state) -> HandlerUtils.post(() -> {
            videoInfo.setFavoriteStatus(state, videoInfo.getFavoriteObjectType());
            PlayerWithUi player = proxy.getPlayer();
            // Compares by reference: if the proxy's player now shows another VideoInfo or none, a
            // late answer must not overwrite that video's favorite UI.
            if (player == null || player.getVideoInfo() != videoInfo) {
                return;
            }
            PlayerStatusHolder holder = player.getPlayerStatusHolder();
            // Only a UI status holder has the live favorite state; other holders are left alone.
            if (holder instanceof PlayerUiStatusHolder) {
                ((PlayerUiStatusHolder) holder).getLiveFavoriteUiState().setValue(state);
            }
        }));
    }

    /**
     * Picks the first non-empty value of collection id and cid, else the vid as it is (possibly
     * null or empty); e.g. collectionId "", cid "c1", vid "v1" gives "c1".
     */
    private static String keyOf(String collectionId, String cid, String vid) {
        if (collectionId != null && !collectionId.isEmpty()) {
            return collectionId;
        }
        return cid != null && !cid.isEmpty() ? cid : vid;
    }
}
