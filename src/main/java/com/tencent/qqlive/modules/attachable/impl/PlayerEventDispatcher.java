package com.tencent.qqlive.modules.attachable.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends player events to the handlers registered for all players and to each item's own handler. */
public class PlayerEventDispatcher {
    private final AttachableSupplierManager mSupplierManager;
    private final List<IPlayerEventHandler<Object>> mHandlers = new ArrayList<>();
    private final Map<String, IPlayerEventHandler> mItemHandlers = new HashMap<>();

    public PlayerEventDispatcher(AttachableSupplierManager supplierManager) {
        mSupplierManager = supplierManager;
    }

    public void addEventHandler(IPlayerEventHandler<Object> handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(IPlayerEventHandler handler) {
        mHandlers.remove(handler);
        mItemHandlers.values().remove(handler);
    }

    /** The handler an item bound to this play key gave, or null. */
    public IPlayerEventHandler getHandler(String playKey) {
        return mItemHandlers.get(playKey);
    }

    /** Binds the item's player-state callback, when it is a handler, to the new player's key. */
    public void onBindPlayerEventHandler(AttachPlayerProxy playerProxy, IAttachableItem item) {
        if (item != null && item.getPlayerStateCallback() instanceof IPlayerEventHandler) {
            IPlayerEventHandler handler = (IPlayerEventHandler) item.getPlayerStateCallback();
            mItemHandlers.put(playerProxy.getPlayKey(), handler);
            item.onBindPlayerEventHandler(handler);
        }
    }

    public void releasePlayerProxy(AttachPlayerProxy playerProxy) {
        mItemHandlers.remove(playerProxy.getPlayKey());
    }

    @SuppressWarnings("unchecked")
    public void dispatchEvent(String playKey, int eventId, Object obj) {
        IPlayerEventHandler itemHandler = mItemHandlers.get(playKey);
        if (itemHandler != null) {
            itemHandler.onPlayerEvent(playKey, eventId, obj);
        }
        for (IPlayerEventHandler<Object> handler : new ArrayList<>(mHandlers)) {
            handler.onPlayerEvent(playKey, eventId, obj);
        }
    }
}
