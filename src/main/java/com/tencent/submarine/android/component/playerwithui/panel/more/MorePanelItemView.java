/*
 * A single selectable row for the chooser lists, inflated from a caller-given layout into itself.
 * setChosen switches the text between a highlight colour in bold and a dimmer colour in the
 * default typeface.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.basic.component.ui.asyntools.AsyncInflateManager;
import com.tencent.submarine.basic.component.ui.asyntools.BasicInflater;
import com.tencent.submarine.basic.component.ui.asyntools.IInflateProducer;

public class MorePanelItemView extends FrameLayout {
    private TextView textView;
    private TextView textViewEnd;

    private boolean isChosen;

    public MorePanelItemView(@NonNull Context context, int layoutId) {
        super(context);
        initView(context, layoutId);
    }

    private void initView(Context context, int layoutId) {
        // The producer inflates with this view as root, which lets the findViewById calls below
        // find the text views.
        AsyncInflateManager.getInstance().getInflatedView(context, layoutId, this, new IInflateProducer() {
            @Override
            public View inflate(Context context, int resource, @Nullable ViewGroup root, boolean attachToRoot) {
                return new BasicInflater(context).inflate(resource, root);
            }
        });
        textView = findViewById(R.id.text_view);
        textViewEnd = findViewById(R.id.text_view_end);
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
        Typeface typeface = Typeface.DEFAULT;
        int color;
        if (isChosen) {
            color = getContext().getResources().getColor(R.color.player_seek_bar_progress_color);
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            color = getContext().getResources().getColor(R.color.c6_80);
        }

        textView.setTextColor(color);
        textView.setTypeface(typeface);
        // The end text view is optional in the row layout; when present it follows the colour but
        // keeps its own typeface.
        if (textViewEnd != null) {
            textViewEnd.setTextColor(color);
        }

    }

    public void setContent(@NonNull String content) {
        textView.setText(content);
    }
}
