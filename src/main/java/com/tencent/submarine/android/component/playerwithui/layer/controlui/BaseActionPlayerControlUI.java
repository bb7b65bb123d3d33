/*
 * Carries page-level callbacks into the control layer's parts, whichever arrives first. Each
 * setter stores its value and passes it on at once if the target layout already exists;
 * onLayerInit passes on whatever was stored once the base class has built the parts. Only one
 * animation listener is kept while no anim manager exists. The favorite click listener and the
 * detail callback are reapplied in onLayerInit even when null, while the tips proxy and the
 * immersive jump listener are reapplied only when set.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.layer.anim.BasePlayerUIAnimManager;
import com.tencent.submarine.android.component.playerwithui.layer.listener.FavoriteTipsProxy;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnFavoriteClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnJumpClickListener;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnVideoDetailInfoChangedCallback;

/**
 * A control layer whose parts take the page's actions: the listeners of the controls' animations,
 * the favorite click and tips, the video-detail callback and the immersive jump. A listener given
 * before the layer is set up is handed over once the parts exist.
 */
public abstract class BaseActionPlayerControlUI extends BasePlayerControlUI {
    /**
     * Cleared once handed to the anim manager, so it is registered only once.
     */
    @Nullable
    private BasePlayerUIAnimManager.OnPlayerUIAnimListener pendingAnimListener;
    @Nullable
    private FavoriteTipsProxy favoriteTipsProxy;
    @Nullable
    private OnFavoriteClickListener favoriteClickListener;
    @Nullable
    private OnVideoDetailInfoChangedCallback videoDetailInfoChangedCallback;
    @Nullable
    private OnJumpClickListener immersiveJumpListener;

    public BaseActionPlayerControlUI() {
        super();
    }

    public BaseActionPlayerControlUI(@Nullable View view) {
        super(view);
    }

    public void registerPlayerUIAnimListener(@NonNull BasePlayerUIAnimManager.OnPlayerUIAnimListener listener) {
        if (getPlayerUIAnimManager() != null) {
            getPlayerUIAnimManager().registerObserver(listener);
        } else {
            pendingAnimListener = listener;
        }
    }

    public void unRegisterPlayerUIAnimListener(@NonNull BasePlayerUIAnimManager.OnPlayerUIAnimListener listener) {
        if (getPlayerUIAnimManager() != null) {
            getPlayerUIAnimManager().unregisterObserver(listener);
        }
        // Also drops a listener still waiting for init, so it is not registered after its owner
        // has unregistered it.
        if (pendingAnimListener == listener) {
            pendingAnimListener = null;
        }
    }

    public void setFavoriteTipsProxy(@NonNull FavoriteTipsProxy favoriteTipsProxy) {
        this.favoriteTipsProxy = favoriteTipsProxy;
        // optTitleLayout is null until the layer is set up; in that case the stored value reaches
        // it in onLayerInit.
        if (optTitleLayout != null) {
            optTitleLayout.setFavoriteTipsProxy(favoriteTipsProxy);
        }
    }

    public void setTitleFavoriteClick(@Nullable OnFavoriteClickListener listener) {
        this.favoriteClickListener = listener;
        if (optTitleLayout != null) {
            optTitleLayout.setOnFavoriteClickListener(listener);
        }
    }

    public void setVideoDetailInfoChangedCallback(@Nullable OnVideoDetailInfoChangedCallback callback) {
        this.videoDetailInfoChangedCallback = callback;
        if (optTitleLayout != null) {
            optTitleLayout.setVideoDetailInfoChangedCallback(callback);
        }
    }

    protected void setImmersiveJump(@Nullable OnJumpClickListener listener) {
        this.immersiveJumpListener = listener;
        if (optImmersiveLayout != null) {
            optImmersiveLayout.setOnJumpClickListener(listener);
        }
    }

    @Override
    protected void onLayerInit() {
        // The base init runs first, so the anim manager and the parts exist before anything is
        // handed over.
        super.onLayerInit();
        // A listener given earlier is handed over now if the manager exists; if the manager still
        // does not exist, the listener stays pending.
        if (pendingAnimListener != null && getPlayerUIAnimManager() != null) {
            getPlayerUIAnimManager().registerObserver(pendingAnimListener);
            pendingAnimListener = null;
        }
        if (optTitleLayout != null) {
            if (favoriteTipsProxy != null) {
                optTitleLayout.setFavoriteTipsProxy(favoriteTipsProxy);
            }
            optTitleLayout.setOnFavoriteClickListener(favoriteClickListener);
            optTitleLayout.setVideoDetailInfoChangedCallback(videoDetailInfoChangedCallback);
        }
        if (optImmersiveLayout != null && immersiveJumpListener != null) {
            optImmersiveLayout.setOnJumpClickListener(immersiveJumpListener);
        }
    }
}
