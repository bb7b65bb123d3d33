/*
 * Base for control bar icon controllers. It holds the RichPlayer, an optional action requester and
 * the live data getter, and serves as its own LifecycleOwner. A subclass hooks
 * onSetPlayerLiveDataGetter to observe the new getter. Observers registered with this owner are
 * active at once because the registry starts RESUMED, and release moves it to DESTROYED.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.controller.controllbar.ControlBarActionRequester;

/**
 * An icon of the control bar bound to the player. It is a lifecycle owner: observers it adds with
 * itself as owner live until release.
 */
public abstract class AbsPlayerIconController implements LifecycleOwner {
    @NonNull
    private final RichPlayer player;
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    @Nullable
    private ControlBarActionRequester actionRequester;

    public AbsPlayerIconController(@NonNull RichPlayer player) {
        this.player = player;
        // LiveData delivers only to owners in STARTED or later, so moving straight to RESUMED lets
        // subclass observers receive values, including the current one, as soon as they register.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    protected RichPlayer getPlayer() {
        return player;
    }

    @Nullable
    protected PlayerStatusLiveDataGetter getLiveDataGetter() {
        return liveDataGetter;
    }

    @Nullable
    protected ControlBarActionRequester getActionRequester() {
        return actionRequester;
    }

    public void setControlBarActionRequester(@Nullable ControlBarActionRequester requester) {
        actionRequester = requester;
    }

    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        // Passing the same getter again does nothing, so the subclass hook runs only on a real
        // change and is not asked to observe one getter twice.
        if (liveDataGetter == getter) {
            return;
        }
        liveDataGetter = getter;
        onSetPlayerLiveDataGetter(getter);
    }

    protected void onSetPlayerLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerLiveDataGetter) {
    }

    public void release() {
        // On DESTROYED, LiveData removes every observer registered with this owner, so subclasses
        // need no per-observer cleanup for those.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
