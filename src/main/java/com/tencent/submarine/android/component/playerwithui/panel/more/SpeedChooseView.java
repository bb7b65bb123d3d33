/*
 * Builds one item per SPEED_LIST entry once in initView, marking 1.0x at first, and then moves the
 * mark as the player's live speed changes. Items are added in SPEED_LIST order, and onSpeedChanged
 * relies on this to pair item i with speed i. A tap sets the ratio and shows a tip with the spoken
 * label, but leaves the marking to the speed LiveData. The observer moves between getters and is
 * removed on release, as in the definition row.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.panel.SpeedChoosePanel;
import com.tencent.submarine.android.component.playerwithui.panel.SpeedData;

import java.util.ArrayList;

/**
 * The speed row of the more panel: one item per speed of SpeedChoosePanel.SPEED_LIST, the
 * playing speed marked; a tap sets the speed and tells it.
 */
public class SpeedChooseView extends MorePanelListView {
    /**
     * Speeds within this distance count as equal, which avoids exact float equality between list
     * values and the player's reported ratio.
     */
    private static final float FLOAT_GAP = 0.001f;

    private final Observer<Float> onSpeedChanged = this::onSpeedChanged;

    public SpeedChooseView(Context context) {
        super(context);
    }

    public SpeedChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        itemViewList = new ArrayList<>();
        for (SpeedData data : SpeedChoosePanel.SPEED_LIST) {
            MorePanelItemView itemView = new MorePanelItemView(getContext(), DefinitionChooseView.DEFINITION_LAYOUT);
            itemView.setContent(data.getDesc());
            // Until a speed arrives, 1.0x is marked; observeForever delivers the current speed at
            // once if one is already set, and that replaces this mark.
            itemView.setChosen(Math.abs(data.getSpeed() - 1f) < FLOAT_GAP);
            itemView.setOnClickListener(v -> {
                if (getRichPlayer() != null) {
                    getRichPlayer().setPlaySpeedRatio(data.getSpeed());
                    getRichPlayer().showSpeedChangeTips(data.getChineseDesc());
                }
                onItemClick(v);
            });
            itemViewList.add(itemView);
            itemContainerView.addView(itemView);
        }
    }

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.play_speed);
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        if (playerStatusLiveDataGetter != null) {
            playerStatusLiveDataGetter.getLiveSpeed().removeObserver(onSpeedChanged);
        }
        super.setPlayerStatusLiveDataGetter(getter);
        getter.getLiveSpeed().observeForever(onSpeedChanged);
    }

    @Override
    public void release() {
        if (playerStatusLiveDataGetter != null) {
            playerStatusLiveDataGetter.getLiveSpeed().removeObserver(onSpeedChanged);
        }
        super.release();
    }

    private void onSpeedChanged(@Nullable Float speed) {
        // A null speed counts as 1.0x. Example: a reported 1.4999 differs from a listed 1.5 by
        // 0.0001, under 0.001, so that item is marked.
        float value = speed == null ? 1f : speed;
        for (int i = 0; i < itemViewList.size(); i++) {
            itemViewList.get(i).setChosen(Math.abs(SpeedChoosePanel.SPEED_LIST.get(i).getSpeed() - value) < FLOAT_GAP);
        }
    }
}
