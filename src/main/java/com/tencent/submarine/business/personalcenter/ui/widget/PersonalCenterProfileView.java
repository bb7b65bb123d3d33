/*
 * Shows the signed-in account's avatar, nickname and coin count, and keeps the avatar in step with
 * login events. Every constructor inflates the layout through initView, fills the avatar once and
 * registers mLoginCallback with LoginServer. The callback is unregistered in onDetachedFromWindow.
 * Tapping the coin text opens the wallet. Tapping the avatar three times in quick succession
 * shares and uploads the log. The hosting fragment supplies the coin count through setCoins.
 */
package com.tencent.submarine.business.personalcenter.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.account.wrapper.WXAccount;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.share.ShareLogUtils;
import com.tencent.submarine.promotionevents.usergold.GoldCoinVC;

public class PersonalCenterProfileView extends RelativeLayout {
    private TXImageView mUserAvatar;
    private TextView mNickNameView;
    private TextView mCoinView;

    /**
     * The avatar and nickname are refreshed only when login succeeds with errCode 0 and when the
     * token goes overdue. Logout only resets the avatar to the default drawable and leaves the
     * nickname text as it was.
     */
    private LoginCallback mLoginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType loginType, int errCode, String errMsg, int source) {
            super.onLogin(loginType, errCode, errMsg, source);
            if (errCode == 0) {
                updateAvatar();
            }
        }

        @Override
        public void onLogout(LoginType loginType, int code) {
            super.onLogout(loginType, code);
            mUserAvatar.updateImageView(R.drawable.icon_header);
        }

        @Override
        public void onOverdue(LoginType loginType) {
            super.onOverdue(loginType);
            if (mUserAvatar != null) {
                updateAvatar();
            }
        }
    };

    /**
     * Counts avatar taps within the current three-second window and is reset to 0 by a delayed
     * task or after the third tap.
     */
    private int mClickCnt = 0;

    public PersonalCenterProfileView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalCenterProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalCenterProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoginServer.get().unRegister(mLoginCallback);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.layout_personalcenter_profile, this);
        mUserAvatar = rootView.findViewById(R.id.personalcetenr_user_avatar);
        mNickNameView = rootView.findViewById(R.id.tv_nick);
        mCoinView = rootView.findViewById(R.id.tv_coin);

        // The avatar and nickname change only while logged in with a non-null WX account.
        // Otherwise the views keep the defaults from the layout.
        updateAvatar();
        LoginServer.get().register(mLoginCallback);

        mUserAvatar.setOnClickListener((View v) -> {
            onClickAvatar();
            EventCollector.getInstance().onViewClicked(v);
        });

        mCoinView.setOnClickListener((View v) -> {
            GoldCoinVC.getInstance().openWallet(getContext());
            EventCollector.getInstance().onViewClicked(v);
        });
        VideoReportUtils.setElementId(mCoinView, "coin_entrance");
    }

    private void updateAvatar() {
        WXAccount wxAccount = AccountManager.getInstance().getWXAccount();
        if (LoginServer.get().isLogin() && wxAccount != null) {
            String userUrl = wxAccount.getHeadImgUrl();
            mUserAvatar.updateImageView(userUrl, R.drawable.icon_header);
            mNickNameView.setText(wxAccount.getNickName());
        }
    }

    public void setCoins(int coins) {
        if (mCoinView == null) {
            return;
        }
        // A positive count uses settings_coins with the number as its format argument. Zero or a
        // negative count, such as the 0 passed on failure, uses settings_coins_name.
        mCoinView.setText(StringUtils.getString(coins > 0 ? R.string.settings_coins : R.string.settings_coins_name,
                Integer.valueOf(coins)));
    }

    /**
     * The first tap schedules a reset 3000 ms later. For example, taps at 0 s, 1 s and 2 s raise
     * the count to 1, 2 and 3. The third tap shares the log when the context is an Activity, then
     * sets the count back to 0. If the reset runs before the third tap, the sequence starts over.
     */
    private void onClickAvatar() {
        if (mClickCnt == 0) {
            HandlerUtils.postDelayed(() -> mClickCnt = 0, 3000);
        }
        mClickCnt++;
        if (mClickCnt == 3) {
            if (getContext() instanceof Activity) {
                ShareLogUtils.shareAndUploadLog((Activity) getContext());
            }
            mClickCnt = 0;
        }
    }

}
