/*
 * Hosts the settings screens in one container view: it starts on the root SettingsFragment and, on
 * SettingItem clicks, swaps in sub-pages with replaceFragment. Those sub-pages are about, privacy
 * settings, personalized recommendation, carrier pages and web protocol pages. Most sub-pages
 * receive the shared containerItemClickListener, and handleItemClick maps each SettingItem to the
 * page or action it opens. About, privacy-setting and personalized-recommendation pages are
 * created once and reused, while web and carrier pages are rebuilt with a fresh argument Bundle on
 * every open. Cache clearing deletes caches on an IO thread and posts the UI result back after a
 * delay. An "itemName" intent extra can jump straight to a carrier page when the view is created.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.basicapi.utils.tips.ToastView;
import com.tencent.submarine.basic.component.ui.loading.RoundLoadingView;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.DialogHelper;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.business.personalcenter.utils.FeedbackHelper;
import com.tencent.submarine.business.proxy.IPersonalCenterApi;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.carrier.carrierimpl.CarrierUtils;
import com.tencent.submarine.configurator.ConfigHelper;

public class SettingsContainerFragment extends SettingItemContainerFragment {

    private static final String TAG = "SettingsContainerFragment";
    /**
     * Root page, created in onCreateView and shown again for BACK_TO_SETTINGS; the cache-clear
     * result is applied only while this is non-null.
     */
    private SettingsFragment settingsFragment;
    /**
     * Created lazily on the first About click and reused afterwards; until then BACK_TO_ABOUT has
     * no page to return to.
     */
    private AboutContainerFragment aboutContainerFragment;
    /**
     * Replaced by a new instance on every protocol page open, so it always refers to the most
     * recent web page.
     */
    private SettingsWebFragment settingsWebFragment;
    private PrivacySettingContainerFragment privacySettingContainerFragment;
    private PersonalizedRecommendationContainerFragment personalizedRecommendationContainerFragment;
    /**
     * Null until a carrier page is opened, then replaced by a new instance on each open.
     */
    private CarrierContainerFragment carrierContainerFragment;

    /**
     * Passed to the root page so its visibility changes reach onSettingsPageStateChanged, which
     * subclasses override.
     */
    private final SettingsFragment.OnSettingsPageStateCallback callback = (isShowing) -> {
        // 设置页面状态变化回调
        onSettingsPageStateChanged(isShowing);
    };

    /**
     * Content of the loading dialog shown while the cache is cleared: wrap-content size, tips text
     * and a dark rounded background.
     */
    private View getLoadingView(String tipsText) {
        RoundLoadingView loadingView = new RoundLoadingView(getContext());
        loadingView.setEndTips(tipsText);
        loadingView.setBackground(getResources().getDrawable(R.drawable.shape_black_90_radius_6_bg));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingView.setLayoutParams(layoutParams);

        return loadingView;
    }

    /**
     * View shown as the toast once clearing is done, with a success icon and fixed success text.
     */
    private View getClearCacheCompletedToastView() {
        ToastView toastView = new ToastView(getContext());
        toastView.setToastIcon(getResources().getDrawable(R.drawable.success_icon));
        toastView.setToastTips("清除成功");
        return toastView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), null);

        // The root page gets the callback here so it can report when it is shown or hidden.
        settingsFragment = new SettingsFragment(callback);

        // Must exist before openItemSelected, because a carrier page opened from there is handed
        // this same listener.
        containerItemClickListener = new ContainerItemClickListener();
        settingsFragment.setOnItemClickListener(containerItemClickListener);
        // 默认展示设置页面
        replaceFragment(settingsFragment);

        // Runs after the root page is placed, so a matching intent extra replaces it straight away
        // with a carrier page.
        openItemSelected();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Every URL-based handler below returns without opening anything when this lookup yields null.
     */
    private IPersonalCenterApi getPersonalCenterApi() {
        return ProxyContainer.get(IPersonalCenterApi.class);
    }

    @Override
    protected int getFragmentContainerRes() {
        return R.id.fl_settings_container;
    }

    /**
     * Empty here; subclasses override it to react to the root page being shown or hidden.
     */
    protected void onSettingsPageStateChanged(boolean isShowing) {

    }

    protected int getLayoutRes() {
        return R.layout.fragment_settings_container;
    }

    /**
     * Checks run in order and most matching branches return. BACK_TO_ABOUT with no about page yet
     * created does nothing in its branch and continues to the remaining comparisons.
     */
    @Override
    protected void handleItemClick(final SettingItem settingItem) {
        if (SettingItem.ABOUT.equals(settingItem)) {
            onAboutClick();
            return;
        }
        if (SettingItem.PROTOCOL_SERVICE.equals(settingItem)) {
            onProtocolServiceClick();
            return;
        }
        if (SettingItem.PRIVACY_INTRODUCTION.equals(settingItem)) {
            onPrivacyIntroductionClick();
            return;
        }
        if (SettingItem.PROTOCOL_COMPLAINT.equals(settingItem)) {
            onProtocolComplaintClick();
            return;
        }
        if (SettingItem.PROTOCOL_REPORT.equals(settingItem)) {
            onProtocolReportClick();
            return;
        }
        if (SettingItem.USERINFO_LIST.equals(settingItem)) {
            onUserInfoListClick();
            return;
        }
        if (SettingItem.BACK_TO_SETTINGS.equals(settingItem)) {
            // Goes back to the same root instance rather than a new one, so its state is kept.
            replaceFragment(settingsFragment);
            return;
        }
        if (SettingItem.BACK_TO_ABOUT.equals(settingItem)) {
            if (aboutContainerFragment != null) {
                aboutContainerFragment.onAboutClick();
                return;
            }
        }
        if (SettingItem.AI_SEE.equals(settingItem)) {
            onAiSeeClick();
            return;
        }
        if (SettingItem.CACHE_CLEAR.equals(settingItem)) {
            clearCache();
            return;
        }
        if (SettingItem.PRIVACY_SETTING.equals(settingItem)) {
            onPrivacySettingClick();
            return;
        }
        if (SettingItem.CARRIER_APPLY.equals(settingItem)) {
            onCarrierApplyClick();
            return;
        }
        if (SettingItem.CARRIER_ACTIVATE.equals(settingItem)) {
            onCarrierActivateClick();
            return;
        }
        if (SettingItem.PROTOCOL_PRIVACY.equals(settingItem)) {
            onProtocolPrivacyClick();
        }
        if (SettingItem.THIRD_PARTY_INFORMATION.equals(settingItem)) {
            onThirdPartyInformationSharingChecklistClick();
        }
        if (SettingItem.PERSONALIZED_RECOMMENDATION.equals(settingItem)) {
            onPersonalizedRecommendationItemClick();
        }
    }

    public void showRootSettingFragment() {
        replaceFragment(settingsFragment);
    }

    /**
     * Compares by identity with whatever the parent fragment manager holds in the container; a
     * null target matches only when the container is empty.
     */
    private boolean isShowingTargetFragment(Fragment targetFragment) {
        return getParentFragmentManager().findFragmentById(getFragmentContainerRes()) == targetFragment;
    }

    public boolean isShowingRootSettingsFragment() {
        return isShowingTargetFragment(settingsFragment);
    }

    /**
     * Since each carrier open creates a new instance, only the most recently opened carrier page
     * counts.
     */
    public boolean isShowingCarrierFragment() {
        return isShowingTargetFragment(carrierContainerFragment);
    }

    /**
     * Same pattern as the other URL handlers: fetch the API, give up if it is missing, then open a
     * web page with its URL and a localized title.
     */
    private void onUserInfoListClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getUserInfoListUrl(), StringUtils.getString(R.string.privacy_userinfo_list));
    }

    private void onProtocolReportClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getReportContentUrl(), StringUtils.getString(R.string.about_protocol_report));
    }

    public void onProtocolComplaintClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getComplaintContentUrl(), StringUtils.getString(R.string.about_protocol_complaint));
    }


    private void onPrivacyIntroductionClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getPrivacyIntroductionUrl(), StringUtils.getString(R.string.privacy_introduction));
    }

    public void onProtocolServiceClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getServiceContentUrl(), StringUtils.getString(R.string.about_protocol_service));
    }

    /**
     * The page is reused, but the listener is set again on each open.
     */
    public void onPrivacySettingClick() {
        if (privacySettingContainerFragment == null) {
            privacySettingContainerFragment = new PrivacySettingContainerFragment();
        }
        privacySettingContainerFragment.setOnItemClickListener(containerItemClickListener);
        replaceFragment(privacySettingContainerFragment);
    }

    /**
     * Unlike the other sub-pages, this one is not given the container click listener here.
     */
    public void onPersonalizedRecommendationItemClick() {
        if (personalizedRecommendationContainerFragment == null) {
            personalizedRecommendationContainerFragment = new PersonalizedRecommendationContainerFragment();
        }
        replaceFragment(personalizedRecommendationContainerFragment);
    }

    public void onCarrierApplyClick() {
        String title = StringUtils.getString(R.string.carrier_apply);
        // The fixed key is passed as the "carrier_item" argument of the new carrier page.
        showCarrierFragment("CARRIER_APPLY", title);
    }

    public void onCarrierActivateClick() {
        String title = StringUtils.getString(R.string.carrier_activate);
        showCarrierFragment("CARRIER_ACTIVATE", title);
    }

    private void onAboutClick() {
        if (aboutContainerFragment == null) {
            aboutContainerFragment = new AboutContainerFragment();
        }
        aboutContainerFragment.setOnItemClickListener(containerItemClickListener);
        replaceFragment(aboutContainerFragment);
    }

    /**
     * Opens feedback outside this container, and only while the fragment has a context.
     */
    private void onAiSeeClick() {
        Context context = getContext();
        if (context != null) {
            FeedbackHelper.INSTANCE.jumpToFeedbackDefault(context);
        }
    }

    public void onProtocolPrivacyClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getPrivacyContentUrl(), StringUtils.getString(R.string.about_protocol_privacy));
        // Recorded only after the page is opened; nothing is stored when the API is missing.
        ConfigHelper.getInstance().getSettingsConfig().putHasAccessedToPrivacyProtocolBool(true);
    }

    public void onThirdPartyInformationSharingChecklistClick() {
        IPersonalCenterApi personalCenterApi = getPersonalCenterApi();
        if (personalCenterApi == null) {
            return;
        }
        showProtocolFragment(personalCenterApi.getThirdPartyInformationSharingChecklistUrl(),
                StringUtils.getString(R.string.privacy_third_party_information_sharing_checklist));
        // As with the privacy protocol, the access flag is stored only when the API was available.
        ConfigHelper.getInstance().getSettingsConfig().putHasAccessedToThirdPartyChecklistBool(true);
    }

    public void clearCache() {
        // 加个loadingView
        DialogHelper.showLoadingDlg(getActivity(), getLoadingView(getString(R.string.cache_clear_tips)), false);
        // The cache directory, Fresco disk caches and watch records are all removed off the main
        // thread.
        SubmarineThreadManager.getInstance().execIo(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFiles(FileUtil.getCacheDir());
                // 清除Fresco磁盘缓存
                Fresco.getImagePipeline().clearDiskCaches();
                // 清除个人中心播放历史
                ConfigHelper.getInstance().getWatchRecordConfig().removeGroup();

                // The result is reported one second after the deletion finishes. Both the dialog
                // and the toast are handled only while settingsFragment exists and this fragment
                // is still added.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (settingsFragment != null && isAdded()) {
                            settingsFragment.setCacheClearDoneText();
                            DialogHelper.hideLoadingDlg();
                            // The toast is centred in this fragment's view, with 3000 as its
                            // duration argument.
                            ToastHelper.showToastViewInView(getView(), getClearCacheCompletedToastView(),
                                    Gravity.CENTER, 3000);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Reads the "itemName" extra of the hosting activity's intent. Only two fixed names are
     * recognised, one for the activate page and one for the apply page. Each opens only when the
     * carrier switch is on, and any other or missing name leaves the root page in place.
     */
    private void openItemSelected() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            String itemName = getActivity().getIntent().getStringExtra("itemName");
            if (itemName != null && !TextUtils.isEmpty(itemName)) {
                // The switch is read once and used for both names.
                boolean carrierSwitch = CarrierUtils.getCarrierSwitch();
                if ("联通王卡激活".equals(itemName)) {
                    if (carrierSwitch) {
                        onCarrierActivateClick();
                        QQLiveLog.d(TAG, "open carrier activate h5");
                    }
                } else if ("联通王卡免流服务".equals(itemName)) {
                    if (carrierSwitch) {
                        onCarrierApplyClick();
                        QQLiveLog.d(TAG, "open carrier apply h5");
                    }
                }
            }
        }
    }

    /**
     * Always builds a new carrier page, overwriting the field, with "carrier_item" and "title"
     * arguments.
     */
    private void showCarrierFragment(String carrierItem, String title) {
        carrierContainerFragment = new CarrierContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("carrier_item", carrierItem);
        bundle.putString("title", title);
        carrierContainerFragment.setArguments(bundle);
        carrierContainerFragment.setOnItemClickListener(containerItemClickListener);
        replaceFragment(carrierContainerFragment);
    }

    /**
     * Each call builds a new web page with "url" and "title" arguments. The webTitleStyle key is
     * not set here, so SettingsWebFragment shows its title bar.
     */
    protected void showProtocolFragment(String url, String title) {
        settingsWebFragment = new SettingsWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        settingsWebFragment.setArguments(bundle);
        settingsWebFragment.setOnItemClickListener(containerItemClickListener);
        replaceFragment(settingsWebFragment);
    }
}
