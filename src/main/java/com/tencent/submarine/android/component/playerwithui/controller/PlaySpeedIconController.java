/*
 * Keeps the speed button's label, enabled state and reporting in step with the player's live data,
 * and opens the speed panel on tap. The constructor creates the observers once as method
 * references and stores them in fields. They are registered with observeForever when the live-data
 * getter is set, and release can remove those exact instances. Because observeForever is not tied
 * to a lifecycle, release must be called to stop updates.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.android.component.player.api.PlayerErrorInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.panel.SpeedChoosePanel;
import com.tencent.submarine.android.component.playerwithui.panel.SpeedData;
import com.tencent.submarine.android.component.playerwithui.utils.ErrorUtils;
import com.tencent.submarine.basic.basicapi.helper.DimenHelper;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * 播放速度控件的Controller.
 */
public class PlaySpeedIconController extends AbsPlayerIconController {

    private Observer<Float> onSpeedChange;
    private final Observer<VideoInfo> onVideoInfoChange;
    @NonNull
    private TextView view;
    private final Observer<PlayerErrorInfo> onError;

    public PlaySpeedIconController(@NonNull TextView view, @NonNull RichPlayer player) {
        super(player);
        this.onError = this::onError;
        this.onVideoInfoChange = this::onVideoInfoChange;
        this.onSpeedChange = this::onSpeedChange;
        this.view = view;
        initView();
    }

    /**
     * Registration happens here because the constructor has no access to the live data; the
     * observers stay attached until release.
     */
    @Override
    protected void onSetPlayerLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerLiveDataGetter) {
        initListener(playerLiveDataGetter);
    }

    private void initView() {
        // The hide-timer reset and the panel request are skipped when there is no action
        // requester, but the click is reported either way.
        view.setOnClickListener(view -> {
            if (getActionRequester() != null) {
                getActionRequester().requestResetHideTimer();
                if (getPlayer() instanceof RichPlayer) {
                    getPlayer().showPanel("SpeedChoosePanel");
                }
            }
            EventCollector.getInstance().onViewClicked(view);
        });
    }

    private void initListener(@NonNull PlayerStatusLiveDataGetter playerLiveDataGetter) {
        playerLiveDataGetter.getLiveSpeed().observeForever(onSpeedChange);
        playerLiveDataGetter.getLiveVideoInfo().observeForever(onVideoInfoChange);
        playerLiveDataGetter.getLiveErrorInfo().observeForever(onError);
    }

    @Override
    public void release() {
        if (getLiveDataGetter() != null) {
            getLiveDataGetter().getLiveSpeed().removeObserver(onSpeedChange);
            getLiveDataGetter().getLiveVideoInfo().removeObserver(onVideoInfoChange);
            getLiveDataGetter().getLiveErrorInfo().removeObserver(onError);
        }
    }

    private void onSpeedChange(Float speed) {
        if (speed == null) {
            return;
        }
        // The boxed speed is unboxed for this exact float comparison, so only a value of exactly
        // 1.0 shows the default label.
        if (speed == 1.0f) {
            // 1.0f 代表为默认选项, 则使用默认速度的文案.
            view.setText(view.getResources().getString(R.string.player_icon_speed));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenHelper.dp2px(14f));
        } else {
            // 否则遍历选项列表, 获取 speed 匹配项的文案, 赋值.
            for (SpeedData item : SpeedChoosePanel.SPEED_LIST) {
                if (item.getSpeed() == speed) {
                    String desc = item.getDesc();
                    // When Utils.isEmpty reports the description empty, the text size is left as
                    // it was, yet setText below still writes the description.
                    if (!Utils.isEmpty(desc)) {
                        // 超过4个字符, 则小字号.
                        int textPx = desc.length() > 4 ? DimenHelper.dp2px(12f) : DimenHelper.dp2px(14f);
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
                    }
                    view.setText(desc);
                }
            }
        }
    }

    private void onError(PlayerErrorInfo playerErrorInfo) {
        ErrorUtils.setViewEnabledStatus(playerErrorInfo, view);
    }

    private void onVideoInfoChange(@Nullable VideoInfo data) {
        // Reporting attributes are set only when a report map is present; clicks on the button are
        // reported while exposure is not.
        if (data == null || data.getReportMap().isEmpty()) {
            return;
        }

        VideoReportUtils.setElementId(view, "playspeed");
        VideoReportUtils.setElementParams(view, data.getReportMap());
        VideoReportUtils.setElementClickReportAll(view);
        VideoReportUtils.setElementExposureReportNone(view);
    }
}
