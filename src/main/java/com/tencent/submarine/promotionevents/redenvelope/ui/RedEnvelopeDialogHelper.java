/*
 * Shows a full-screen red envelope dialog over the given activity by posting a pending task to the
 * global dialog center, which builds the dialog when that task runs. The inflated content wires
 * the right-hand panel's events back into this helper: closing, error dialogs, opening a web page,
 * tips, and passing a ready callback on to the left panel. A login callback is registered each
 * time the dialog is built and unregistered on dismiss. A canceled login of any type closes the
 * dialog, and a canceled WX login also shows a retain dialog. When no dialog can be shown, the
 * dismiss listener is called at once with a null dialog.
 */
package com.tencent.submarine.promotionevents.redenvelope.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.utils.tips.TipsUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.SubmarineCommonDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.framework.utils.DialogUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.loginimpl.ui.RetainDialog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.redenvelope.model.RedEnvelopeRequestError;
import com.tencent.submarine.promotionevents.redenvelope.ui.widget.RedEnvelopeLeftView;
import com.tencent.submarine.promotionevents.redenvelope.ui.widget.RedEnvelopeRightView;

public class RedEnvelopeDialogHelper {

    private static final String TAG = "RedEnvelopeDialogHelper";

    /**
     * Integer arithmetic gives 45000 / 168, which truncates to 267 milliseconds for the fade-in.
     */
    private static final long GRADIENT_DURATION = 45 * 1000 / 168;
    private final Activity mActivity;
    /**
     * Set only inside the posted task's onShow, so it stays null until the dialog center runs the
     * task; isShowing and onDismiss both depend on it.
     */
    private CommonDialog mDialog;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Replaced on every show; the login callback reads it when a WX login is canceled.
     */
    private RetainDialog retainDialog;
    /**
     * Holds the content view from the most recent show; tips and the fade-in animation are drawn
     * on it.
     */
    private View mContentView;

    public RedEnvelopeDialogHelper(Activity context) {
        mActivity = context;
    }

    /**
     * The listener also runs with a null dialog when showRedEnvelope bails out early or when
     * onDismiss finds no dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        QQLiveLog.i(TAG, "setOnDismissListener");
    }

    public void showRedEnvelope() {
        // A missing or finishing activity cannot host a dialog, so the caller is told it was
        // dismissed right away.
        if (mActivity == null || mActivity.isFinishing()) {
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog activity is null or finishing");
            callbackDismissWithoutDialog();
            return;
        }
        // A second call while the dialog is visible does not stack another dialog; it only fires
        // the dismiss listener with null.
        if (isShowing()) {
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog , dialog isShowing");
            callbackDismissWithoutDialog();
            return;
        }
        QQLiveLog.i(TAG, "showRedEnvelope");
        // The dialog center decides when onShow runs, based on this priority and on any other
        // dialogs it holds.
        DialogPendingTask task = new DialogPendingTask(GlobalDialogPriority.PRIORITY_REDENVELOPE) {
            @Override
            public SafeDialog onShow() {
                // A new retain dialog and login registration are made per show. The registration
                // is removed when the dialog is dismissed.
                retainDialog = new RetainDialog(mActivity);
                LoginServer.get().register(loginCallback);

                CommonDialog.Builder builder = new CommonDialog.Builder(mActivity);

                View contentView = getContentView();
                VideoReportUtils.setPageId(contentView, "page_new_user_reward");

                mContentView = contentView;

                builder.setPriority(GlobalDialogPriority.PRIORITY_REDENVELOPE)
                        .setContentBackgroundColor(R.color.transparent)
                        .setRootBackground(R.color.transparent)
                        .setOnDismissListener(d -> {
                            // Unregisters the same callback instance that onShow registered, so
                            // login events stop reaching a closed dialog.
                            LoginServer.get().unRegister(loginCallback);
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onDismiss(d);
                            }
                        })
                        .setFullScreen(true)
                        .setImmersive(true)
                        .setIsKeep(true)
                        .setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .setCustomView(contentView);

                // The dialog must exist before its window can be styled. If the window is null,
                // the method returns without styling it and without wiring the close button.
                CommonDialog dialog = builder.show();
                Window window = dialog.getWindow();

                // Stored before initClickListener runs, because that method returns early while
                // mDialog is null.
                mDialog = dialog;

                if (window == null) {
                    return dialog;
                }

                // Window styling failures are only logged, so the close button is still wired
                // below.
                try {
                    window.setBackgroundDrawableResource(R.color.transparent);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                } catch (Exception e) {
                    QQLiveLog.i(TAG, "showRedEnvelope() get error : " + e.toString());
                }

                initClickListener(contentView);

                return dialog;
            }
        };
        GlobalDialogCenter.getInstance().post(mActivity, task);
        // mContentView is set only inside onShow. The fade therefore runs here only if onShow has
        // already run by this point, or else on a view left over from an earlier show.
        if (mContentView != null) {
            showGradientAnimation(mContentView);
        }
    }

    private void callbackDismissWithoutDialog() {
        if (mOnDismissListener != null) {
            // A null argument tells the listener that no dialog instance was involved.
            mOnDismissListener.onDismiss(null);
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog");
        }
    }

    public View getContentView() {
        // Inflated fresh on each call with no parent, so every show gets new panels and new
        // callbacks.
        View view = Utils.getInflater().inflate(R.layout.dialog_redenvelope, null);

        RedEnvelopeLeftView leftView = view.findViewById(R.id.fl_redenvelope_content_left);
        RedEnvelopeRightView rightView = view.findViewById(R.id.rv_redenvelope_content_right);
        // Each right-panel event is forwarded to this helper. The ready callback is handed to the
        // left panel found in the same inflated view.
        rightView.setDialogDismissCallback(new RedEnvelopeRightView.RightViewEventCallback() {
            @Override
            public void onDismiss() {
                RedEnvelopeDialogHelper.this.onDismiss();
            }

            @Override
            public void showErrMsgDialog(String message, boolean dialogClick) {
                RedEnvelopeDialogHelper.this.showErrMsgDialog(message, dialogClick);
            }

            @Override
            public void doAction(String link) {
                RedEnvelopeDialogHelper.this.doAction(link);
            }

            @Override
            public void setLeftViewReadyCallback(RedEnvelopeLeftView.LeftViewReadyCallback leftViewReadyCallback) {
                // Skipped if the layout has no left panel, so the right panel's callback is simply
                // not delivered.
                if (leftView != null) {
                    leftView.setLeftViewReadyCallback(leftViewReadyCallback);
                }
            }

            @Override
            public void showTips(@NonNull String msg) {
                RedEnvelopeDialogHelper.this.showTips(msg);
            }
        });

        return view;
    }

    private void initClickListener(View contentView) {
        QQLiveLog.i(TAG, "initClickListener");
        // Runs only after a dialog exists, because the close action depends on mDialog.
        if (mDialog == null || contentView == null) {
            return;
        }

        View closeImageView = contentView.findViewById(R.id.iv_redenvelope_close);
        // The close button dismisses the dialog and reports the click to the event collector.
        closeImageView.setOnClickListener(v -> {
            onDismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
        VideoReportUtils.setElementId(closeImageView, "quit_btn");
        VideoReportUtils.setElementExposureReportFirst(closeImageView);
        closeImageView.setFocusable(true);
        closeImageView.setFocusableInTouchMode(true);
        // Focus is moved to the close button so it can take focus as soon as the dialog opens.
        closeImageView.requestFocus();
        closeImageView.requestFocusFromTouch();
    }

    /**
     * Closes the dialog if one exists, which notifies the listener, otherwise notifies the
     * listener directly, then drops the login callback.
     */
    private void onDismiss() {
        QQLiveLog.i(TAG, "onDismiss");
        if (mDialog != null) {
            mDialog.dismiss();
        } else {
            callbackDismissWithoutDialog();
        }
        // Also covers the no-dialog path, where the builder's dismiss listener never runs to
        // unregister it.
        LoginServer.get().unRegister(loginCallback);
    }

