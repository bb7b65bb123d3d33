/*
 * Abstract horizontal row made of an icon, a title, a SeekBar and a second icon, used for settings
 * such as volume and brightness. Subclasses supply the icons, title, element id and the show and
 * hide behaviour. The row listens to its own SeekBar; onProgressChanged and onStartTrackingTouch
 * do nothing here, and onStopTrackingTouch reports the drag as a click event.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelTab;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class MorePanelSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VolumeBarView";
    protected SeekBar seekBar;

    public MorePanelSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public MorePanelSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MorePanelSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MorePanelSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor runs this before subclass fields are initialised, so overrides of
     * getLeftIconRes, getRightIconnRes and getTitleRes must not rely on subclass instance state.
     */
    private void initView(Context context) {
        // 水平方向
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        boolean isQuarterTab = PlayerPanelTab.isQuarterPlayerPanel();
        int layoutId = isQuarterTab ? R.layout.quarter_more_panel_seek_bar : R.layout.more_panel_seek_bar;
        new BasicInflater(context).inflate(layoutId, this);
        ImageView leftImageView = findViewById(R.id.left_image);
        ImageView rightImageView = findViewById(R.id.right_image);
        leftImageView.setImageResource(getLeftIconRes());
        rightImageView.setImageResource(getRightIconnRes());

        TextView title = findViewById(R.id.title);
        title.setText(getTitleRes());
        seekBar = findViewById(R.id.seek_bar);
        initSeekBar();
    }

    protected void initSeekBar() {
        // The click listener only reports the tap through the event collector brackets.
        seekBar.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            EventCollector.getInstance().onViewClicked(v);
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When a drag ends, an event with the subclass's element id and page id "page_play_set" is
     * reported on a separate thread, wrapped between the collector's before and after calls.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EventCollector.getInstance().onStopTrackingTouchBefore(seekBar);
        Map<String, Object> map = new HashMap<>();
        map.put("gesture", "clck");
        map.put("eid", getElementId());
        map.put("dt_pgid", "page_play_set");
        VideoReportUtils.reportEventInNewThread("clck", map);
        EventCollector.getInstance().onStopTrackingTouch(seekBar);
    }

    public abstract void show();

    public abstract void hide();

    /**
     * By default, releasing just hides the bar.
     */
    public void release() {
        hide();
    }

    protected abstract String getElementId();

    protected abstract int getTitleRes();

    protected abstract int getLeftIconRes();

    protected abstract int getRightIconnRes();
}
