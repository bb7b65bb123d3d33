/*
 * Debug screen that opens only when DebugAccessExt accepts the launching intent, and otherwise
 * finishes at once. onCreate reads the "devState" extra, puts a DebugTestFragment into the detail
 * area, and then builds the vertical tab menu. Full mode has six tabs and the other mode has only
 * the log tab. Selecting a tab calls the matching show method on that one shared fragment. Touch,
 * configuration and user-interaction events are passed to EventCollector and SilentCallMonitor
 * around the default handling.
 */
package com.tencent.submarine.ui.debug;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.mvvm.verticaltablayout.VerticalTabLayout;
import com.tencent.submarine.business.mvvm.verticaltablayout.adapter.TabAdapter;
import com.tencent.submarine.business.mvvm.verticaltablayout.entity.TabEntity;
import com.tencent.submarine.business.mvvm.verticaltablayout.view.TabView;
import com.tencent.submarine.business_debug.DebugAccessExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// 专为内部测试提供
public class DebugTestActivity extends CommonActivity {

    /**
     * Assigned in initView; initData relies on it already being set.
     */
    private VerticalTabLayout tabLayout;
    private DebugTestFragment debugTestFragment;
    /**
     * Tab titles in display order; a tab's index is the position the selection listener switches
     * on.
     */
    private List<TabEntity> menus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The screen slides in from the bottom, and 0 gives the outgoing screen no animation.
        overridePendingTransition(R.anim.translate_in_from_bottom, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Runs after setContentView, so a rejected launch still inflates the layout but never
        // reaches initView or initData.
        if (getIntent() == null || !DebugAccessExt.isLegal(getIntent())) {
            finish();
            return;
        }
        String devStr = getIntent().getStringExtra("devState");
        // A missing or empty extra means full mode; otherwise only the exact string "1" enables
        // it, so "0" or "true" both give the single-tab menu.
        boolean devState = TextUtils.isEmpty(devStr) ? true : devStr.equals("1");
        // initView must come first, because initData uses tabLayout and its listener calls into
        // debugTestFragment.
        initView();
        initData(devState);
    }

    //初始化数据
    private void initData(boolean testState) {
        // Menus must be filled before the adapter is set, because the adapter reads the menus list
        // for its count and titles.
        mockMenuData(testState);
        tabLayout.setTabAdapter(new MyTabAdapter());
        tabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                if (debugTestFragment == null) {
                    return;
                }
                // In single-tab mode the only tab is at position 0, and it maps to the log page.
                if (!testState) {
                    if (position == 0) {
                        debugTestFragment.showLoggerDebug();
                    }
                } else {
                    // Cases match the title order in mockMenuData, where index 2 is the log tab
                    // and index 3 the device tab; reordering titles requires changing these cases
                    // too.
                    switch (position) {
                        case 0:
                            debugTestFragment.showNetworkDebug();
                            break;
                        case 1:
                            debugTestFragment.showAccountDebug();
                            break;
                        case 3:
                            debugTestFragment.showDeviceDebug();
                            break;
                        case 2:
                            debugTestFragment.showLoggerDebug();
                            break;
                        case 4:
                            debugTestFragment.showADDebug();
                            break;
                        case 5:
                            debugTestFragment.showOtherDebug();
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
            }
        });
        // Called after the listener is registered, so any selection callback for position 0
        // reaches it.
        tabLayout.setTabSelected(0);
    }

    private void initView() {
        tabLayout = (VerticalTabLayout) findViewById(R.id.tablayout_menu);
        findViewById(R.id.debug_close)
                .setOnClickListener((View v) -> {
                    // Click reporting wraps finish so the click is recorded before and after the
                    // screen closes.
                    EventCollector.getInstance().onViewClickedBefore(v);
                    finish();
                    EventCollector.getInstance().onViewClicked(v);
                });
        debugTestFragment = DebugTestFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so only this fragment occupies the debug_detail container.
        fragmentTransaction.replace(R.id.debug_detail, debugTestFragment);
        // Allowing state loss avoids an exception if the state has already been saved when the
        // commit runs.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void mockMenuData(boolean testState) {
        // Builds a fresh list on each call, so repeated calls never duplicate tabs.
        menus = new ArrayList<>();
        if (testState) {
            java.util.Collections.addAll(menus,
                new TabEntity("环境配置"),
                new TabEntity("账号信息"),
                new TabEntity("日志管理"),
                new TabEntity("设备信息"),
                new TabEntity("广告配置"),
                new TabEntity("其他")
            );
        } else {
            java.util.Collections.addAll(menus,
                new TabEntity("日志管理")
            );
        }
    }

    /**
     * Reads the menus field on each call, so its count and titles follow that list; it gives no
     * report map and an empty subtitle for every tab.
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
        public Map getReportMap(int position) {
            return null;
        }

        @Override
        public String getSubTitle(int position) {
            return "";
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is reported twice, once before dispatch with false and once after with the
        // real result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false , true);

        boolean result = super.dispatchTouchEvent(event);

        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result , false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
