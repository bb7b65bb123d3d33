/*
 * Shows the master column of the personal center: a close button plus a menu child fragment
 * declared in the layout. It links the menu's selections to the parent FramesetFragment, so a
 * chosen menu fragment is shown through showDetailFragment. If the parent is any other kind of
 * fragment, selections are ignored.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.business.frameset.FramesetFragment;
import com.tencent.submarine.business.personalcenter.R;

/**
 * 用户中心master页面
 */
public class PersonalCenterMasterFragment extends CommonFragment {

    private PersonalCenterMenuFragment personalCenterMenuFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_personalcenter_master, container, false);
        initView(contentView);
        initFragments();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, contentView);
        return contentView;
    }

    private void initFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The menu comes from the inflated layout, so this cast assumes the layout declares a
        // PersonalCenterMenuFragment with this id.
        personalCenterMenuFragment = (PersonalCenterMenuFragment) fragmentManager.findFragmentById(R.id.fragment_personalcenter_menu);
        personalCenterMenuFragment.setOnMenuSelectListener(fragment -> {
            Fragment parentFragment = getParentFragment();
            // The parent type is checked on every selection, not once at setup, so the current
            // parent is what decides whether the selection is shown.
            if (parentFragment instanceof FramesetFragment) {
                FramesetFragment framesetFragment = (FramesetFragment) parentFragment;
                framesetFragment.showDetailFragment(fragment);
            }
        });
    }

    private void initView(View contentView) {
        contentView.findViewById(R.id.iv_personalcenter_close).setOnClickListener(view -> {
            // The null check covers a click that arrives after the fragment has been detached. The
            // click is reported whether or not an activity exists.
            if (PersonalCenterMasterFragment.this.getActivity() != null) {
                PersonalCenterMasterFragment.this.getActivity().finish();
            }
            EventCollector.getInstance().onViewClicked(view);
        });
    }
}
