/*
 * A list item view for choosing a definition: it inflates a two-line layout into itself, shows a
 * name and a description, and switches its background and text colors when marked as chosen. The
 * constructor looks up the child views, so setContent and setChosen depend on it having run first.
 */
package com.tencent.submarine.android.component.playerwithui.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.playerwithui.R;

/**
 * @description 点播播放物页的清晰度列表里的清晰度按钮
 */

public class DefinitionItemView extends FrameLayout {

    private TextView firstLine;
    private TextView secondLine;
    private View rootView;

    /**
     * Holds the last value passed to setChosen and starts as false. Until setChosen is first
     * called, the look comes only from the inflated layout.
     */
    private boolean isChosen;

    public DefinitionItemView(Context context) {
        super(context);
        initView(context);
    }

    public void setContent(@NonNull String defName, @NonNull String description) {
        firstLine.setText(defName);
        secondLine.setText(description);
    }

    public boolean isChosen() {
        return isChosen;
    }

    /**
     * Both branches set the background and both text colors, so switching back and forth never
     * leaves a mix of selected and normal styles.
     */
    public void setChosen(boolean chosen) {
        isChosen = chosen;
        if (isChosen) {
            rootView.setBackgroundResource(R.drawable.shape_definition_selected_background);
            firstLine.setTextColor(getResources().getColor(R.color.definition_item_selected));
            secondLine.setTextColor(getResources().getColor(R.color.definition_item_selected));

        } else {
            rootView.setBackgroundResource(R.drawable.shape_definition_normal_background);
            firstLine.setTextColor(getResources().getColor(R.color.white));
            secondLine.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly under this
        // FrameLayout, which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.definition_item, this);
        rootView = findViewById(R.id.root);
        firstLine = findViewById(R.id.first_line_text);
        secondLine = findViewById(R.id.second_line_text);
    }


}
