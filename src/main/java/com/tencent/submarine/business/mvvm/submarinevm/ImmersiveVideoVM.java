package com.tencent.submarine.business.mvvm.submarinevm;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.basic.mvvm.base.BaseCellVM;

import java.util.Map;

/**
 * The view model of a full-screen feed video: the video the row plays and introduces.
 */
public class ImmersiveVideoVM extends BaseCellVM<VideoInfo> {

    public ImmersiveVideoVM(AdapterContext adapterContext, VideoInfo videoInfo) {
        super(adapterContext, videoInfo);
        bindFields(videoInfo);
    }

    @Override
    protected void bindFields(VideoInfo videoInfo) {
        // The view reads the video's texts when it binds; there are no fields to fill ahead.
    }

    @Override
    protected Map<String, String> getCellReportMap() {
        return getData().getReportMap();
    }
}
