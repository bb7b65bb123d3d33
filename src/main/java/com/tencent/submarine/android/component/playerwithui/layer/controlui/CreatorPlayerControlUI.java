/*
 * Turns a jump click on the creator control layer into a navigation to the creator feeds page.
 * onLayerInit hands the jump listener to the base class, and onVideoInfoChanged keeps
 * sourcePagesInfo in step with the current video. A click then runs doJumpCreatorFeeds, which
 * stamps the current playback progress onto the CreatorInfo and dispatches a /CreatorFeeds action
 * that carries it together with the source levels.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui;

import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.android.component.player.api.SourceElement;
import com.tencent.submarine.android.component.player.api.SourcePagesInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.layer.listener.OnJumpClickListener;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.route.ActionUtils;

/**
 * Creator层控制器。
 */
public class CreatorPlayerControlUI extends BaseActionPlayerControlUI {

    private static final String TAG = "CreatorPlayerControlUI";

    /**
     * Returned by getCurrentProgress whenever no progress can be read; the caller tests for a
     * negative value rather than for this constant.
     */
    private static final int INVALID_PROGRESS = -1;

    private OnJumpClickListener onJumpClickListener = (OnJumpClickListener<CreatorInfo>) info -> doJumpCreatorFeeds(info);

    /**
     * One instance per layer, overwritten on each non-null video change and passed as the playfrom
     * parameter, so a jump carries the levels of the last non-null video seen.
     */
    private SourcePagesInfo sourcePagesInfo = new SourcePagesInfo();

    @Override
    protected PlayerLayerType getPlayerLayerType() {
        return PlayerLayerType.CREATOR_CONTROL_LAYER;
    }

    @Override
    protected void onLayerInit() {
        setImmersiveJump(onJumpClickListener);
    }

    @Override
    protected void onVideoInfoChanged(VideoInfo videoInfo) {
        super.onVideoInfoChanged(videoInfo);
        if (videoInfo != null) {
            SourcePagesInfo videoSourcePageInfo = videoInfo.getSourcePagesInfo();
            sourcePagesInfo.setLevel1(videoSourcePageInfo.getLevel1());
            sourcePagesInfo.setLevel2(videoSourcePageInfo.getLevel2());
            sourcePagesInfo.setLevel3(videoSourcePageInfo.getLevel3());
            // The three levels are copied from the video, while the element is fixed to
            // "all_works" for every jump from this layer.
            sourcePagesInfo.setElement(new SourceElement("all_works"));
        }
    }

    private void doJumpCreatorFeeds(CreatorInfo creatorInfo) {
        // Repeated taps inside the fast-click window are dropped before any action is built.
        if (TimeUtils.isFastClick()) {
            return;
        }
        long progress = getCurrentProgress();
        // When progress is unavailable (-1), the CreatorInfo keeps whatever position it already
        // had.
        if (creatorInfo != null && progress >= 0) {
            creatorInfo.setCurrentPosition(progress);
        }

        Action action = new Action();
        UrlBuilder builder = ActionUtils.createUrlBuilderByPath("/CreatorFeeds")
                .appendParams("creatorInfo", creatorInfo);
        if (sourcePagesInfo != null) { //传递level信息。
            builder.appendParams("playfrom", sourcePagesInfo);
        }
        action.url = builder.getUrl();
        // Without a layer view or context, the URL is built but no navigation happens.
        if (getLayerView() != null && getLayerView().getContext() != null) {
            ActionUtils.doAction(getLayerView().getContext(), action);
        }
    }

    private long getCurrentProgress() {
        if (playerStatusLiveDataGetter == null) {
            return INVALID_PROGRESS;
        }

        if (playerStatusLiveDataGetter.getLiveProgress() == null) {
            return INVALID_PROGRESS;
        }

        Long progress = playerStatusLiveDataGetter.getLiveProgress().getValue();
        QQLiveLog.i(TAG, "current progress:" + progress);
        if (progress == null) {
            return INVALID_PROGRESS;
        }
        return progress;
    }
}
