/*
 * Each list item implements this. It exposes the view the player is placed in (getAnchorView) and
 * the view measured for exposure (getExposureRateAnchorView). It also gives its play key and
 * params, and an optional player-state callback that the dispatcher binds as an event handler.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.view.View;

import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;

/** An item of a list that can host an attached player. */
public interface IAttachableItem {
    void bindAttachPlayManager(AttachPlayManager attachPlayManager);

    boolean canPlayNext();

    View getAnchorView();

    View getExposureRateAnchorView();

    String getPlayKey();

    ViewPlayParams getPlayParams();

    float getPlayableExposureRate();

    Object getPlayerStateCallback();

    IAttachableSupplier getSubIAttachableSupplier();

    int getViewType();

    boolean isFloatMode();

    void onBindPlayerEventHandler(IPlayerEventHandler iPlayerEventHandler);
}
