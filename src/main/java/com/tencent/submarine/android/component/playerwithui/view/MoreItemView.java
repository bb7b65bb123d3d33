/*
 * A "more" menu entry that reads a title and a normal and a selected icon from XML attributes, and
 * swaps the icon and the title color when the entry is selected or deselected.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.submarine.R;

public class MoreItemView extends FrameLayout {

    private int normalIconRes;
    private int selectedIconRes;
    private ImageView iconView;
    private TextView titleView;

    public MoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because readAttributes writes into the icon and title views it
        // looks up.
        initView(context);
        readAttributes(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            iconView.setImageResource(selectedIconRes);
            titleView.setTextColor(getResources().getColor(R.color.ct));
        } else {
            iconView.setImageResource(normalIconRes);
            titleView.setTextColor(getResources().getColor(R.color.hc));
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MoreItemView);
        // Styleable indices are positional: 0 is the title, 1 the normal icon and 2 the selected
        // icon; a missing icon attribute leaves -1.
        normalIconRes = array.getResourceId(1, -1);
        selectedIconRes = array.getResourceId(2, -1);
        String title = array.getString(0);
        // The TypedArray is recycled once all values are copied out, before they are applied to
        // the views.
        array.recycle();
        // The entry starts in the unselected look without calling setSelected.
        iconView.setImageResource(normalIconRes);
        titleView.setText(title);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.de, this, true);
        titleView = findViewById(R.id.ta);
        iconView = findViewById(R.id.iu);
    }
}
