/*
 * Base layout for a titled list of chooser rows: it inflates a quarter or full
 * header-and-container layout, holds the player and live-data getter its owner sets, and passes
 * row clicks to one listener. Subclasses supply the title through getTitle and add rows to
 * itemContainerView. release drops the player references.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelTab;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;

import java.util.List;

public class MorePanelListView extends LinearLayout {

    private static final String TAG = "MorePanelListView";

    private static final String SPEED_CHOOSE_PANEL = "SpeedChooseView";
    private OnItemClickListener onItemClickListener;

    protected @NonNull
    List<MorePanelItemView> itemViewList;
    protected @NonNull
    LinearLayout itemContainerView;
    protected @Nullable
    PlayerStatusLiveDataGetter playerStatusLiveDataGetter;
    protected @Nullable
    RichPlayer richPlayer;

    public MorePanelListView(Context context) {
        super(context);
        initView();
    }

    public MorePanelListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MorePanelListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MorePanelListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    protected RichPlayer getRichPlayer() {
        return richPlayer;
    }

    /**
     * Every constructor calls this, so a getTitle override runs before subclass fields are
     * initialised and must not depend on them.
     */
    protected void initView() {
        boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
        int layoutId = isQuarterTab ? R.layout.quarter_more_panel_list_layout : R.layout.more_panel_list_layout;
        new BasicInflater(getContext()).inflate(layoutId, this, true);

        itemContainerView = findViewById(R.id.item_container);

        TextView title = findViewById(R.id.title);
        title.setText(getTitle());
    }

    /**
     * Subclasses call this when a row is tapped; with no listener set, the tap is ignored.
     */
    protected void onItemClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v);
        }
    }

    /**
     * Only the player and live-data references are cleared; the click listener stays set.
     */
    public void release() {
        playerStatusLiveDataGetter = null;
        richPlayer = null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerStatusLiveDataGetter) {
        this.playerStatusLiveDataGetter = playerStatusLiveDataGetter;
    }

    public void setRichPlayer(RichPlayer richPlayer) {
        this.richPlayer = richPlayer;
    }

    /**
     * The default title is empty; subclasses override it.
     */
    protected String getTitle() {
        return "";
    }

    public interface OnItemClickListener {
        void onItemClick(View child);
    }
}
