/*
 * Builds the privacy settings page by wiring the back arrow and five rows, each to one
 * SettingItem. Clicks go through onItemClick to the listener the container set, so the container
 * decides which page opens.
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

/**
 * The privacy settings page: the privacy protocol, its summary, the lists of collected and shared
 * information and personalised recommendation; its clicks go to the settings container.
 */
public class PrivacySettingContainerFragment extends SettingItemClickFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_setting, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.privacy_setting);
        // The back arrow is bound like any row: it sends BACK_TO_SETTINGS rather than leaving the
        // page by itself.
        bindItem(view, R.id.iv_back, SettingItem.BACK_TO_SETTINGS);
        bindItem(view, R.id.setting_protocol_privacy, SettingItem.PROTOCOL_PRIVACY);
        bindItem(view, R.id.setting_privacy_introduction, SettingItem.PRIVACY_INTRODUCTION);
        bindItem(view, R.id.setting_userinfo_list, SettingItem.USERINFO_LIST);
        bindItem(view, R.id.setting_third_party, SettingItem.THIRD_PARTY_INFORMATION);
        bindItem(view, R.id.setting_personalized_recommendation, SettingItem.PERSONALIZED_RECOMMENDATION);
        return view;
    }

    private void bindItem(View root, int id, SettingItem item) {
        // Every bound view gets the same wrapper. The event collector is told before and after the
        // click, and the item is dispatched in between.
        root.findViewById(id).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            onItemClick(item);
            EventCollector.getInstance().onViewClicked(v);
        });
    }
}
