package com.tencent.submarine.business.mvvm.attachable;

import androidx.annotation.NonNull;

import com.tencent.qqlive.player.reusepool.IObjectReusedListener;
import com.tencent.qqlive.player.reusepool.IReuseObject;
import com.tencent.submarine.android.component.player.api.Player;

/**
 * A player kept in a reuse pool: a feed proxy takes it over, and the one that had it hears that it
 * was reused.
 */
public class ReusePlayer implements IReuseObject {
    @NonNull
    private final Player player;
    private IObjectReusedListener reusedListener;
    private boolean destroyed;

    public ReusePlayer(@NonNull Player player) {
        this.player = player;
    }

    @NonNull
    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isObjectPrepared() {
        return !destroyed;
    }

    @Override
    public void setObjectReused() {
        if (reusedListener != null) {
            reusedListener.onObjectReused();
        }
    }

    @Override
    public void setObjectReusedListener(IObjectReusedListener listener) {
        reusedListener = listener;
    }

    @Override
    public void activeDestroy() {
        destroyed = true;
        player.release();
    }
}
