/*
 * Shows the feed for whichever tab is selected. It observes the selected tab on the
 * activity-scoped VideoLibraryViewModel and, for each non-null tab, swaps a new
 * UniversalFeedsFragment into page_container through the child fragment manager. The feed fragment
 * is configured only through its arguments bundle, built from the tab's page request params.
 */
package com.tencent.submarine.business.videohub.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.business.mvvm.fragment.UniversalFeedsFragment;
import com.tencent.submarine.business.videohub.R;
import com.tencent.submarine.business.videohub.viewmodel.VideoLibraryViewModel;

public class VideoLibraryDetailFragment extends CommonFragment {

    private static String TAG = VideoLibraryDetailFragment.class.getSimpleName();

    private VideoLibraryViewModel mViewModel;

    public static VideoLibraryDetailFragment newInstance() {
        return new VideoLibraryDetailFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_library_detail, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The selected tab is written by the master fragment's tab listener; observing with
        // getViewLifecycleOwner drops the observer when this fragment's view is destroyed.
        mViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).
                get(VideoLibraryViewModel.class);
        mViewModel.getSelectedTab().observe(getViewLifecycleOwner(), tabInfo -> onTabSelected(tabInfo));
    }

    private void onTabSelected(VideoLibraryViewModel.TabInfo tabInfo) {
        // A null tab leaves the current page in place.
        if (tabInfo == null) {
            return;
        }
        Fragment fragment = createFragment(tabInfo);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the previous feed fragment, so only one feed sits in page_container at a
        // time.
        transaction.replace(R.id.page_container, fragment);
        transaction.commit();
    }

    @NonNull
    private Fragment createFragment(VideoLibraryViewModel.TabInfo tabInfo) {
        // The tab's params are wrapped in a new PageRequestParam and stored as a Serializable; the
        // argument keys are plain strings, so a misspelling is not caught at compile time.
        PageRequestParam requestParam = new PageRequestParam(tabInfo.pageRequestParams);
        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_fragment_page_request_param", requestParam);
        // 关闭下拉刷新
        bundle.putBoolean("disable_pull_refresh", true);
        // 显示加载的对话框
        bundle.putBoolean("show_loading", true);

        Fragment fragment = new UniversalFeedsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
