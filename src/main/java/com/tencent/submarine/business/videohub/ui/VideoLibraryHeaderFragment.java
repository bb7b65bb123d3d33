/*
 * Builds the top bar of the video library screen: a title drawn in a font loaded from assets, a
 * close icon that finishes the host activity, and a search entry that opens the search page
 * through an Action URL. Finding the views, attaching listeners and tagging the search entry for
 * reporting all happen inside onCreateView, in that order, before the view is returned. The
 * activity-scoped VideoLibraryViewModel is fetched once the activity has been created.
 */
package com.tencent.submarine.business.videohub.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.videohub.R;
import com.tencent.submarine.business.videohub.viewmodel.VideoLibraryViewModel;

public class VideoLibraryHeaderFragment extends CommonFragment {

    private static String TAG = VideoLibraryHeaderFragment.class.getSimpleName();

    private VideoLibraryViewModel mViewModel;
    private ImageView mCloseIcon;
    private TextView mPageTitle;
    private LinearLayout mFindContainer;

    public static VideoLibraryHeaderFragment newInstance() {
        return new VideoLibraryHeaderFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_library_header, container, false);
        // bindViews must run first, because bindListeners and initReport dereference the fields it
        // sets.
        bindViews(view);
        bindListeners();
        initReport();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).
                get(VideoLibraryViewModel.class);
    }

    private void bindViews(View contentView) {
        mCloseIcon = contentView.findViewById(R.id.icon_close);
        mPageTitle = contentView.findViewById(R.id.page_title);
        mFindContainer = contentView.findViewById(R.id.find_container);
        setTypeface(mPageTitle);
    }

    private void bindListeners() {
        mCloseIcon.setOnClickListener(v -> {
            // getActivity() is null once the fragment is detached, so a late click closes nothing
            // but is still reported.
            if (getActivity() != null) {
                getActivity().finish();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
        mFindContainer.setOnClickListener(v -> {
            doSearch();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void setTypeface(TextView titleView) {
        Typeface typeface = FontHelper.createFontFromAsset(titleView.getContext().getAssets(),
                FontHelper.FontName.FZCYSJW);
        // If the font cannot be loaded the title keeps its default typeface.
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
    }

    private void doSearch() {
        Action action = new Action();
        // The page is addressed by the path SearchPage, turned into a URL that ActionUtils then
        // acts on with this fragment's context.
        action.url = ActionUtils.createUrlBuilderByPath("SearchPage").getUrl();
        ActionUtils.doAction(getContext(), action);
    }

    private void initReport() {
        // Gives the search entry the report element id search_btn and resets its element params.
        VideoReportUtils.setElementId(mFindContainer, "search_btn");
        VideoReportUtils.resetElementParams(mFindContainer);
    }

}
