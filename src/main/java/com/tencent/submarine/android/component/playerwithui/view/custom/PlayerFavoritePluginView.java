package com.tencent.submarine.android.component.playerwithui.view.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsProxy;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsShowCallback;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The favorite part of the controls, made from its layout: the favorite button (status 2:
 * favorited, 3: not yet; other statuses hide it), a share button and a tips line that the page's
 * tips callback fills for a while.
 */
public class PlayerFavoritePluginView {
    private static final int STATUS_FAVORITED = 2;
    private static final int STATUS_NOT_FAVORITED = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTips = this::hideTips;
    @Nullable
    private View view;
    @Nullable
    private TextView favoriteView;
    @Nullable
    private View shareView;
    @Nullable
    private TextView tipsView;
    @Nullable
    private FavoriteTipsProxy tipsProxy;
    @Nullable
    private RichPlayer player;

    public void createView(@NonNull Context context, int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null);
        favoriteView = view.findViewById(R.id.favorite_button);
        shareView = view.findViewById(R.id.favorite_share);
        tipsView = view.findViewById(R.id.favorite_tips);
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Nullable
    public View getView() {
        return view;
    }

    @Nullable
    public View getFavoriteView() {
        return favoriteView;
    }

    @Nullable
    public View getShareView() {
        return shareView;
    }

    public void setPlayer(@NonNull RichPlayer player) {
        this.player = player;
    }

    public void setFavoriteTipsShowCallback(@Nullable FavoriteTipsProxy tipsProxy) {
        this.tipsProxy = tipsProxy;
    }

    /**
     * Shows the status; when the status changed by the user's click (hasAnimation), the tips may
     * show too.
     */
    public void onFavoriteStatusChange(int status, @Nullable VideoInfo videoInfo, boolean hasAnimation) {
        if (view == null || favoriteView == null) {
            return;
        }
        if (status == STATUS_FAVORITED) {
            view.setVisibility(View.VISIBLE);
            favoriteView.setText(R.string.favorite_got);
        } else if (status == STATUS_NOT_FAVORITED) {
            view.setVisibility(View.VISIBLE);
            favoriteView.setText(R.string.favorite);
        } else {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("title", status == STATUS_NOT_FAVORITED ? "chase" : "cancel_chase");
        VideoReportUtils.setElementParams(favoriteView, params);
        if (hasAnimation) {
            showFavoriteTips(videoInfo);
        }
    }

    /**
     * Shows the tips text of the video's favorite type if its callback allows it for this video,
     * brings up the controls, and hides the text after the callback's duration.
     */
    public void showFavoriteTips(@Nullable VideoInfo videoInfo) {
        if (videoInfo == null || tipsProxy == null || tipsView == null) {
            return;
        }
        FavoriteTipsShowCallback callback = tipsProxy.getCallback(videoInfo.getFavoriteObjectType());
        if (callback == null || !callback.isEnableFavoriteTips()
                || !callback.isNeedShowFavoriteTips(String.valueOf(videoInfo.getKeyId()))) {
            return;
        }
        CharSequence text = callback.getFavoriteTipsText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (player != null) {
            player.updateUiState(PlayerUiState.INIT_CONTROL_BAR);
        }
        tipsView.setText(text);
        tipsView.setVisibility(View.VISIBLE);
        callback.onFavoriteTipsShow(videoInfo);
        handler.removeCallbacks(hideTips);
        handler.postDelayed(hideTips, callback.getFavoriteTipsDuration());
    }

    private void hideTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The player added the video to favorites on its own (watched long enough).
     */
    public void reportAutoFavorite() {
        if (favoriteView != null) {
            Map<String, Object> params = new HashMap<>(1);
            params.put("title", "auto_chase");
            VideoReportUtils.setElementParams(favoriteView, params);
        }
    }

    /**
     * Nothing to start on attach; a pending hide of the tips is dropped on detach.
     */
    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
        handler.removeCallbacks(hideTips);
    }
}
