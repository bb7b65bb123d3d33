/*
 * Mirrors the current definition name on the definition button, toggles its enabled state on
 * player errors, tags it for click reporting, and opens the definition panel on tap. The
 * constructor creates the observer fields once, so release can remove the same instances that
 * initListener registered with observeForever, after which release defers to the base class.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.utils.ErrorUtils;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * 清晰度控件的Controller
 */
public class PlayerDefinitionIconController extends AbsPlayerIconController {

    private final Observer<VideoInfo> onVideoInfoChange;
    private final Observer<PlayerErrorInfo> onError;
    @NonNull
    private TextView view;

    private final Observer<String> onDefinitionChange;

    public PlayerDefinitionIconController(@NonNull TextView view, @NonNull RichPlayer player) {
        super(player);
        this.onVideoInfoChange = this::onVideoInfoChange;
        this.onError = this::onError;
        this.onDefinitionChange = this::onDefinitionChange;
        this.view = view;
        initView();
    }

    /**
     * The passed getter is ignored here because initListener reads getLiveDataGetter() instead, so
     * nothing is registered if that still returns null at this point.
     */
    @Override
    protected void onSetPlayerLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerLiveDataGetter) {
        initListener();
    }

    @Override
    public void release() {
        // Removal uses the stored observer fields, since a new method reference would not match
        // the registered instance and would leave it attached.
        if (null != getLiveDataGetter()) {
            getLiveDataGetter().getLiveVideoInfo().removeObserver(onVideoInfoChange);
            getLiveDataGetter().getLiveErrorInfo().removeObserver(onError);
            getLiveDataGetter().getLivePlayDefinition().removeObserver(onDefinitionChange);
        }
        super.release();
    }

    private void initListener() {
        if (null != getLiveDataGetter()) {
            getLiveDataGetter().getLiveVideoInfo().observeForever(onVideoInfoChange);
            getLiveDataGetter().getLiveErrorInfo().observeForever(onError);
            getLiveDataGetter().getLivePlayDefinition().observeForever(onDefinitionChange);
        }
    }

    private void onVideoInfoChange(@Nullable VideoInfo data) {
        // Reporting is configured only for a non-empty report map: clicks are reported and
        // exposure is not.
        if (data == null || data.getReportMap().isEmpty()) {
            return;
        }
        VideoReportUtils.setElementId(view, "clarity");
        VideoReportUtils.setElementParams(view, data.getReportMap());
        VideoReportUtils.setElementClickReportAll(view);
        VideoReportUtils.setElementExposureReportNone(view);
    }

    private void onDefinitionChange(@Nullable String definition) {
        // A null definition keeps the previous label instead of clearing it; any non-null string
        // is shown as given.
        if (definition == null) {
            return;
        }
        view.setText(definition);
    }

    private void onError(PlayerErrorInfo playerErrorInfo) {
        // The enabled-state decision for each error is left entirely to ErrorUtils.
        ErrorUtils.setViewEnabledStatus(playerErrorInfo, view);
    }

    private String getCurrentDefinition(VideoInfo data) {
        if (data == null || data.getCurrentDefinition() == null || data.getCurrentDefinition().getsName() == null) {
            return null;
        }
        return data.getCurrentDefinition().getsName();
    }

    private void initView() {
        view.setOnClickListener(view -> {
            // As in the speed controller, the panel request needs an action requester, while the
            // click is reported regardless.
            if (getActionRequester() != null) {
                getActionRequester().requestResetHideTimer();
                if (getPlayer() instanceof RichPlayer) {
                    getPlayer().showPanel("DefinitionChoosePanel");
                }
            }
            EventCollector.getInstance().onViewClicked(view);
        });
    }
}
