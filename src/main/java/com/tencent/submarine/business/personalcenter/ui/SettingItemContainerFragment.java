package com.tencent.submarine.business.personalcenter.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.business.qualityreport.QualityReport;

import java.util.HashMap;
import java.util.Map;

/**
 * A settings page that holds other settings pages in one of its views (getFragmentContainerRes) and
 * handles their clicks.
 */
public abstract class SettingItemContainerFragment extends SettingItemClickFragment {
    private static final String EVENT_RESOURCE_NOT_FOUND = "setting_resource_id_not_found";

    protected ContainerItemClickListener containerItemClickListener = new ContainerItemClickListener();

    /**
     * Passes the clicks of the pages inside to handleItemClick.
     */
    protected class ContainerItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(SettingItem item) {
            handleItemClick(item);
        }
    }

    protected abstract int getFragmentContainerRes();

    protected void handleItemClick(SettingItem item) {
    }

    protected boolean supportAnim() {
        return false;
    }

    protected String getErrorEventScene() {
        return "cant_find_setting_container_id_resource";
    }

    protected void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, supportAnim());
    }

    protected void replaceFragment(Fragment fragment, boolean anim) {
        if (fragment == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        if (anim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(getFragmentContainerRes(), fragment).commitAllowingStateLoss();
    }

    /**
     * True when this page's view has no view to hold the pages inside.
     */
    protected boolean checkFindViewByIdNotFound() {
        View view = getView();
        return view == null || view.findViewById(getFragmentContainerRes()) == null;
    }

    protected void reportResourceIdNotFound() {
        Map<String, String> params = new HashMap<>();
        params.put("scene", getErrorEventScene());
        QualityReport.reportQualityEvent(EVENT_RESOURCE_NOT_FOUND, params);
    }

    /**
     * Without its container the page can show nothing: the settings page is shown again.
     */
    protected void handlerResourceIdNotFound() {
        finish();
    }
}
