/*
 * Uses the portrait video layout in place of the parent's layout, and keeps all view binding and
 * dialog behavior from SubmarineFiveElementController.
 */
package com.tencent.qqlive.qadcommon.fiveelement;

import android.view.ViewGroup;

import com.tencent.qqlive.ona.protocol.jce.AppDownloadChannelInfo;
import com.tencent.qqlive.qadcore.R;

public class SubmarineFiveElementPortraitVideoControllerOptimize extends SubmarineFiveElementController {
    public SubmarineFiveElementPortraitVideoControllerOptimize(ViewGroup parentView, AppDownloadChannelInfo channelInfo) {
        super(parentView, channelInfo);
    }

    /**
     * The layout must provide the same view ids that initView looks up.
     */
    protected int getLayoutID() {
        return R.layout.qad_pdd_download_five_element_portrait_video_layout_optimize;
    }
}