    /**
     * One instance per helper, so register and unRegister always refer to the same object.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onCancel(LoginType loginType) {
            super.onCancel(loginType);
            // Any canceled login closes the red envelope first. Only a WX cancel then shows the
            // retain dialog from the latest show.
            onDismiss();
            if (LoginType.WX.equals(loginType)) {
                DialogUtils.showDialog(retainDialog);
            }
        }
    };

    private void doAction(String link) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Action action = new Action();
        // Routes to the H5CommonActivity path with the link as the url parameter and hidetitlebar
        // set to 1.
        action.url = ActionUtils.createUrlBuilderByPath("H5CommonActivity").appendParams("url", link).appendParams("hidetitlebar", "1").getUrl();
        ActionUtils.doAction(mActivity, action);
    }

    private void showErrMsgDialog(String errMsg, boolean callBack) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // A null message falls back to the default request error text.
        String dialogMsg = errMsg == null ? RedEnvelopeRequestError.ERROR_DEFAULT.getMessage() : errMsg;
        SubmarineCommonDialog errDialog = new SubmarineCommonDialog(mActivity, (dialog, which) -> {
            QQLiveLog.i(TAG, "errDialog onCallback");
            // The single button closes only this error dialog, not the red envelope.
            dialog.dismiss();
        });

        errDialog.setTitle(dialogMsg);
        errDialog.setCenterText(StringUtils.getString(R.string.str_knew));
        errDialog.show();

        // When callBack is true, the red envelope is closed right after the error dialog is shown.
        if (callBack) {
            onDismiss();
        }
    }


    private void showTips(@NonNull String msg) {
        // Posted through the handler and skipped if nothing has been shown. The cast requires the
        // content root to be a ViewGroup.
        HandlerUtils.post(() -> {
            if (mContentView == null) {
                return;
            }
            TipsUtils.showPurePlayerTips((ViewGroup) mContentView, msg);
        });
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private void showGradientAnimation(@NonNull View animView) {
        // The control points (0.37, 0) and (0.63, 0) give y = t³ at curve parameter t, and x = 0.5
        // at t = 0.5. At half the duration, alpha is therefore 0.125, and most of the fade happens
        // near the end.
        PathInterpolator linearInterpolator = new PathInterpolator(0.37f, 0f, 0.63f, 0f);
        ObjectAnimator coverAlpha = ObjectAnimator.ofFloat(animView, "alpha", 0f, 1f);
        coverAlpha.setInterpolator(linearInterpolator);
        coverAlpha.setDuration(GRADIENT_DURATION)
                .start();
    }
}
