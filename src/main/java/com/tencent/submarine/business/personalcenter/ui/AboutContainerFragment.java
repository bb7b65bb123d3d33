/*
 * Hosts the about page inside a settings container that has a title bar and a back button. Once
 * the view exists, onAboutClick puts a new AboutFragment into the container and wires its item
 * clicks to the container's listener. handleItemClick turns a grade click into a jump to the app
 * market and a version click into an update check whose result goes to an UpgradeResultHandler.
 * The back button passes backType to onItemClick.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.utils.AppUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.business.upgradeimpl.RaftUpgradeManager;
import com.tencent.submarine.business.upgradeimpl.dialog.UpgradeResultHandler;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.UpgradeCallback;

/*
 *
 * About 功能容器，包括关于、给个好评、版本号; 这三个item点击，触发不同的刷新逻辑
 * */
public class AboutContainerFragment extends SettingItemContainerFragment {
    private static final String TAG = AboutContainerFragment.class.getSimpleName();
    private TextView titleView;
    private ImageView backView;
    private AboutFragment aboutFragment;
    /**
     * Set only in onAboutClick. It stays null if the container id is missing, and a back click
     * then passes null.
     */
    private SettingItem backType;
    /**
     * Created on the first non-null upgrade result and reused after that.
     */
    private UpgradeResultHandler upgradeResultHandler;

    @Override
    protected String getErrorEventScene() {
        // Returned to the base class as the scene name used when the container id cannot be found.
        return "cant_find_setting_about_id_resource";
    }

    @Override
    protected int getFragmentContainerRes() {
        return R.id.fl_about_container;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null root means the layout params on the XML root are not resolved against a parent.
        View view = inflater.inflate(R.layout.fragment_about_container, null);
        // 初始化控件引用
        titleView = view.findViewById(R.id.tv_title);
        backView = view.findViewById(R.id.iv_back);
        // 初始化控件事件
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is bracketed by EventCollector calls before and after the handler so
                // it gets reported.
                EventCollector.getInstance().onViewClickedBefore(v);
                onItemClick(backType);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The about page is shown as soon as the view exists, with no user action needed.
        onAboutClick();
    }

    @Override
    protected void handleItemClick(SettingItem item) {
        if (SettingItem.GRADE.equals(item)) {
            onGradeClick();
        } else if (SettingItem.VERSION.equals(item)) {
            onVersionClick();
        }
    }

    /**
     * 检查更新，并交给升级结果处理器处理。
     */
    private void onVersionClick() {
        UpgradeCallback callback = new UpgradeCallback() {
            @Override
            public void onResult(@Nullable IUpgradeInfo info) {
                // A null result shows nothing and does not create the handler.
                if (null == info) {
                    return;
                }
                if (null == upgradeResultHandler) {
                    upgradeResultHandler = new UpgradeResultHandler();
                }
                upgradeResultHandler.onResult(getActivity(), info, true);
            }
        };
        RaftUpgradeManager.getInstance().checkUpdate(callback, false);
    }

    /**
     * 点击评分跳到对应应用商店的地址。
     */
    public void onGradeClick() {
        AppUtils.goToMarket(getContext());
    }


    /**
     * If the container view is missing, it logs, reports, runs the not-found handling and returns
     * before any fragment, title or back target is set. Otherwise each call builds a fresh
     * AboutFragment, routes its clicks through containerItemClickListener, sets the back target
     * and title, then swaps it into the container.
     */
    public void onAboutClick() {

        if (checkFindViewByIdNotFound()) {
            QQLiveLog.w(TAG, "can't find resource id fl_about_container");
            reportResourceIdNotFound();
            handlerResourceIdNotFound();
            return;
        }

        aboutFragment = new AboutFragment();
        aboutFragment.setOnItemClickListener(containerItemClickListener);
        backType = SettingItem.BACK_TO_SETTINGS;
        titleView.setText(StringUtils.getString(R.string.about_title));
        replaceFragment(aboutFragment, false);
    }

}
