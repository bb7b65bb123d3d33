package com.tencent.submarine.business.personalcenter.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.business.personalcenter.api.SettingItem;

import java.util.function.Consumer;

/**
 * A settings page: its clicks go to the listener that the page's container sets.
 */
public class SettingItemClickFragment extends CommonFragment {

    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    protected void onItemClick(SettingItem item) {
        if (onItemClickListener != null && item != null) {
            onItemClickListener.onItemClick(item);
        }
    }

    /**
     * A switch row: it shows the stored value and stores each change.
     */
    protected void bindSwitch(View root, int id, boolean checked, Consumer<Boolean> store) {
        CompoundButton row = root.findViewById(id);
        row.setChecked(checked);
        row.setOnCheckedChangeListener((buttonView, isChecked) -> {
            EventCollector.getInstance().onCompoundButtonCheckedBefore(buttonView, isChecked);
            store.accept(isChecked);
            EventCollector.getInstance().onCompoundButtonChecked(buttonView, isChecked);
        });
    }

    /**
     * Leaves this page: the container shows the settings page again.
     */
    protected void finish() {
        onItemClick(SettingItem.BACK_TO_SETTINGS);
    }
}
