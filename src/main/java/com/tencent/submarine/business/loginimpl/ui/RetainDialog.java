/*
 * Shows a centred dialog, 280dp wide, that offers another WeChat login after one was cancelled.
 * The demonstration image and the WeChat button share a listener that starts a WeChat login from
 * the top activity with source 8, while the close button only dismisses. A login callback
 * registered in initView dismisses the dialog when any login result arrives, and onDismiss
 * unregisters it. A back press is reported as a quit event but is otherwise left to the dialog's
 * normal handling.
 */
package com.tencent.submarine.business.loginimpl.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.helper.DimenHelper;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.component.ui.BaseDialog;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.framework.utils.DialogUtils;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.R;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.business.report.VideoReportUtils;

import java.util.HashMap;
import java.util.Map;

public class RetainDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {


    private View mCloseView;
    private ImageView mDemonstrationView;
    private View mWXLoginView;
    private View mRootView;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RetainDialog(Activity context) {
        super(context, R.style.ResFullScreenDialogFadeInFadeOut);
        final Window window = getWindow();
        // Without a window nothing is inflated, and mRootView stays null.
        if (window == null) {
            return;
        }
        mRootView = View.inflate(mContext, R.layout.login_retain_dialog, null);
        window.setContentView(mRootView);
        final LayoutParams layoutParams = window.getAttributes();
        // The width is fixed at 280dp and the height follows the content.
        layoutParams.width = DimenHelper.dp2px(280.0f);
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        setCancelable(true);
        initView();
        reportElements();
        setOnDismissListener(this);
        setOnKeyListener(this);
    }

    /**
     * Tags the root view as page_stay_login, attaches the title string as title_txt and always
     * returns true.
     */
    protected boolean reportElements() {
        VideoReportUtils.setPageId(mRootView, "page_stay_login");
        VideoReportUtils.setElementId(mWXLoginView, "login_done");
        VideoReportUtils.setElementId(mCloseView, "quit_btn");
        //上报弹窗标题
        String retainDialogTitle = mContext.getResources().getString(R.string.loginimpl_module_retain_dialog_title);
        Map<String, Object> reportMap = new HashMap<>(1);
        reportMap.put("title_txt", retainDialogTitle);
        VideoReportUtils.setPageParams(mRootView,reportMap);
        return true;
    }


    /**
     * Any login result, whether success or failure, closes the dialog.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLogin(LoginType loginType, int loginResult, String errMsg, int source) {
            super.onLogin(loginType, loginResult, errMsg, source);
            DialogUtils.dismissDialog(RetainDialog.this);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        mCloseView = mRootView.findViewById(R.id.retain_dialog_close);
        mDemonstrationView = mRootView.findViewById(R.id.retain_dialog_demonstration);
        mWXLoginView = mRootView.findViewById(R.id.wx_layout);
        final ImageView dialogBg = mRootView.findViewById(R.id.retain_dialog_bg);
        if (getContext() != null) {
            UIUtils.setImageViewCornerRadius(getContext(), dialogBg, R.drawable.bg_pop_ups, 8);
        }
        mCloseView.setOnClickListener(v -> {
            DialogUtils.dismissDialog(RetainDialog.this);
            EventCollector.getInstance().onViewClicked(v);
        });
        mDemonstrationView.setOnClickListener(onClickListener);
        mWXLoginView.setOnClickListener(onClickListener);
        // Registered during construction and removed in onDismiss.
        LoginServer.get().register(loginCallback);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the demonstration image sends a manual login_done event; the WeChat button view
            // already carries that element id from reportElements.
            if (v != null && v == mDemonstrationView) {
                VideoReportUtils.manualReportEvent(false, mDemonstrationView, "login_done", null);
            }
            // Login options are limited to WeChat, with an empty string, source 8 and
            // LoginPageType.CURRENT_PAGE passed to LoginServer.
            LoginServer.get().doLogin(LifeCycleModule.getTopStackActivity(), ImmutableList.of(LoginType.WX),
                    "", 8, LoginPageType.CURRENT_PAGE);
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        LoginServer.get().unRegister(loginCallback);
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reports only the first ACTION_DOWN of a back press while the dialog is showing;
        // returning false lets the cancelable dialog still close on back.
        if (isShowing() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getRepeatCount() == 0)) {
            VideoReportUtils.manualReportEvent(false, mCloseView, "quit_btn", null);
        }
        return false;
    }
}
