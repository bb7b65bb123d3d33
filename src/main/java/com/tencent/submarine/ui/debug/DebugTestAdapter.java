package com.tencent.submarine.ui.debug;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.commonview.SectionedRecyclerViewAdapter;

import java.util.List;

public class DebugTestAdapter extends
        SectionedRecyclerViewAdapter<DebugTestAdapter.DebugSectionViewHolder, DebugTestAdapter.DebugItemViewHolder,
                RecyclerView.ViewHolder> {

    /**
     * Each entry is one section; list order is section order.
     */
    private List<TestItem> testItemList;

    public DebugTestAdapter(List<TestItem> testItemList) {
        this.testItemList = testItemList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns no holder, since hasFooterInSection is false for every section.
        return null;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null sub-item list counts as zero rows, so that section shows only its header.
        return testItemList.get(section).getSubItems() == null ? 0 : testItemList.get(section).getSubItems().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return testItemList.size();
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(DebugItemViewHolder holder, int section, int position) {
        // Passes the whole section and the row index within it, and the holder picks the sub-item
        // itself.
        holder.render(testItemList.get(section), position);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(DebugSectionViewHolder holder, int section) {
        holder.render(testItemList.get(section).getSectionTitle());
    }

    @Override
    protected DebugItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_debug_detail, parent, false);
        return new DebugItemViewHolder(itemView);
    }

    @Override
    protected DebugSectionViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_debug_section, parent, false);
        // The title view id is passed in so the holder can find its TextView.
        return new DebugSectionViewHolder(itemView, R.id.debug_section_title);
    }

    /**
     * Section model: a header title and the rows shown under it.
     */
    public static class TestItem {
        public String getSectionTitle() {
            return sectionTitle;
        }

        public List<TestSubItem> getSubItems() {
            return subItems;
        }

        public void setSectionTitle(String sectionTitle) {
            this.sectionTitle = sectionTitle;
        }

        public void setSubItems(List<TestSubItem> subItems) {
            this.subItems = subItems;
        }

        public String sectionTitle;
        List<TestSubItem> subItems;
    }

    class DebugSectionViewHolder extends RecyclerView.ViewHolder {

        protected TextView titleText = null;

        public DebugSectionViewHolder(View itemView, @IdRes int titleId) {
            super(itemView);
            titleText = itemView.findViewById(titleId);
        }

        public void render(String title) {
            titleText.setText(title);
        }

    }

    /**
     * One row; its views are looked up once in the constructor and reused across binds.
     */
    class DebugItemViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView textViewSubTitle;
        TextView textViewTitle;
        Switch debugSwitch;
        TestItem testItem;

        public DebugItemViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.debug_check);
            textViewTitle = itemView.findViewById(R.id.debug_title);
            textViewSubTitle = itemView.findViewById(R.id.debug_subtitle);
            debugSwitch = itemView.findViewById(R.id.debug_switch);
        }

        public void render(TestItem item, int position) {
            // A null item or an empty sub-item list leaves the row's views as they were.
            if (item != null && !item.getSubItems().isEmpty()) {
                testItem = item;
                TestSubItem subIte = item.getSubItems().get(position);
                if (subIte == null) {
                    // Returns before any view is reset, so the row keeps whatever an earlier bind
                    // set.
                    return;
                }
                // Null or empty texts become "" so a reused row drops its old text.
                textViewTitle.setText(TextUtils.isEmpty(subIte.title) ? "" : subIte.title);
                textViewSubTitle.setText(TextUtils.isEmpty(subIte.subTitle) ? "" : subIte.subTitle);

                // Tapping the subtitle forwards to a row click, so both areas run the same
                // listener; without one, both listeners are cleared so a reused row does not keep
                // another item's action.
                if (subIte.clickListener != null) {
                    itemView.setOnClickListener(subIte.clickListener);
                    textViewSubTitle.setOnClickListener((View v) -> {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        itemView.performClick();
                        EventCollector.getInstance().onViewClicked(v);
                    });
                } else {
                    itemView.setOnClickListener(null);
                    textViewSubTitle.setOnClickListener(null);
                }

                // With no check status, the check box and switch are hidden and their states are not
                // touched. This also keeps the switch statement below from receiving null.
                if (subIte.checkStatus == null) {
                    debugSwitch.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    return;
                }

                if (subIte.checkStyle == CheckStyle.SWITCH) {
                    checkBox.setVisibility(View.GONE);
                    debugSwitch.setVisibility(View.VISIBLE);
                    // The old listener is removed before setChecked, so setting the state in code
                    // does not fire another row's listener.
                    debugSwitch.setOnCheckedChangeListener(null);
                    debugSwitch.setChecked(subIte.checkStatus == CheckStatus.CHECKED);
                    if (subIte.checkedChangeListener != null) {
                        debugSwitch.setOnCheckedChangeListener(subIte.checkedChangeListener);
                        // Replaces the row click listener set above; tapping the row or subtitle
                        // toggles the switch, and performClick then fires checkedChangeListener.
                        itemView.setOnClickListener((View v) -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            debugSwitch.performClick();
                            EventCollector.getInstance().onViewClicked(v);
                        });
                        textViewSubTitle.setOnClickListener((View v) -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            debugSwitch.performClick();
                            EventCollector.getInstance().onViewClicked(v);
                        });
                    }
                } else {
                    debugSwitch.setVisibility(View.GONE);
                    // Any style other than SWITCH, including null, takes this check-box path.
                    switch (subIte.checkStatus) {
                        case CHECKED:
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setChecked(true);
                            break;

                        default:
                            // NONE and UNCHECKED hide the box but keep its space, unlike GONE.
                            checkBox.setVisibility(View.INVISIBLE);
                            break;

                    }
                }
            }
        }

    }

    /**
     * Row model. A null checkStatus hides both controls, and checkedChangeListener only takes
     * effect in SWITCH style.
     */
    public static class TestSubItem {

        public String title;
        public String subTitle;
        public CheckStatus checkStatus;
        public CheckStyle checkStyle;
        public View.OnClickListener clickListener;
        public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    }

    public enum CheckStyle {
        CHECK_BOX,
        SWITCH
    }

    public enum CheckStatus {
        NONE,
        CHECKED,
        UNCHECKED
    }

}
