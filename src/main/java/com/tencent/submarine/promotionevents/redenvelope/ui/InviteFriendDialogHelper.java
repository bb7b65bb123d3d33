/*
 * Shows a full-screen invite-friend dialog for an activity and handles its two buttons.
 * showInviteFriendDialog queues a pending task with the global dialog center. That task later
 * calls createSafeDialog to inflate the layout, tag it for reporting by sourceType, build and show
 * the dialog, wire the buttons and fade the content in. Close records a rejection. The invite
 * button records an invitation, dismisses the dialog and opens the configured invite page in an H5
 * activity, logging in first if needed. mDialog is set only once the queued task runs.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.util.InviteFriendCircleHelper;

public class InviteFriendDialogHelper {

    private static final String TAG = "InviteFriendDialogHelper";
    private final Activity mActivity;
    private CommonDialog mDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Only the values 1 and 2 get page and element ids for reporting; other values still show the
     * dialog, untagged.
     */
    private int sourceType;

    /**
     * Fade-in length in milliseconds.
     */
    private static final long GRADIENT_DURATION = 267L;

    public InviteFriendDialogHelper(@NonNull Activity activity, int sourceType) {
        this.mActivity = activity;
        this.sourceType = sourceType;
    }

    /**
     * Affects dialogs created later and also click handlers already installed, because the lambdas
     * read this field at click time.
     */
    public void updateSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * Returns without queuing when the activity is finishing or this helper's dialog is visible.
     * isShowing reflects only a dialog the queued task has already created.
     */
    public void showInviteFriendDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            QQLiveLog.i(TAG, "showInviteFriendDialog activity finishing");
            return;
        }
        if (isShowing()) {
            QQLiveLog.i(TAG, "showInviteFriendDialog, dialog isShowing");
            return;
        }
        QQLiveLog.i(TAG, "showInviteFriendDialog sourceType: " + sourceType);
        GlobalDialogCenter.getInstance().post(mActivity, new DialogPendingTask(GlobalDialogPriority.PRIORITY_COMMON) {
            @Override
            public SafeDialog onShow() {
                return createSafeDialog();
            }
        });
    }

    /**
     * Called by the dialog center when the queued task is shown. The layout is inflated anew on
     * each call, so every dialog gets its own views.
     */
    protected CommonDialog createSafeDialog() {
        View view = getContentView();
        if (1 == sourceType) {
            VideoReportUtils.setPageId(view, "page_invite_friend");
        } else if (2 == sourceType) {
            VideoReportUtils.setPageId(view, "page_stay_friend");
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);
        builder.setPriority(GlobalDialogPriority.PRIORITY_COMMON).setContentBackgroundColor(R.color.transparent).
                setRootBackground(R.color.transparent).setOnDismissListener(mOnDismissListener).
                setFullScreen(true).setImmersive(true).setIsKeep(true).setDialogSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT).
                setCustomView(view);
        mDialog = builder.show();
        // With a null window the dialog is returned without click handlers or fade. A failure
        // while styling the window is only logged, and setup continues.
        Window window = mDialog.getWindow();
        if (window == null) {
            return mDialog;
        }
        try {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            QQLiveLog.i(TAG, "createSafeDialog error:" + e.toString());
        }
        initClickListener(view);
        if (view != null) {
            showGradientAnimation(view);
        }

        return mDialog;
    }

    /**
     * Passes null because the button handlers have no DialogInterface to give, so listeners must
     * accept a null argument.
     */
    private void callbackDismissWithoutDialog() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        }
    }

    public View getContentView() {
        // Inflated with a null parent, so the XML root's layout parameters are not applied; the
        // dialog size is set explicitly by the builder and window instead.
        @SuppressLint("InflateParams") View mContentView = Utils.getInflater().inflate(R.layout.dialog_invite_friend_layout, null);
        return mContentView;
    }

    /**
     * Needs mDialog to be set, so it must run after builder.show().
     */
    protected void initClickListener(View view) {
        if (mDialog == null || view == null) {
            QQLiveLog.i(TAG, "initClickListener params null");
            return;
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QQLiveLog.i(TAG, "DismissListener onDismiss");
            }
        });
        View closeView = view.findViewById(R.id.iv_invite_friend_close);
        // Records a rejection for the current sourceType before dismissing; the click is always
        // reported to the event collector.
        closeView.setOnClickListener(view1 -> {
            InviteFriendCircleHelper.getInstance().rejectInviteFriend(sourceType);
            onDismiss();
            QQLiveLog.i(TAG, "closeView click");
            EventCollector.getInstance().onViewClicked(view1);
        });
        ImageView inviteFriendIv = view.findViewById(R.id.iv_invite_friend_icon);
        // Rapid repeat taps are dropped by TimeUtils.isFastClick, but every tap, dropped or not,
        // is still reported to the event collector.
        inviteFriendIv.setOnClickListener(view1 -> {
            if (!TimeUtils.isFastClick()) {
                InviteFriendCircleHelper.getInstance().inviteFriend(sourceType);
                onDismiss();
                handleInviteFriendClick();
                QQLiveLog.i(TAG, "inviteFriendIv click");
            }
            EventCollector.getInstance().onViewClicked(view1);
        });


        if (sourceType == 1 || sourceType == 2) {
            VideoReportUtils.setElementId(closeView, "quit");
            VideoReportUtils.setElementId(inviteFriendIv, "invite_btn");
        }
        // Gives the close button initial focus, including in touch mode.
        closeView.setFocusable(true);
        closeView.setFocusableInTouchMode(true);
        closeView.requestFocus();
        closeView.requestFocusFromTouch();
    }

    /**
     * Notifies the external dismiss listener first, then dismisses only a visible dialog, so the
     * listener fires even if the dialog is already gone.
     */
    protected void onDismiss() {
        QQLiveLog.i(TAG, "onDismiss");
        callbackDismissWithoutDialog();
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * When logged out, starts a login with scene 11 and registers a callback. A successful login
     * in scene 11 unregisters it and continues the invite, and a cancel also unregisters it. A
     * failed login returns early and leaves the callback registered.
     */
    private void handleInviteFriendClick() {
        if (!LoginServer.get().isLogin()) {
            LoginServer.get().doLogin(mActivity, "", 11);
            LoginServer.get().register(new LoginCallback() {
                @Override
                public void onLogin(LoginType loginType, int errCode, String errMsg, int scene) {
                    super.onLogin(loginType, errCode, errMsg, scene);
                    if (errCode != 0) {
                        QQLiveLog.i(TAG, "handleInviteFriendClick login error: " + errCode + ", errMsg: " + errMsg);
                        return;
                    }
                    // only continue for the login started by the invite flow
                    if (scene == 11) {
                        LoginServer.get().unRegister(this);
                        doInviteFriendAction();
                    }
                }

                @Override
                public void onCancel(LoginType loginType) {
                    LoginServer.get().unRegister(this);
                }
            });
        } else {
            doInviteFriendAction();
        }
    }

    /**
     * Stops if the activity was closed, for example while a login was pending.
     */
    private void doInviteFriendAction() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String distributionUrl = TabManagerHelper.getConfigString("fission_friends_url");
        if (StringUtils.isEmpty(distributionUrl)) {
            QQLiveLog.e(TAG, "handleInviteFriendClick url null");
            return;
        }
        // Adds the display flags with the right separator: a value like page gives
        // page?hidetitlebar=1&hidestatusbar=1&ovscroll=0, while page?a=1 gives
        // page?a=1&hidetitlebar=1&....
        String url = distributionUrl + (distributionUrl.contains("?") ? "&" : "?");
        url += "hidetitlebar=1&hidestatusbar=1&ovscroll=0";
        Action action = new Action();
        // The full H5 address is passed as the url parameter of an internal route to
        // H5CommonActivity.
        action.url = ActionUtils.createUrlBuilderByPath("H5CommonActivity").appendParams("url", url).getUrl();
        ActionUtils.doAction(mActivity, action);
    }


    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void showGradientAnimation(@NonNull View view) {
        // Fades the content from fully transparent to opaque over GRADIENT_DURATION along a cubic
        // curve with control points (0.37, 0) and (0.63, 0).
        PathInterpolator pathInterpolator = new PathInterpolator(0.37f, 0f, 0.63f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setInterpolator(pathInterpolator);
        animator.setDuration(GRADIENT_DURATION).start();
    }
}
