/*
 * A row of ten episode items, built once and reused. setItemData shows the first min(10, n)
 * titles, hides the rest and clears every selection, and setSelectedItem marks one item
 * afterwards. After each layout the view works out how many items fit its width and reports that
 * number only when the width has changed. A click reports the item's index unless that item is
 * already selected.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.utils.UIUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.List;

public class EpisodeTvView extends FrameLayout {

    /**
     * Item width and gap are fixed pixel values that getItemX and calcVisibleCount both depend on.
     */
    public static final int itemWidth = UIUtils.dip2px(82);
    public static final int itemSpacing = UIUtils.dip2px(12);
    private final int maxItems = 10;

    private Consumer<Integer> selectListener;
    private Consumer<Integer> countsChangedListener;
    private LinearLayout container;
    private List<View> itemViews;
    /**
     * Starts at 0, so a measured width of 0 is never reported on the first layout.
     */
    private int lastWidth;

    public EpisodeTvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 当布局发生变化时，通知计算可见项数
        notifyWidthChanged();
    }

    public void setCountsChangedConsumer(Consumer<Integer> consumer) {
        countsChangedListener = consumer;
    }

    public void setConsumer(Consumer<Integer> consumer) {
        selectListener = consumer;
    }

    public void setItemData(List<String> datas) {
        // Entries beyond the tenth are ignored; a null list throws here.
        int loopItemCount = Math.min(maxItems, datas.size());
        List<String> validDatas = datas.subList(0, loopItemCount);
        for (int index = 0; index < loopItemCount; index++) {
            String title = validDatas.get(index);
            View itemView = itemViews.get(index);
            itemView.setVisibility(View.VISIBLE);
            // Each shown item is deselected, so setSelectedItem must be called after the data is
            // set.
            itemView.setSelected(false);
            TextView titleView = itemView.findViewById(R.id.v5);
            titleView.setText(title);
        }
        for (int index = loopItemCount; index < maxItems; index++) {
            View itemView = itemViews.get(index);
            itemView.setVisibility(View.GONE);
        }
    }

    public void setSelectedItem(int selectIndex) {
        // The index must be below 10, or the item list throws IndexOutOfBoundsException.
        View itemView = itemViews.get(selectIndex);
        itemView.setSelected(true);
    }

    public int getItemX(int index) {
        // Each step is one item plus one gap, minus one gap; with 82 and 12 px, index 2 gives
        // 2*94-12 = 176 and index 0 gives -12.
        return index * (EpisodeTvView.itemWidth + EpisodeTvView.itemSpacing) - EpisodeTvView.itemSpacing;
    }

    private void notifyWidthChanged() {
        if (countsChangedListener != null) {
            int width = getMeasuredWidth();
            QQLiveLog.i("EpisodeNormalItemView", "onMeasure width=" + width);
            // Repeated layouts at the same width do not notify the listener again.
            if (lastWidth == width) {
                return;
            }
            lastWidth = width;
            int count = calcVisibleCount(width);
            countsChangedListener.accept(count);
        }
    }

    private int calcVisibleCount(int mesuredWidth) {
        // n items need n*itemWidth + (n-1)*itemSpacing, so adding one gap to the width and
        // dividing by one step gives n; with 82 and 12 px, a width of 364 gives 376/94 = 4, capped
        // at 10.
        return Math.min((mesuredWidth + itemSpacing) / (itemWidth + itemSpacing), maxItems);
    }

    private void initView(Context context) {
        itemViews = new ArrayList<>();
        inflate(context, R.layout.b7, this);
        container = findViewById(R.id.uw);
        initItems(context);
    }

    private void initItems(Context context) {
        for (int index = 0; index < maxItems; index++) {
            addItem(context, index);
        }
    }

    private void addItem(Context context, int index) {
        EpisodeTvItemView itemView = new EpisodeTvItemView(context);
        itemViews.add(itemView);
        container.addView(itemView);
        // Each listener keeps its own index, which is the position passed to selectListener.
        itemView.setOnClickListener(v -> onItemClicked(itemView, index, v));
    }

    private void onItemClicked(EpisodeTvItemView itemView, int index, View v) {
        // Clicking the selected item does not re-select it, but the click is still sent to
        // EventCollector.
        if (selectListener != null && !itemView.isSelected()) {
            selectListener.accept(index);
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
