/*
 * Opens the brightness panel when its view is tapped and tags that view for click reporting from
 * the current video info. Unlike the icon controllers that register with observeForever, it
 * observes with itself as lifecycle owner, so the subscription ends with the controller's
 * lifecycle and needs no manual removal.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.basic.component.utils.ViewUtils;
import com.tencent.submarine.business.report.VideoReportUtils;

public class PlayerBrightnessController extends AbsPlayerIconController {

    private View view;

    public PlayerBrightnessController(View view, @NonNull RichPlayer player) {
        super(player);
        initView(view);
    }

    private void initView(View view) {
        ViewUtils.largerViewBounds(view);
        // This click opens the panel directly, without checking for an action requester or
        // resetting the hide timer.
        view.setOnClickListener(view1 -> {
            getPlayer().showPanel("BrightnessPanel");
            EventCollector.getInstance().onViewClicked(view1);
        });
        this.view = view;
    }

    @Override
    protected void onSetPlayerLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerLiveDataGetter) {
        super.onSetPlayerLiveDataGetter(playerLiveDataGetter);
        playerLiveDataGetter.getLiveVideoInfo().observe(this, videoInfo -> {
            // Null info or an empty report map leaves the view's reporting attributes unchanged.
            if (videoInfo == null || videoInfo.getReportMap().isEmpty()) {
                return;
            }
            VideoReportUtils.setElementId(view, "brghtness");
            VideoReportUtils.setElementParams(view, videoInfo.getReportMap());
            VideoReportUtils.setElementClickReportAll(view);
            VideoReportUtils.setElementExposureReportNone(view);
        });
    }
}
