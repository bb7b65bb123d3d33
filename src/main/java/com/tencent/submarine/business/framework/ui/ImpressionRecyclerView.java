package com.tencent.submarine.business.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows are reported as seen by the report SDK's own view hooks (the SDK here
 * reports nothing); otherwise a plain RecyclerView.
 */
public class ImpressionRecyclerView extends RecyclerView {
    public ImpressionRecyclerView(Context context) {
        super(context);
    }

    public ImpressionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
