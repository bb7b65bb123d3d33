/*
 * Keeps one process-wide set of player settings: the application context, the user's uid, openId
 * and access token, and the autoPlay flag. init fills them in, the getters read them back, and
 * createPlayer hands the current flag to each new PlayerImpl.
 */
package com.tencent.submarine.android.component.player.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.impl.PlayerImpl;

/**
 * Sets the player up once for the app (the user, whether videos start by themselves) and creates
 * players.
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private Context appContext;
    private String uid;
    private String openId;
    private String accessToken;
    /**
     * Players made before init runs start on their own.
     */
    private boolean autoPlay = true;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void init(@NonNull Context context, String uid, String openId, String accessToken, boolean autoPlay) {
        // Falls back to the given context when it has no application context.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uid = uid;
        this.openId = openId;
        this.accessToken = accessToken;
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @NonNull
    public Player createPlayer(@NonNull Context context) {
        // The flag is read at creation, so a later init does not change players already made.
        return new PlayerImpl(context, autoPlay);
    }

    public Context getAppContext() {
        return appContext;
    }
}
