package com.tencent.submarine.business.mvvm.attachable;

import com.tencent.qqlive.player.reusepool.IReuseObject;
import com.tencent.submarine.android.component.player.api.PlayerManager;
import com.tencent.submarine.basic.basicapi.BasicApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The creator feed's own pool of players, apart from the main feed's ReusePool: a play key keeps
 * its player while it is among the most recently used {@link #MAX_NUMBER}; a new key then takes
 * over the least recently used player.
 */
public class CreatorReusePool {
    private static final int MAX_NUMBER = 3;
    private static final CreatorReusePool INSTANCE = new CreatorReusePool();

    /** In access order: the first entry is the least recently used. */
    private final LinkedHashMap<String, ReusePlayer> players = new LinkedHashMap<>(MAX_NUMBER, 0.75f, true);

    public static CreatorReusePool getInstance() {
        return INSTANCE;
    }

    /** The player of the key, made or taken over from the least recently used key; null for an empty key. */
    public synchronized IReuseObject getReuseObject(String uniqueId, Object uiType, boolean isPreload) {
        if (uniqueId == null || uniqueId.isEmpty()) {
            return null;
        }
        ReusePlayer player = players.get(uniqueId);
        if (player != null) {
            return player;
        }
        if (players.size() < MAX_NUMBER) {
            player = new ReusePlayer(PlayerManager.getInstance().createPlayer(BasicApplication.getAppContext()));
        } else {
            Iterator<Map.Entry<String, ReusePlayer>> eldest = players.entrySet().iterator();
            player = eldest.next().getValue();
            eldest.remove();
        }
        players.put(uniqueId, player);
        return player;
    }
}
