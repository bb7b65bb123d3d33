/*
 * Two entry points that inflate the bubble_tip layout, set the given text on its bubble_textview,
 * and show the bubble relative to a view or to a window's decor view. Each returns the bubble so
 * the caller keeps a reference to the view that was added.
 */
package com.tencent.submarine.basic.component.ui.bubbleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.submarine.basic.component.R;

public class BubbleUtils {
    public static BubbleFrameLayout showBubbleToView(Context context, String content, View baseView, BubbleFrameLayout.BubbleOrientation orientation,
            int left, int top) {
        // The layout's root must be a BubbleFrameLayout for this cast. Inflating with a null
        // parent builds it through the attribute constructor, so its geometry comes from the XML
        // attributes.
        BubbleFrameLayout bubbleFrameLayout = (BubbleFrameLayout) LayoutInflater.from(context).inflate(R.layout.bubble_tip, null);
        TextView textView = bubbleFrameLayout.findViewById(R.id.bubble_textview);
        textView.setText(content);
        bubbleFrameLayout.showBubbleToView(baseView, left, top, orientation);
        return bubbleFrameLayout;
    }

    public static BubbleFrameLayout showBubbleInWindow(Context context, String content, BubbleFrameLayout.BubbleOrientation orientation,
            Window window, int xp, int yp) {
        BubbleFrameLayout bubbleFrameLayout = (BubbleFrameLayout) LayoutInflater.from(context).inflate(R.layout.bubble_tip, null);
        TextView textView = bubbleFrameLayout.findViewById(R.id.bubble_textview);
        textView.setText(content);
        bubbleFrameLayout.showBubbleInWindow(window, xp, yp, orientation);
        return bubbleFrameLayout;
    }
}
