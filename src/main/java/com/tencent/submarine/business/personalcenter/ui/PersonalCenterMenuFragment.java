/*
 * Builds the personal center's vertical menu and maps each tab to a detail fragment. mockMenuData
 * fills two parallel lists: menus for the tab titles and fragments for the detail pages. Selecting
 * a tab hands fragments.get(position) to the OnMenuSelectListener set by the parent. The first
 * selected tab comes from the host activity's intent, matched by tabKey or otherwise by tabName.
 * The fragment also registers as a watch record state callback from view creation until onDestroy,
 * though its callback methods are empty.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchRecordStateCallback;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.business.favorite.ui.FavoriteFragment;
import com.tencent.submarine.business.mvvm.verticaltablayout.VerticalTabLayout;
import com.tencent.submarine.business.mvvm.verticaltablayout.adapter.TabAdapter;
import com.tencent.submarine.business.mvvm.verticaltablayout.entity.TabEntity;
import com.tencent.submarine.business.mvvm.verticaltablayout.view.TabView;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;
import com.tencent.submarine.business.watchrecord.ui.WatchRecordFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人中心菜单页
 */
public class PersonalCenterMenuFragment extends CommonFragment implements IVBWatchRecordStateCallback {

    /**
     * menus and fragments must keep the same length and order, because a tab position indexes both
     * lists.
     */
    private List<TabEntity> menus;
    private VerticalTabLayout mTabLayout;
    private OnMenuSelectListener onMenuSelectListener;
    private List<Fragment> fragments;

    public void setOnMenuSelectListener(OnMenuSelectListener onMenuSelectListener) {
        this.onMenuSelectListener = onMenuSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personalcenter_menu, container, false);

        // 初始化view
        initTab(view);

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    private void initTab(View inflatedView) {
        // 初始化tab
        mTabLayout = inflatedView.findViewById(R.id.tablayout_personalcenter_menu);

        // 数据源: menus
        mockMenuData();

        // 数据绑定适配器
        mTabLayout.setTabAdapter(new MyTabAdapter());

        // onTabReselected is empty, so only onTabSelected forwards a detail page.
        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabView tabView, final int position) {
                showDetailFragment(fragments.get(position));
            }

            @Override
            public void onTabReselected(final TabView tabView, final int position) {

            }
        });

        // 设置默认选中tab
        int selectedTabPosition = 0;

        if (getActivity() != null && getActivity().getIntent() != null) {
            // Without an activity or an intent, the first tab stays selected.
            selectedTabPosition = getDefaultTabPosition(getActivity().getIntent());
        }
        // If this selection reaches onTabSelected before the parent has set onMenuSelectListener,
        // showDetailFragment drops it.
        mTabLayout.setTabSelected(selectedTabPosition);

        // 注册watch_record回调
        WatchRecordServer.getInstance().registerRecordStateCallback(this);
    }

    /**
     * 如果tabKey有值取key匹配，如果没值取name匹配
     */
    private int getDefaultTabPosition(@NonNull final Intent intent) {
        int position = 0;
        String tabKey = intent.getStringExtra("tabKey");
        // An empty tabKey, such as the "" produced from a destPath of "/history", falls back to
        // the tabName extra. If tabName is missing as well, no title matches and the result is
        // position 0.
        if (!TextUtils.isEmpty(tabKey)) {
            position = getPosition(tabKey, "tabKey");
        } else {
            String name = intent.getStringExtra("tabName");
            position = getPosition(name, "tabName");
        }
        return position;
    }

    private void mockMenuData() {
        menus = new ArrayList<>();
        fragments = new ArrayList<>();
        // With the toggle on, the order is favorite, history, setting at positions 0 to 2. With it
        // off, history moves to 0 and setting to 1, so intents should target tabs by key, not by
        // fixed position.
        if (TabManagerHelper.isToggleOn("toggle_favorite_entrance")) {
            Collections.addAll(menus,
                    new TabEntity("favorite", "我的追剧")
            );
            fragments.add(new FavoriteFragment());
        }

        Collections.addAll(menus,
                new TabEntity("history", "观看历史"),
                new TabEntity("setting", "设置")
        );

        // Fragments are added in the same order as the titles, so each fragment sits at its tab's
        // index.
        fragments.add(new WatchRecordFragment());
        fragments.add(new SettingsContainerFragment());
    }

    private void showDetailFragment(Fragment fragment) {
        if (onMenuSelectListener != null) {
            onMenuSelectListener.onMenuSelect(fragment);
        }
    }

    private int getPosition(String s, String type) {
        if (menus == null) {
            return 0;
        }
        // A linear search over titles or keys, where the first match wins. No match, a null list
        // or an unknown type all give 0, the first tab.
        for (int index = 0; index < menus.size(); index++) {
            String key = "";
            switch (type) {
                case "tabName":
                    key = menus.get(index).getTitle();
                    break;
                case "tabKey":
                    key = menus.get(index).getKey();
                    break;
            }

            if (TextUtils.equals(key, s)) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration made in initTab.
        WatchRecordServer.getInstance().unregisterRecordStateCallback(this);
    }

    @Override
    public void onDataChange() {
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onDataRefreshed() {
    }

    /**
     * The adapter reads menus directly, so it depends on mockMenuData having filled the list
     * before the adapter was set.
     */
    private class MyTabAdapter implements TabAdapter {

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public String getTitle(int position) {
            return menus.get(position).getTitle();
        }

        @Override
        public String getSubTitle(int position) {
            return menus.get(position).getSubTitle();
        }
    }

    public interface OnMenuSelectListener {
        /**
         * 菜单项被选中时回调
         */
        void onMenuSelect(Fragment fragment);
    }
}
