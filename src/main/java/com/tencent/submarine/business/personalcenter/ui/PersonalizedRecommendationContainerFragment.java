/*
 * Builds the personalised-recommendation page: two switch rows bound to SettingsConfig and two tag
 * layouts fed from one SettingRecommendTagManager. A tap on a tag asks the manager to add or
 * remove it, and both layouts are then refilled from the manager's lists. The back arrow does not
 * use the container's click listener. Instead it finds the settings container among the fragments
 * of the same fragment manager.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.manage.SettingRecommendTagManager;
import com.tencent.submarine.business.personalcenter.ui.widget.AdaptiveListLayout;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.configurator.group.SettingsConfig;

/**
 * Personalised recommendation: the switches of personalised content and of interest tags
 * (SettingsConfig), the tags the user is interested in (a tap removes one) and the other tags (a tap
 * adds one), kept by SettingRecommendTagManager.
 */
public class PersonalizedRecommendationContainerFragment extends SettingItemClickFragment {
    /**
     * The manager is created again with each view, and both layouts read their lists only from it.
     */
    private SettingRecommendTagManager tagManager;
    private AdaptiveListLayout myTagsLayout;
    private AdaptiveListLayout remainingTagsLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalized_recommendation, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.personalized_recommendation);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            backToSettings();
            EventCollector.getInstance().onViewClicked(v);
        });
        SettingsConfig settings = ConfigHelper.getInstance().getSettingsConfig();
        // Each switch shows the stored value once and writes every change straight back through
        // the matching SettingsConfig setter.
        bindSwitch(view, R.id.setting_content_recommendation, settings.getContentRecommendationSwitchBool(),
                settings::putContentRecommendationSwitchBool);
        bindSwitch(view, R.id.setting_interest_tags, settings.getInterestTagsSwitchBool(),
                settings::putInterestTagsSwitchBool);
        tagManager = new SettingRecommendTagManager();
        myTagsLayout = view.findViewById(R.id.al_my_tags);
        remainingTagsLayout = view.findViewById(R.id.al_remaining_tags);
        myTagsLayout.setOnItemClickListener(tag -> {
            // Both layouts are refilled after any change, because a move touches both lists at
            // once.
            tagManager.removeMyTag(tag);
            refreshTags();
        });
        remainingTagsLayout.setOnItemClickListener(tag -> {
            tagManager.addMyTag(tag);
            refreshTags();
        });
        // This is the first fill, done after both click listeners are set.
        refreshTags();
        return view;
    }

    private void refreshTags() {
        myTagsLayout.refreshAllData(tagManager.getMyTagList());
        remainingTagsLayout.refreshAllData(tagManager.getRemainingTagList());
    }

    /**
     * This page gets no click listener from the container: it asks the settings container beside it to
     * show the settings page again.
     */
    private void backToSettings() {
        // A detached fragment has no parent fragment manager, and getParentFragmentManager would
        // throw.
        if (!isAdded()) {
            return;
        }
        // Only the first SettingsContainerFragment found is told; with none present, the back tap
        // does nothing.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment instanceof SettingsContainerFragment) {
                ((SettingsContainerFragment) fragment).showRootSettingFragment();
                return;
            }
        }
    }
}
