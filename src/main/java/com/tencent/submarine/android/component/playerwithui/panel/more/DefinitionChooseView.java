/*
 * Rebuilds the more panel's definition choices whenever the observed video info changes, marking
 * the item equal to the current definition. setPlayerStatusLiveDataGetter moves the
 * forever-observer from the old getter to the new one, and release removes it. A tap on an
 * unchosen item clears every mark, marks itself and asks the rich player to switch. Every tap,
 * chosen or not, then goes to onItemClick.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.android.component.player.api.outer.DefinitionBean;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The definition row of the more panel: one item per definition the video offers, the current
 * one marked; a tap on another switches to it.
 */
public class DefinitionChooseView extends MorePanelListView {
    /**
     * Shared with SpeedChooseView, which builds its items from the same layout.
     */
    public static final int DEFINITION_LAYOUT = R.layout.more_panel_choice_item;

    private final Observer<VideoInfo> onVideoInfoChanged = this::onVideoInfoChanged;

    public DefinitionChooseView(Context context) {
        super(context);
    }

    public DefinitionChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefinitionChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.definition);
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        // Detaches from the previous getter first; otherwise a second call would leave the old
        // LiveData still driving this view.
        if (playerStatusLiveDataGetter != null) {
            playerStatusLiveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
        }
        super.setPlayerStatusLiveDataGetter(getter);
        getter.getLiveVideoInfo().observeForever(onVideoInfoChanged);
    }

    @Override
    public void release() {
        if (playerStatusLiveDataGetter != null) {
            playerStatusLiveDataGetter.getLiveVideoInfo().removeObserver(onVideoInfoChanged);
        }
        super.release();
    }

    private void onVideoInfoChanged(@Nullable VideoInfo videoInfo) {
        // Null info or an empty definition list leaves the items already shown, so a passing null
        // keeps the last list instead of clearing it.
        if (videoInfo == null || videoInfo.getSupportedDefinitions() == null
                || videoInfo.getSupportedDefinitions().isEmpty()) {
            return;
        }
        itemContainerView.removeAllViews();
        // A new list is assigned, and the click handlers read the field when they fire, so they
        // iterate the items of the latest build.
        itemViewList = new ArrayList<>();
        DefinitionBean current = videoInfo.getCurrentDefinition();
        List<DefinitionBean> definitions = videoInfo.getSupportedDefinitions();
        for (DefinitionBean definition : definitions) {
            MorePanelItemView itemView = new MorePanelItemView(getContext(), DEFINITION_LAYOUT);
            itemView.setContent(definition.getsName() == null ? "" : definition.getsName());
            // Marking relies on DefinitionBean.equals; when the current definition is null no item
            // is marked.
            itemView.setChosen(definition.equals(current));
            itemView.setOnClickListener(v -> {
                // Without a rich player nothing is switched or remarked, but onItemClick below
                // still runs.
                if (!itemView.isChosen() && getRichPlayer() != null) {
                    for (MorePanelItemView other : itemViewList) {
                        other.setChosen(false);
                    }
                    itemView.setChosen(true);
                    getRichPlayer().switchDefinition(definition);
                }
                onItemClick(v);
            });
            itemViewList.add(itemView);
            itemContainerView.addView(itemView);
        }
    }
}
