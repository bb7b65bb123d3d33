package com.tencent.submarine.business.mvvm.attachable;

import com.tencent.qqlive.modules.attachable.impl.AttachPlayerProxy;

/**
 * A player proxy whose player follows the list's focus: the attach manager makes the focused
 * item's player active and the others inactive, and the page can stop every player.
 */
public abstract class RichAttachPlayerProxy<T> extends AttachPlayerProxy<T> {

    public abstract void becomeActive();

    public abstract void becomeDeactivate();

    public abstract void stopPlayer();
}
