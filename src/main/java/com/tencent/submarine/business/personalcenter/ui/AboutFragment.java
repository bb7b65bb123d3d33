/*
 * Builds the about page: a grade row, a version row, and a logo. The grade and version rows only
 * report SettingItem values through onItemClick and leave the action to the host. When the view is
 * created, an update check runs, and its result fills the version row's right text with either
 * "has new" or "latest". In debug builds, five logo taps within three seconds of the first tap
 * open a debug page.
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
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.upgradeimpl.RaftUpgradeManager;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.UpgradeCallback;
import com.tencent.submarine.business_debug.DebugAccessExt;
import com.tencent.submarine.commonview.LeftRightTextView;

/**
 * 独立的 关于容器页面
 * 关于、给个好评、版本号三个item
 *
 */
public class AboutFragment extends SettingItemClickFragment {
    /**
     * Counts logo taps for the debug page; it resets to 0 on the fifth tap or when the delayed
     * reset runs.
     */
    private int mClickCnt = 0;
    /**
     * Kept as a field so the asynchronous upgrade callback can update the right-hand text.
     */
    private LeftRightTextView versionView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is passed as null here too, so the layout params on the XML root are not
        // resolved against a parent.
        View view = inflater.inflate(R.layout.fragment_about, null);
        view.findViewById(R.id.lr_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                onItemClick(SettingItem.GRADE);
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        versionView = view.findViewById(R.id.lr_version);
        TextView leftView = (TextView) versionView.getLeftView();
        // The left text is the about_version string with the installed version name filled in.
        leftView.setText(StringUtils.getString(R.string.about_version, AppUtils.getAppVersionName()));
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                onItemClick(SettingItem.VERSION);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        view.findViewById(R.id.iv_logo).setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            onClickLogo();
            EventCollector.getInstance().onViewClicked(v);
        });

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //版本检查
        UpgradeCallback callback = new UpgradeCallback() {
            @Override
            public void onResult(@Nullable IUpgradeInfo info) {
                // A result can arrive with no view to update, so null views end the callback
                // quietly.
                if (versionView == null) {
                    return;
                }
                if (info == null) {
                    return;
                }
                TextView rightView = (TextView) versionView.getRightView();
                if (rightView == null) {
                    return;
                }
                // hasNewVersion picks the text, and both outcomes use the same grey colour.
                rightView.setText(info.hasNewVersion() ?
                        StringUtils.getString(R.string.about_version_has_new) : StringUtils.getString(R.string.about_version_latest));
                rightView.setTextColor(ColorUtils.getColor(R.color.color_818181));
            }
        };

        // The check runs each time the view is created, not once per fragment.
        RaftUpgradeManager.getInstance().checkUpdate(callback, false);

    }

    /**
     * The reset is scheduled only when the count is 0, so the three-second window starts at the
     * first tap. Example: taps at 0, 0.5, 1, 1.5 and 2 s open the page on the fifth tap. Four taps
     * before 3 s are cleared by the reset, and counting starts over.
     */
    private void onClickLogo() {
        if (!Config.isDebug()) {
            return;
        }
        // A reset still pending after a fifth tap only sets an already-zero count to 0 again.
        if (mClickCnt == 0) {
            HandlerUtils.postDelayed(() -> mClickCnt = 0, 3000);
        }
        mClickCnt++;
        if (mClickCnt == 5) {
            doDebugViewPage();
            mClickCnt = 0;
        }
    }

    private void doDebugViewPage() {
        Action action = new Action();
        // Builds a route to /DebugTestActivity with a ckey parameter from DebugAccessExt.genCKey,
        // then dispatches it through ActionUtils using the fragment's context.
        action.url = ActionUtils.createUrlBuilderByPath("/DebugTestActivity")
                .appendParams("ckey", DebugAccessExt.genCKey())
                .getUrl();
        ActionUtils.doAction(getContext(), action);
    }

}
