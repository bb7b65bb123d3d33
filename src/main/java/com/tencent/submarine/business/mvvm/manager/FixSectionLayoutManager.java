package com.tencent.submarine.business.mvvm.manager;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a fixed page of posters out as a grid of three columns, with the row and column spacing
 * of its params (shares of the list's width); the outer edges have none.
 */
public class FixSectionLayoutManager extends GridLayoutManager {
    public static final int SPAN_COUNT = 3;

    private final FixSectionLayoutParams params;
    private final RecyclerView.ItemDecoration spacing = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            int width = parent.getWidth();
            int column = position % SPAN_COUNT;
            int columnSpacing = params.getColumnSpacing(width);
            // Each cell gives up the same width: the left one its right part, the right one its left part.
            outRect.left = column * columnSpacing / SPAN_COUNT;
            outRect.right = columnSpacing - (column + 1) * columnSpacing / SPAN_COUNT;
            outRect.top = position < SPAN_COUNT ? 0 : params.getRowSpacing(width);
        }
    };

    public FixSectionLayoutManager(FixSectionLayoutParams params) {
        super(null, SPAN_COUNT);
        this.params = params;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(spacing);
        view.addItemDecoration(spacing);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(spacing);
    }
}
