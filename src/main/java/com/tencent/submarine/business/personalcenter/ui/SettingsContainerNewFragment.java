/*
 * Settings container variant that uses its own layout and turns on supportAnim. It also ties the
 * activity title bar to the root settings page: under PersonalCenterNewActivity the title is shown
 * while that page is showing and hidden otherwise. Under any other activity the title calls do
 * nothing.
 */
package com.tencent.submarine.business.personalcenter.ui;

import com.tencent.submarine.business.personalcenter.R;

public class SettingsContainerNewFragment extends SettingsContainerFragment {

    @Override
    protected int getFragmentContainerRes() {
        return R.id.fl_settings_container;
    }

    @Override
    protected void onSettingsPageStateChanged(boolean isShowing) {
        // Runs the parent's empty hook first, then toggles the title.
        super.onSettingsPageStateChanged(isShowing);
        if (isShowing){
            showTitle();
        }else {
            hideTitle();
        }
    }

    private void hideTitle() {
        if (getActivity() instanceof PersonalCenterNewActivity) {
            ((PersonalCenterNewActivity) getActivity()).hideTitle();
        }
    }

    private void showTitle() {
        if (getActivity() instanceof PersonalCenterNewActivity) {
            ((PersonalCenterNewActivity) getActivity()).showTitle();
        }
    }

    @Override
    protected boolean supportAnim() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_settings;
    }
}
