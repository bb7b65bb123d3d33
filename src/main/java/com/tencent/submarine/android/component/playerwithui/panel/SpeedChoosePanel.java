/*
 * Builds a playback-speed panel with one item per entry in SPEED_LIST and marks the item that
 * matches the player's current speed. initView inflates the layout and adds the items; a click on
 * one sets the player's speed ratio, shows a tip and hides the panel. Once a status getter is
 * supplied, the panel observes the live speed and re-marks the items on every change, and release
 * removes that observer. itemViewList is filled in SPEED_LIST order, so index i in one list is the
 * same speed in the other.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.view.common.DefinitionItemView;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptLayout;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.List;

public class SpeedChoosePanel extends AbstractPlayerPanel {
    private static final String TAG = "SpeedChoosePanel";
    public static final String SPEED_CHOOSE_PANEL = "SpeedChoosePanel";

    /**
     * Tolerance used to compare speed ratios, so a float that differs from 1.25f only by rounding
     * still counts as 1.25.
     */
    public static final float FLOAT_GAP = 0.000001f;
    /**
     * List order sets both the on-screen order (fastest first) and the index mapping that
     * onSpeedChanged relies on.
     */
    public static final ArrayList<SpeedData> SPEED_LIST = new ArrayList<SpeedData>() {{
        add(new SpeedData("很快", "2X", "2倍", 2));
        add(new SpeedData("比较快", "1.5X", "1.5倍", 1.5f));
        add(new SpeedData("快一点", "1.25X", "1.25倍", 1.25f));
        add(new SpeedData("正常", "1X", "1倍", 1));
        add(new SpeedData("慢一点", "0.75X", "0.75倍", 0.75f));
        add(new SpeedData("很慢", "0.5x", "0.5倍", 0.5f));
    }};

    private @Nullable
    View layerView;
    private LinearLayout itemContainerView;
    private List<DefinitionItemView> itemViewList;

    @Override
    protected void initView(ViewGroup container) {
        // Inflated without attaching to the container; callers get the view through getLayerView.
        layerView = LayoutInflater.from(container.getContext()).inflate(R.layout.panel_common, container, false);
        itemContainerView = layerView.findViewById(R.id.item_container);

        TextView titleView = layerView.findViewById(R.id.title);
        titleView.setText(layerView.getResources().getString(R.string.play_speed));
        layerView.findViewById(R.id.close_btn).setOnClickListener(v -> {
            hide();
            EventCollector.getInstance().onViewClicked(v);
        });
        // Must run after itemContainerView is looked up, because each item is added to it.
        fillContentView();
    }

    @Override
    public @Nullable
    View getLayerView() {
        return layerView;
    }

    @Override
    public boolean isSamePanel(@NonNull String panelKey) {
        return SPEED_CHOOSE_PANEL.equals(panelKey);
    }

    @Override
    public @Nullable
    DisallowInterceptLayout getDisallowInterceptLayout() {
        return layerView.findViewById(R.id.disallow_intercept_layout);
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        super.setPlayerStatusLiveDataGetter(getter);
        // Observation starts only here, once playerStatusLiveDataGetter is set, and onSpeedChanged
        // indexes itemViewList, so initView must already have run.
        initListener();
    }

    @Override
    public void release() {
        // Removes the same Observer instance that initListener registered, which is why it is held
        // in a field.
        playerStatusLiveDataGetter.getLiveSpeed().removeObserver(onSpeedChanged);
        super.release();
    }

    private void initListener() {
        playerStatusLiveDataGetter.getLiveSpeed().observeForever(onSpeedChanged);
    }

    /**
     * A single stored instance, so that removeObserver in release matches the instance passed to
     * observeForever.
     */
    private Observer<Float> onSpeedChanged = this::onSpeedChanged;

    private void onSpeedChanged(Float speed) {
        // A missing speed is treated as normal speed, so the 1X item is the one marked.
        if (speed == null) {
            speed = 1f;
        }
        // Marks only entries within FLOAT_GAP of the speed and clears all others; for example, 1.5
        // marks index 1. A speed not in the list, such as 3, leaves nothing marked.
        for (int i = 0; i < SPEED_LIST.size(); i++) {
            if (isFloatEqual(SPEED_LIST.get(i).getSpeed(), speed)) {
                itemViewList.get(i).setChosen(true);
            } else {
                itemViewList.get(i).setChosen(false);
            }
        }
    }

    private boolean isFloatEqual(float a, float b) {
        return Math.abs(a - b) < FLOAT_GAP;
    }

    private void fillContentView() {
        itemViewList = new ArrayList<>();
        for (final SpeedData data : SPEED_LIST) {
            final DefinitionItemView itemView = new DefinitionItemView(layerView.getContext());
            itemViewList.add(itemView);
            itemView.setContent(data.getName(), data.getDesc());
            // Initial mark before any live speed arrives: only the 1X entry starts as chosen.
            if (isFloatEqual(data.getSpeed(), 1)) {
                itemView.setChosen(true);
            }
            itemContainerView.addView(itemView);
            // Each listener captures its own data entry, so a click applies that entry's ratio and
            // tip text, then hides the panel and reports the click.
            itemView.setOnClickListener(v -> {
                QQLiveLog.i(TAG, "changeToSpeed:" + data.getSpeed());
                getRichPlayer().setPlaySpeedRatio(data.getSpeed());
                getRichPlayer().showSpeedChangeTips(data.getChineseDesc());

                hide();
                EventCollector.getInstance().onViewClicked(v);
            });
        }
    }

}
