/*
 * A single variety-episode entry with a title, whose text color follows its selected state.
 * setTitle turns a null title into an empty one and always leaves the entry unselected, so a
 * caller sets the selection after the title.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.submarine.R;

public class EpisodeVarietyItemView extends FrameLayout {

    private TextView titleView;

    public EpisodeVarietyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeVarietyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setTitle(String title) {
        String validTitle = title == null ? "" : title;
        titleView.setText(validTitle);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected and unselected states use two different color resources, swapped on every call.
        if (selected) {
            titleView.setTextColor(getResources().getColor(R.color.ct));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.hc));
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.b8, this);
        titleView = findViewById(R.id.u0);
    }
}
