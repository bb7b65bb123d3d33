/*
 * Builds the player's settings panel: volume and brightness bars, speed and definition choosers, a
 * skip-opening toggle, a share item and, in quarter mode, a feedback entry. initView inflates the
 * quarter or full layout into layerView and wires every listener. setPlayerStatusLiveDataGetter
 * must come after initView, because it hands the getter to the choosers and starts observing video
 * info. The cached share info from that observer decides whether the share item is shown. show and
 * hide also drive the seek bars, and release tears down the children and the observer. In full
 * mode, tapping the background or picking a speed or definition closes the panel.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.ShareInfo;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelTab;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.panel.HideVolumeBasePanel;
import com.tencent.submarine.android.component.playerwithui.view.PlayerTopControlTitleLayout;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptFrameLayout;
import com.tencent.submarine.android.component.playerwithui.view.MoreItemView;
import com.tencent.submarine.basic.component.system.AppBrightnessController;
import com.tencent.submarine.basic.component.system.VolumeSysProperty;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.proxy.IPersonalCenterApi;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.configurator.ConfigHelper;

public class MorePanel extends HideVolumeBasePanel {

    private static final String TAG = "MorePanel";
    public static final String MORE_PANEL_NAME = "MorePanel";

    private View layerView;
    private VolumeBarView volumeSeekBar;
    private BrightnessBarView brightnessSeekBar;
    private MoreItemView shareItem;
    private MoreItemView skipHeadTailView;

    /**
     * Kept as one instance so that release removes exactly the observer that was registered; a
     * fresh method reference would not match.
     */
    private final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;

    private SpeedChooseView speedChooseView;
    private DefinitionChooseView definitionChooseView;
    private TextView feedbackTv;

    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    // 缓存下shareInfo
    @Nullable
    private ShareInfo shareInfo = null;

    /**
     * Null updates are ignored; a non-null info passes its share info, which may itself be null,
     * to onShareInfoChange.
     */
    private void onVideoInfoChanged(VideoInfo info) {
        if (info != null) {
            onShareInfoChange(info.getShareInfo());
        }
    }

    /**
     * Tags the layer as page "page_play_set" and attaches brightness and volume as page
     * parameters; show calls this, so the values are read each time the panel opens.
     */
    private void setPageReport() {
        VideoReportUtils.setPageId(getLayerView(), "page_play_set");

        VolumeSysProperty volumeSysProperty = new VolumeSysProperty();
        VideoReportUtils.setPageParams(getLayerView(), ReportParams.of("brightness", AppBrightnessController.INSTANCE.getBrightness(), "volume", volumeSysProperty.getCurrent() / volumeSysProperty.getMax()));
    }

    @Nullable
    @Override
    public DisallowInterceptFrameLayout getDisallowInterceptLayout() {
        // Looks up the view inside layerView, so it relies on initView having run.
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Nullable
    @Override
    public View getLayerView() {
        return layerView;
    }

    @Override
    public int getLayoutId() {
        // The quarter-panel flag picks the layout here and also decides several behaviours in
        // initView and onShareInfoChange.
        boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
        return isQuarterTab ? R.layout.quarter_panel_more : R.layout.panel_more;
    }

    @Override
    public void hide() {
        // After the base hide, both seek bars are hidden too, mirroring show.
        super.hide();
        volumeSeekBar.hide();
        brightnessSeekBar.hide();
    }

    @Override
    public void initLayer(@NonNull ViewGroup parentView, @NonNull RichPlayer richPlayer) {
        super.initLayer(parentView, richPlayer);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView(ViewGroup parentView) {
        // Every later findViewById depends on this inflated view, so it must be the first step.
        layerView = AsyncInflateManager.getInstance().getInflatedView(parentView.getContext(), getLayoutId(), null, null);

        // On finger lift in the scroll view, full mode forwards a click to the layer view;
        // returning false leaves the touch to the scroll view, so scrolling still works.
        layerView.findViewById(R.id.more_panel_scroll_view).setOnTouchListener((v, event) -> {
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
                if (!isQuarterTab) {
                    layerView.performClick();
                }
            }
            return false;
        });

        View closeView = layerView.findViewById(R.id.close_btn);
        // The close button is looked up defensively, since the chosen layout may not contain it.
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                // Each click is wrapped between onViewClickedBefore and onViewClicked so the event
                // collector records it around the real work.
                EventCollector.getInstance().onViewClickedBefore(v);
                hide();
                EventCollector.getInstance().onViewClicked(v);
            });
        }

        volumeSeekBar = layerView.findViewById(R.id.volume_seek_bar);
        brightnessSeekBar = layerView.findViewById(R.id.brightness_seek_bar);
        skipHeadTailView = layerView.findViewById(R.id.skip_head_tail);
        skipHeadTailView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // The toggle's selection is flipped, stored in settings and published as report
            // parameter "1" or "0"; show reads the stored value back later.
            skipHeadTailView.setSelected(!skipHeadTailView.isSelected());
            ConfigHelper.getInstance().getSettingsConfig().putSkipHeadBool(skipHeadTailView.isSelected());
            VideoReportUtils.setPublicParam("jump_opening", skipHeadTailView.isSelected() ? "1" : "0");
            EventCollector.getInstance().onViewClicked(v);
        });

        shareItem = layerView.findViewById(R.id.share_item);
        shareItem.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            // Shares whatever shareInfo was last cached by onShareInfoChange.
            PlayerTopControlTitleLayout.doShareClick(LifeCycleModule.getTopStackActivity(), shareInfo);
            EventCollector.getInstance().onViewClicked(v);
        });
        // In quarter mode the panel stays open on a background tap; only full mode hides it.
        layerView.findViewById(R.id.more_panel_root).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
            if (!isQuarterTab) {
                hide();
            }
            EventCollector.getInstance().onViewClicked(v);
        });

        speedChooseView = layerView.findViewById(R.id.speed_layout);
        speedChooseView.setRichPlayer(getRichPlayer());
        speedChooseView.setOnItemClickListener(view -> {
            boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
            if (!isQuarterTab) {
                hide();
            }
        });

        definitionChooseView = layerView.findViewById(R.id.definition_layout);
        definitionChooseView.setRichPlayer(getRichPlayer());
        definitionChooseView.setOnItemClickListener(view -> {
            boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
            if (!isQuarterTab) {
                hide();
            }
        });
        // The feedback entry is wired only in quarter mode, and only if the layout has it.
        if (PlayerPanelTab.isQuarterPlayerPanel()) {
            feedbackTv = layerView.findViewById(R.id.feedback);
            if (feedbackTv != null) {
                feedbackTv.setOnClickListener(v -> {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    IPersonalCenterApi personalCenterApi = ProxyContainer.get(IPersonalCenterApi.class);
                    // If no personal-center proxy is registered, the tap is still reported but
                    // nothing opens.
                    if (personalCenterApi != null) {
                        personalCenterApi.jumpToFeedbackActivity(v.getContext());
                    }
                    EventCollector.getInstance().onViewClicked(v);
                });
            }
        }
    }

    @Override
    public boolean isSamePanel(@NonNull String tag) {
        return tag.equals(MORE_PANEL_NAME);
    }

    @Override
    protected void onLayerAnimationEnd() {
        super.onLayerAnimationEnd();
        // Once the entry animation finishes, the reporting utility traverses the panel's views.
        VideoReportUtils.traversePage(getLayerView());
    }

    /**
     * The info is cached even when null. The item shows only for non-null info in full mode; for
     * example, quarter mode hides it even when share info exists.
     */
    public void onShareInfoChange(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        if (shareInfo != null && !PlayerPanelTab.isQuarterPlayerPanel()) {
            shareItem.setVisibility(View.VISIBLE);
        } else {
            shareItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Before initialisation the child views are null, so release does nothing.
        if (!isInit()) {
            return;
        }
        volumeSeekBar.release();
        brightnessSeekBar.release();
        speedChooseView.release();
        definitionChooseView.release();

        // liveDataGetter is set only once setPlayerStatusLiveDataGetter has run, so it can still
        // be null here.
        if (liveDataGetter != null) {
            liveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
        }

        super.release();
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        super.setPlayerStatusLiveDataGetter(liveDataGetter);
        this.liveDataGetter = liveDataGetter;

        speedChooseView.setPlayerStatusLiveDataGetter(liveDataGetter);
        definitionChooseView.setPlayerStatusLiveDataGetter(liveDataGetter);

        // observeForever is not tied to a lifecycle, so the removeObserver in release is the only
        // thing that detaches this observer.
        liveDataGetter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
    }

    @Override
    public void show() {
        super.show();
        setPageReport();
        volumeSeekBar.show();
        brightnessSeekBar.show();
        // The toggle is refreshed from the stored setting every time the panel opens.
        skipHeadTailView.setSelected(ConfigHelper.getInstance().getSettingsConfig().getSkipHeadBool());
    }
}
