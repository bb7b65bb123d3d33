/*
 * Shows the profile panel of the personal center and refreshes its coin count each time the
 * fragment resumes. onCreate builds the one UserProfileRequester that the fragment uses, and
 * onCreateView inflates the profile view and registers it with the view-report collector. onResume
 * installs a fresh callback on that requester and sends a request. The callback hands each result
 * to HandlerUtils.post, and the posted runnable writes the coin amount into the view, or zero on
 * failure. The requester must exist before onResume, and onCreate runs first in the fragment
 * lifecycle, so it does.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.profile.UserProfile;
import com.tencent.submarine.business.personalcenter.profile.UserProfileRequester;
import com.tencent.submarine.business.personalcenter.ui.widget.PersonalCenterProfileView;

public class PersonalCenterProfileFragment extends CommonFragment {
    private static final String TAG = "PersonalCenterProfileFragment";

    // Views
    private PersonalCenterProfileView rootView;

    // Data
    private UserProfileRequester userProfileRequester;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 数据请求器初始化
        userProfileRequester = new UserProfileRequester();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the root of the layout to be a PersonalCenterProfileView, or it throws
        // ClassCastException. attachToRoot is false because the fragment manager adds the returned
        // view to the container itself.
        rootView = (PersonalCenterProfileView) inflater.inflate(R.layout.fragment_personalcenter_profile, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    private void requestCoinAmount() {
        QQLiveLog.d(TAG, "requestCoinAmount");
        userProfileRequester.setOnProfileCallback(new UserProfileRequester.OnProfileCallback() {
            @Override
            public void onSuccess(final UserProfile userProfile) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the profile is null the coin text keeps its previous value rather
                        // than being reset.
                        if (userProfile != null) {
                            rootView.setCoins(userProfile.getCoinAmount());
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // Zero makes setCoins pick the string without an amount, so a failed
                        // request shows the plain coin label.
                        rootView.setCoins(0);
                    }
                });
            }
        });
        userProfileRequester.sendRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestCoinAmount();
    }
}
