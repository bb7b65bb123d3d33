/*
 * Builds the settings list: ten rows that each send one SettingItem to the container's listener,
 * and a push-message switch stored in SettingsConfig. The two carrier rows show only while
 * CarrierUtils reports the carrier switch on. It tells an optional callback from onResume and
 * onPause whether it is in front. It keeps the cache row so the container can later mark the cache
 * as cleared.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.carrier.carrierimpl.CarrierUtils;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.configurator.group.SettingsConfig;

/**
 * The settings page: one row an item; the carrier rows only while the carrier switch is on; the
 * switch of in-app push messages.
 */
public class SettingsFragment extends SettingItemClickFragment {

    /**
     * The callback is told true on every resume and false on every pause, so a listener can track
     * whether the settings list is showing.
     */
    public interface OnSettingsPageStateCallback {
        void onSettingsPageStateChanged(boolean isShowing);
    }

    /**
     * This may be null, as with the no-argument constructor; notifyState then does nothing.
     */
    private final OnSettingsPageStateCallback stateCallback;
    private TextView cacheClearView;

    /**
     * The no-argument constructor lets the system recreate the fragment, and such a copy has no
     * state callback.
     */
    public SettingsFragment() {
        this(null);
    }

    public SettingsFragment(OnSettingsPageStateCallback callback) {
        this.stateCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_list, container, false);
        bindItem(view, R.id.setting_about, SettingItem.ABOUT);
        bindItem(view, R.id.setting_privacy, SettingItem.PRIVACY_SETTING);
        bindItem(view, R.id.setting_protocol_service, SettingItem.PROTOCOL_SERVICE);
        bindItem(view, R.id.setting_protocol_privacy, SettingItem.PROTOCOL_PRIVACY);
        bindItem(view, R.id.setting_protocol_complaint, SettingItem.PROTOCOL_COMPLAINT);
        bindItem(view, R.id.setting_protocol_report, SettingItem.PROTOCOL_REPORT);
        bindItem(view, R.id.setting_feedback, SettingItem.AI_SEE);
        bindItem(view, R.id.setting_cache_clear, SettingItem.CACHE_CLEAR);
        bindItem(view, R.id.setting_carrier_apply, SettingItem.CARRIER_APPLY);
        bindItem(view, R.id.setting_carrier_activate, SettingItem.CARRIER_ACTIVATE);
        SettingsConfig settings = ConfigHelper.getInstance().getSettingsConfig();
        // The switch shows the stored value once and writes every change back through
        // putMessageBool.
        bindSwitch(view, R.id.setting_push_message, settings.getMessageBool(), settings::putMessageBool);
        // The carrier switch is read once when the view is made. Both carrier rows share the
        // result, so they appear or vanish together.
        int carrierVisibility = CarrierUtils.getCarrierSwitch() ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.setting_carrier_apply).setVisibility(carrierVisibility);
        view.findViewById(R.id.setting_carrier_activate).setVisibility(carrierVisibility);
        // The row is kept so setCacheClearDoneText can change its text after a clear; the layout's
        // cache row is used as a TextView.
        cacheClearView = view.findViewById(R.id.setting_cache_clear);
        return view;
    }

    private void bindItem(View root, int id, SettingItem item) {
        root.findViewById(id).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            onItemClick(item);
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    /**
     * Shows on the cache row that the cache is cleared.
     */
    public void setCacheClearDoneText() {
        // The view is null before it is created, and the call then does nothing.
        if (cacheClearView != null) {
            cacheClearView.setText(R.string.cache_clear_done);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls alternate, so the callback always sees true and false in turn.
        notifyState(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyState(false);
    }

    private void notifyState(boolean isShowing) {
        if (stateCallback != null) {
            stateCallback.onSettingsPageStateChanged(isShowing);
        }
    }
}
