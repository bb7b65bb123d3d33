/*
 * Fills the tab list of the video library frameset and attaches the detail pane beside it. When
 * its view is created it hands a new VideoLibraryDetailFragment to the parent FramesetFragment.
 * Once the activity exists it observes the tab list on the shared VideoLibraryViewModel. Each list
 * it receives replaces mTabInfoList and rebuilds the VerticalTabLayout through an adapter that
 * reads that field, then selects tab 0. Both selection and reselection write the tab index back to
 * the view model, where the detail fragment observes it.
 */
package com.tencent.submarine.business.videohub.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.frameset.FramesetFragment;
import com.tencent.submarine.business.mvvm.verticaltablayout.VerticalTabLayout;
import com.tencent.submarine.business.mvvm.verticaltablayout.adapter.TabAdapter;
import com.tencent.submarine.business.mvvm.verticaltablayout.view.TabView;
import com.tencent.submarine.business.videohub.R;
import com.tencent.submarine.business.videohub.viewmodel.VideoLibraryViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoLibraryMasterFragment extends CommonFragment {

    private static String TAG = VideoLibraryMasterFragment.class.getSimpleName();

    private VideoLibraryViewModel mViewModel;
    private VerticalTabLayout mTabLayout;

    @NonNull
    private List<VideoLibraryViewModel.TabInfo> mTabInfoList = new ArrayList<>();

    public static VideoLibraryMasterFragment newInstance() {
        return new VideoLibraryMasterFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_library_master, container, false);
        bindViews(view);
        showDetailFragment();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).
                get(VideoLibraryViewModel.class);
        mViewModel.getTabList().observe(this, tabInfoList -> onTabInfoListSet(tabInfoList));
    }

    private void bindViews(View contentView) {
        mTabLayout = contentView.findViewById(R.id.tab_title_list);
    }

    private void showDetailFragment() {
        Fragment parentFragment = getParentFragment();
        // The detail pane is added only when the parent is a FramesetFragment; with any other
        // parent this does nothing.
        if (parentFragment instanceof FramesetFragment) {
            FramesetFragment framesetFragment = (FramesetFragment) parentFragment;
            Fragment detailFragment = VideoLibraryDetailFragment.newInstance();
            framesetFragment.showDetailFragment(detailFragment);
        }
    }

    private void onTabInfoListSet(List<VideoLibraryViewModel.TabInfo> tabInfoList) {
        mTabInfoList = tabInfoList;
        initTabList();
    }

    private void initTabList() {
        // An empty list is logged and the tab layout is left as it was.
        if (mTabInfoList.isEmpty()) {
            QQLiveLog.e(TAG, "no tab info");
            return;
        }
        TabListAdapter tabListAdapter = new TabListAdapter();
        mTabLayout.setTabAdapter(tabListAdapter);
        // The listener is added before setTabSelected(0), so if the layout reports that selection
        // it reaches the view model. Example: three tabs give a count of 3, titles taken from each
        // TabInfo.title, empty subtitles, and tab 0 selected.
        mTabLayout.addOnTabSelectedListener(createTabSelectedListener());
        mTabLayout.setTabSelected(0);
    }

    private VerticalTabLayout.OnTabSelectedListener createTabSelectedListener() {
        // Both callbacks forward the index unchanged, so selecting and reselecting a tab are
        // handled alike.
        return new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int index) {
                mViewModel.setSelectedTab(index);
            }

            @Override
            public void onTabReselected(TabView tab, int index) {
                mViewModel.setSelectedTab(index);
            }
        };
    }

    /**
     * An inner class, so every call reads the current mTabInfoList; positions must lie in 0 to
     * getCount() minus 1, or get throws.
     */
    private class TabListAdapter implements TabAdapter {

        @Override
        public int getCount() {
            return mTabInfoList.size();
        }

        @Override
        public String getTitle(int position) {
            return mTabInfoList.get(position).title;
        }

        @Override
        public String getSubTitle(int position) {
            // No tab has a subtitle.
            return "";
        }
    }

}
