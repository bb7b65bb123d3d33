/*
 * Player UI layer without a view of its own, whose one piece of state is a QADPlayReportController
 * for the player; the status getter is forwarded to it, showing with a map goes through
 * PlayerPanelHelper, and show, hide and release do nothing.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiLayer;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelHelper;
import com.tencent.submarine.android.component.playerwithui.controller.QADPlayReportController;

import java.util.Map;

/**
 * 分页播放页层。
 */
public class SplitPagePlayerControlUI implements PlayerUiLayer {

    private QADPlayReportController playReportController;

    @Override
    public void initLayer(@NonNull ViewGroup parent, @NonNull RichPlayer richPlayer) {
        playReportController = new QADPlayReportController(richPlayer);
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter statusLiveDataGetter) {
        // playReportController is created in initLayer, so initLayer must have run before this
        // getter arrives.
        playReportController.setPlayerStatusLiveDataGetter(statusLiveDataGetter);
    }

    @Nullable
    @Override
    public View getLayerView() {
        // No view is inflated; the layer contributes reporting only.
        return null;
    }

    @Override
    public int getLayoutId() {
        return PlayerPanelHelper.getLayoutId(this);
    }

    @Override
    public void show() {

    }

    @Override
    public void show(Map map) {
        // The map form is delegated to PlayerPanelHelper, while the no-argument show does nothing.
        PlayerPanelHelper.show(this, map);
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {

    }
}
