/*
 * Lets the user choose a video definition from those that the current VideoInfo supports. initView
 * inflates a shared panel layout whose close button hides the panel. Once a
 * PlayerStatusLiveDataGetter is set, the panel observes the live VideoInfo with no lifecycle and
 * rebuilds one DefinitionItemView row per supported definition on each update, marking the current
 * one. Clicking an unchosen row moves the mark to it, switches the player to that definition,
 * stores its matched name in the settings config and hides the panel. release removes the
 * observer.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.view.common.DefinitionItemView;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptLayout;
import com.tencent.submarine.configurator.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class DefinitionChoosePanel extends AbstractPlayerPanel {

    public static final String DEFINITION_CHOOSE_PANEL = "DefinitionChoosePanel";
    private View layerView;
    private LinearLayout itemContainerView;
    /**
     * Kept as a field so the same observer instance added in setPlayerStatusLiveDataGetter can be
     * removed in release.
     */
    private Observer<VideoInfo> onVideoInfoChanged = videoInfo -> onVideoInfoChanged(videoInfo);

    @Override
    protected void initView(ViewGroup playerPanelContainerView) {
        layerView = LayoutInflater.from(playerPanelContainerView.getContext()).inflate(R.layout.panel_common, playerPanelContainerView, false);
        itemContainerView = layerView.findViewById(R.id.item_container);
        layerView.findViewById(R.id.close_btn).setOnClickListener(v -> {
            hide();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    @Nullable
    @Override
    public DisallowInterceptLayout getDisallowInterceptLayout() {
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Override
    public void release() {
        // observeForever is not tied to a lifecycle, so without this removal the LiveData keeps
        // calling, and referencing, this panel.
        playerStatusLiveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
        super.release();
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter newDataGetter) {
        super.setPlayerStatusLiveDataGetter(newDataGetter);
        LiveData<VideoInfo> liveVideoInfo = newDataGetter.getLiveVideoInfo();
        // If the LiveData already holds a value it is delivered right away, so itemContainerView
        // and layerView from initView must exist by this point.
        liveVideoInfo.observeForever(onVideoInfoChanged);
    }

    @Nullable
    @Override
    public View getLayerView() {
        return layerView;
    }

    @Override
    public boolean isSamePanel(@NonNull String tag) {
        return DEFINITION_CHOOSE_PANEL.equals(tag);
    }

    private void onVideoInfoChanged(@Nullable VideoInfo videoInfo) {
        // A null VideoInfo, or a null or empty definition list, leaves the rows from the previous
        // update in place.
        if (videoInfo == null) {
            return;
        }
        List<DefinitionBean> definitionList = videoInfo.getSupportedDefinitions();
        if (definitionList == null || definitionList.isEmpty()) {
            return;
        }
        // Old rows are cleared before rebuilding so repeated updates replace the list instead of
        // appending to it.
        itemContainerView.removeAllViews();
        // Shared by every click handler from this build, so any row can clear the chosen mark on
        // all its siblings.
        List<DefinitionItemView> definitionViewList = new ArrayList<>();
        DefinitionBean currentDefinition = videoInfo.getCurrentDefinition();
        for (DefinitionBean definition : definitionList) {
            DefinitionItemView definitionItemView = new DefinitionItemView(layerView.getContext());
            definitionViewList.add(definitionItemView);
            if (currentDefinition.equals(definition)) {
                definitionItemView.setChosen(true);
            }

            String desc = getDefinitionAbbrName(definition);

            // A null short name is shown as an empty string; the second argument is the suffix
            // taken from the long name.
            definitionItemView.setContent(definition.getsName() == null ? "" : definition.getsName(), desc);
            itemContainerView.addView(definitionItemView);

            definitionItemView.setOnClickListener(view -> {
                // Clicking the already chosen row changes nothing and keeps the panel open; only
                // the click is reported.
                if (!definitionItemView.isChosen()) {
                    for (DefinitionItemView definitionViewItem : definitionViewList) {
                        definitionViewItem.setChosen(false);
                    }
                    definitionItemView.setChosen(true);
                    getRichPlayer().switchDefinition(definition);
                    ConfigHelper.getInstance().getSettingsConfig().putDefinitionString(definition.getMatchedName());
                    hide();
                }
                EventCollector.getInstance().onViewClicked(view);
            });
        }
    }

    /**
     * Returns the part after the first run of exactly two spaces in the long name, e.g. "HD  720P"
     * splits into ["HD", "720P"] and gives "720P"; a null long name, or one with no double space,
     * gives "".
     */
    private String getDefinitionAbbrName(DefinitionBean definition) {
        String desc = "";
        if (definition.getlName() != null) {
            String lName = definition.getlName();
            String[] strings = lName.split(" {2}");
            if (strings.length > 1) {
                desc = strings[1];
            }
        }
        return desc;
    }
}
