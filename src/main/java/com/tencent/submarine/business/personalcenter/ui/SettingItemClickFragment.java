package com.tencent.submarine.business.personalcenter.ui;

import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.business.personalcenter.api.SettingItem;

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
     * Leaves this page: the container shows the settings page again.
     */
    protected void finish() {
        onItemClick(SettingItem.BACK_TO_SETTINGS);
    }
}
