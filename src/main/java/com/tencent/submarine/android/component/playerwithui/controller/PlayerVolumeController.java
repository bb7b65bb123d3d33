/*
 * Wires a volume icon: a click opens the player's "VolumePanel" and is reported, and once a
 * live-data getter is set, each video info with a non-empty report map tags the icon for click
 * reporting.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.basic.component.utils.ViewUtils;
import com.tencent.submarine.business.report.VideoReportUtils;

public class PlayerVolumeController extends AbsPlayerIconController {

    private View view;

    public PlayerVolumeController(@NonNull View view, @NonNull RichPlayer player) {
        super(player);
        initView(view);
    }

    private void initView(View view) {
        ViewUtils.largerViewBounds(view);
        view.setOnClickListener(v -> {
            getPlayer().showPanel("VolumePanel");
            EventCollector.getInstance().onViewClicked(v);
        });
        this.view = view;
    }

    @Override
    protected void onSetPlayerLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        super.onSetPlayerLiveDataGetter(liveDataGetter);
        // The controller itself serves as the LifecycleOwner for this observer.
        liveDataGetter.getLiveVideoInfo().observe(this, videoInfo -> {
            // With null info or an empty report map the view stays untagged. Otherwise the tags
            // are reapplied on each update, with all clicks reported and no exposure reporting.
            if (videoInfo == null || videoInfo.getReportMap().isEmpty()) {
                return;
            }
            VideoReportUtils.setElementId(view, "volume");
            VideoReportUtils.setElementParams(view, videoInfo.getReportMap());
            VideoReportUtils.setElementClickReportAll(view);
            VideoReportUtils.setElementExposureReportNone(view);
        });
    }


}
