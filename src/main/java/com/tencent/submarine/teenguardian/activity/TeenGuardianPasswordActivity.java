/*
 * Collects a password through a PasswordEditView and, depending on a status passed in the
 * launching intent, either sets a new teen-guardian password or uses one to switch teen-guardian
 * mode on or off. The status integer selects one of four CurStatus objects in statusMap. Each
 * completed entry calls next(), which runs that object's handleStatus, and updateView posts its
 * title to the screen. Set and switch requests go through the teen guardian service carrying the
 * password's MD5 string; onLoadFinish either asks the service to switch mode or shows an error,
 * and onTeenGuardianModeSwitch closes the page.
 */
package com.tencent.submarine.teenguardian.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.TeenGuardianModeSwitchRequest;
import com.tencent.qqlive.modules.vb.teenguardian.export.ITeenGuardianModeSwitchListener;
import com.tencent.qqlive.modules.vb.teenguardian.service.IVBTeenGuardianService;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigOperation;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenConfigSwitchResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenPassword;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineTeenStatus;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.basic.basicapi.utils.MD5Utils;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.commonview.FontTextView;
import com.tencent.submarine.teenguardian.R;
import com.tencent.submarine.teenguardian.view.PasswordEditView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TeenGuardianPasswordActivity extends CommonActivity implements View.OnClickListener,
        PasswordEditView.IPasswordEditListener, TeenGuardianModeSwitchRequest.ITeenModeSwitchRequestListener,
        ITeenGuardianModeSwitchListener {

    private static final String TAG = "TeenGuardianPasswordActivity";

    /**
     * First setup step: handleStatus stores the entry and moves to the confirm step.
     */
    private class InitStatus extends CurStatus {
        @Override
        public void handleStatus() {
            handleInitStatus();
        }

        @Override
        void updateView() {
            title = Utils.getString(R.string.teen_guardian_setting_password);
        }
    }


    /**
     * Second setup step: the new entry must equal the stored one before the SET request is sent.
     */
    private class SettingConfirmStatus extends CurStatus {
        @Override
        public void handleStatus() {
            handleConfirmStatus();
        }

        @Override
        void updateView() {
            title = Utils.getString(R.string.teen_guardian_verify_password);
        }
    }

    /**
     * Status 2: the title asks for the password to open teen mode, and the handler sends a
     * SWITCH_ON request.
     */
    private class CloseStatus extends CurStatus {
        @Override
        public void handleStatus() {
            handleCloseStatus();
        }

        @Override
        void updateView() {
            showBottomView = true;
            title = Utils.getString(R.string.input_password_open_teen_guardian);
        }
    }

    /**
     * Status 3: the title asks for the password to close teen mode, and the handler sends a
     * SWITCH_OFF request.
     */
    private class OpenStatus extends CurStatus {
        @Override
        public void handleStatus() {
            handleOpenStatus();
        }

        @Override
        void updateView() {
            showBottomView = true;
            title = Utils.getString(R.string.input_password_close_teen_guardian);
        }
    }

    /**
     * One object per status. updateView fills title, plus showBottomView for the two switch
     * statuses, and handleStatus reacts to a completed entry. The instances live in statusMap for
     * the life of the activity, so their fields keep the last values written.
     */
    public abstract static class CurStatus {
        protected String title = "";
        protected boolean showBottomView = false;

        abstract void handleStatus();
        abstract void updateView();
    }

    /**
     * These codes are the statusMap keys and the digit strings read from the intent extra
     * teen_guardian_status; only 0 to 3 are accepted.
     */
    public static final int STATUS_INIT = 0;
    private static final int STATUS_SETTING_CONFIRM = 1;
    public static final int STATUS_CLOSE = 2;
    public static final int STATUS_OPEN = 3;
    /**
     * Starts at STATUS_INIT, so a missing or non-digit extra leaves the page in password-setup
     * mode.
     */
    private int curStatus = 0;
    private FontTextView titleView;
    private TextView subTitleView;
    private PasswordEditView passwordEditView;
    /**
     * First entry, held as plain text until a request is built; in the confirm step it is the
     * value the second entry must match.
     */
    private String password;
    private final Map<Integer, CurStatus> statusMap = new HashMap<>();
    private final MyKeyListener myKeyListener = new MyKeyListener();

    /**
     * Only decides whether turning the mode off also navigates to /Home.
     */
    private boolean isFromTeenGuardianVerifyActivity = false;

    private static final String HUAWEI_MANUFACTURER = "HUAWEI";
    private static final String HONOR_MANUFACTURER = "HONOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_guardian_password);
        initStatusMap();
        // initData returns false only when there is no intent; the page then shows a parameter
        // error and closes before any view is bound.
        if (initData()) {
            initViews();
            updateView();
        } else {
            showToast(R.string.parameter_error);
            finish();
        }
    }

    /**
     * Deletes the character before the cursor itself and consumes the key, instead of leaving the
     * delete key to the edit view.
     */
    class MyKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                //获取当前焦点的位置，这里也就是密码的位置
                int selectionStart = passwordEditView.getSelectionStart();
                // With the cursor at 0 there is nothing to delete, but the event is still
                // consumed.
                if (selectionStart == 0) {
                    return true;
                } else {
                    Editable et = passwordEditView.getText();
                    // Removes exactly one character: with the cursor at 3, the range 2 to 3 is
                    // deleted.
                    et.delete(selectionStart - 1, selectionStart);
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (v.getId() == R.id.teen_guardian_password_back) {
            finish();
        } else {
            QQLiveLog.e(TAG, "id is invalid.");
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * The complete flag is not checked; every callback advances the current status.
     */
    @Override
    public void onPasswordComplete(boolean complete) {
        next();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refocuses the field and reopens the keyboard each time the page returns to the front.
        showPWSoftInput();
    }

    @Override
    protected void onDestroy() {
        QQLiveLog.i(TAG, TAG + " onDestroy start");
        super.onDestroy();
        // Pairs with the registration in initData.
        RAFT.get(IVBTeenGuardianService.class).unregisterTeenGuardianListener(this);
        if (null != passwordEditView) {
            passwordEditView.hideSoftInput();
        }
    }

    @Override
    public void onLoadFinish(int errCode, SubmarineTeenConfigSwitchResponse response) {
        QQLiveLog.i(TAG, TAG + " onLoadFinish: " + errCode);
        // A non-zero code or a missing body counts as failure. On success only the OFF and ON
        // statuses trigger a local switch; any other status value does nothing here.
        if (errCode == 0 && response != null) {
            SubmarineTeenStatus status = response.teen_status;
            if (status == SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_OFF) {
                RAFT.get(IVBTeenGuardianService.class).switchMode(false, null);
            } else if (status == SubmarineTeenStatus.SUBMARINE_TEEN_STATUS_ON) {
                RAFT.get(IVBTeenGuardianService.class).switchMode(true, null);
            }
        } else {
            // The failure path touches views, so it goes through HandlerUtils like the other view
            // updates in this class.
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    loadFinishFail();
                }
            });
        }
    }

    private void loadFinishFail() {
        int errorRes = R.string.network_error_tips;
        // In the two switch statuses a failure is reported as a wrong password; in statuses 0 and
        // 1 it is reported as a network error. curStatus is left unchanged, so the user retries
        // the same step, and in the confirm step the first password is still held.
        if (curStatus == STATUS_CLOSE || curStatus == STATUS_OPEN) {
            errorRes = R.string.teen_guardian_input_password_error;
        }
        showToast(errorRes);
        updateView();
        passwordEditView.cleanPassword();
        // On devices matched by either manufacturer check, the keyboard is also hidden after the
        // field is cleared.
        if (isHuaWeiManufacturer() || isHonorManufacturer()) {
            passwordEditView.hideSoftInput();
        }
    }

    private void initViews() {
        //init TITLE VIEW
        ImageView backBtn = findViewById(R.id.teen_guardian_password_back);
        backBtn.setOnClickListener(this);
        titleView = findViewById(R.id.teen_guardian_password_main_title);
        //init EditText
        passwordEditView = findViewById(R.id.teen_guardian_password_view);
        passwordEditView.setPasswordEditListener(this);
        passwordEditView.setOnKeyListener(myKeyListener);//设置密码编辑框的键盘监听，解决无法监听删除键的问题
    }

    private void initStatusMap() {
        statusMap.put(STATUS_INIT, new InitStatus());
        statusMap.put(STATUS_SETTING_CONFIRM, new SettingConfirmStatus());
        statusMap.put(STATUS_CLOSE, new CloseStatus());
        statusMap.put(STATUS_OPEN, new OpenStatus());
    }

    private boolean initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        // The status arrives as a string extra, not an int extra.
        setCurStatus(intent.getStringExtra("teen_guardian_status"));
        setParams(intent);
        // Creates the mode-switch request with this activity as its request listener.
        registeredRequestResult(); //注册协议返回监听
        RAFT.get(IVBTeenGuardianService.class).registerTeenGuardianListener(this);
        return true;
    }

    private void registeredRequestResult() {
        RAFT.get(IVBTeenGuardianService.class).createModeSwitchRequest(this);
    }

    private void setCurStatus(String curStatus) {
        QQLiveLog.i(TAG, "initData status is: " + curStatus);
        // Only all-digit strings are parsed. An out-of-range number such as 7 falls back to
        // STATUS_INIT, while an empty or non-digit value keeps the current status.
        if (!TextUtils.isEmpty(curStatus) && TextUtils.isDigitsOnly(curStatus)) {
            this.curStatus = Integer.parseInt(curStatus);
            if (this.curStatus < STATUS_INIT || this.curStatus > STATUS_OPEN) {
                this.curStatus = STATUS_INIT;
            }
        }
    }

    private void setParams(Intent intent) {
        if (intent == null) {
            QQLiveLog.i(TAG, "intent is null");
            return;
        }
        // The extra's key and its expected value are the same path string.
        String from = intent.getStringExtra("/TeenGuardianVerifyActivity");
        if (TextUtils.equals("/TeenGuardianVerifyActivity", from)) {
            isFromTeenGuardianVerifyActivity = true;
        }
    }

    /**
     * 更新当前界面
     */
    private void updateView() {
        QQLiveLog.i(TAG, "updateView curStatus: " + curStatus);
        // The status object is looked up now, but its title is filled and shown later, inside the
        // posted runnable.
        CurStatus status = statusMap.get(curStatus);
        if (status != null) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    status.updateView();
                    updateTitle(status.title);
                }
            });
        }
    }

    private void next() {
        QQLiveLog.i(TAG, "next curStatus: " + curStatus);
        // setCurStatus keeps curStatus within 0 to 3, so the redraw branch only runs if that
        // invariant is broken.
        if (curStatus >= STATUS_INIT && curStatus <= STATUS_OPEN) {
            CurStatus status = statusMap.get(curStatus);
            if (status != null) {
                status.handleStatus();
            }
        } else {
            updateView();
        }
    }

    /**
     * Keeps the first entry, clears the field and switches to confirm; no request is sent at this
     * step.
     */
    private void handleInitStatus() {
        curStatus = STATUS_SETTING_CONFIRM;
        password = passwordEditView.getPassword();
        passwordEditView.cleanPassword();
        updateView();
    }

    private void handleOpenStatus() {
        password = passwordEditView.getPassword();
        // The entry is copied into the field now, while the request is built later in the posted
        // runnable from that field.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                closeTeenGuardian();
            }
        });
    }

    private void closeTeenGuardian() {
        // This line reads the password field; the local declared on the next line shadows it only
        // from that point on.
        String passwordMd5 = MD5Utils.getMD5String(password);
        SubmarineTeenPassword password = new SubmarineTeenPassword(passwordMd5, null);
        RAFT.get(IVBTeenGuardianService.class).sendSwitchModeRequest(password,
                SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_OFF);
    }

    private void handleConfirmStatus() {
        String passwordTmp = passwordEditView.getPassword();
        QQLiveLog.i(TAG, "handleConfirmStatus");
        // On a match the stored first entry is hashed and sent. On a mismatch only the second
        // entry is cleared and the confirm step repeats, keeping the first password.
        if (passwordTmp.equals(password)) { //确认密码正确
            settingPassword();
        } else { //确认密码不正确
            passwordEditView.cleanPassword();
            curStatus = STATUS_SETTING_CONFIRM;
            updateView();
            if (isHuaWeiManufacturer() || isHonorManufacturer()) {
                passwordEditView.hideSoftInput();
            }
            showToast(R.string.teen_guardian_setting_password_confirm_error);
        }
    }

    private void settingPassword() {
        // Same request shape as the open and close paths, but with the SET operation.
        String passwordMd5 = MD5Utils.getMD5String(password);
        SubmarineTeenPassword password = new SubmarineTeenPassword(passwordMd5, null);
        RAFT.get(IVBTeenGuardianService.class).sendSwitchModeRequest(password,
                SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SET);
    }

    private void handleCloseStatus() {
        password = passwordEditView.getPassword();
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                openTeenGuardian();
            }
        });
    }

    private void openTeenGuardian() {
        String passwordMd5 = MD5Utils.getMD5String(password);
        SubmarineTeenPassword password = new SubmarineTeenPassword(passwordMd5, null);
        RAFT.get(IVBTeenGuardianService.class).sendSwitchModeRequest(
                password, SubmarineTeenConfigOperation.SUBMARINE_TEEN_CONFIG_OPERATION_SWITCH_ON);
    }

    private void showPWSoftInput() {
        // Waits 100 ms before focusing and opening the keyboard. The null check covers a page
        // whose views were never bound.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (passwordEditView != null) {
                    passwordEditView.requestFocus();
                    passwordEditView.showSoftInput();
                }
            }
        }, 100);
    }

    @Override
    public void onTeenGuardianModeSwitch(final boolean isOpen) {
        QQLiveLog.i(TAG, "onTeenGuardianModeSwitch start, isOpen: " + isOpen);
        // Turning the mode on always opens /Home; turning it off does so only when the page was
        // launched from the verify page. Both paths finish this page.
        if (isOpen) {
            showToast(R.string.teen_guardian_open_tips);
            doAction();
        } else {
            showToast(R.string.teen_guardian_close_tips);
            if (isFromTeenGuardianVerifyActivity) {
                doAction();
            }
        }
        finish();
    }

    private void doAction() {
        Action action = new Action();
        // Builds the route URL from the /Home path and hands it to ActionUtils with this activity
        // as context.
        String actionStr = ActionUtils.createUrlBuilderByPath("/Home").getUrl();
        action.url = actionStr;
        ActionUtils.doAction(this, action);
    }

    private void showToast(final int stringId) {
        // Posted, so it can be called from any callback, and shown with the application context.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showLongToast(getApplicationContext(), stringId);
            }
        });
    }

    private void updateTitle(String title) {
        // An empty title hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }


    private boolean isHuaWeiManufacturer() {
        // && binds tighter than ||, so this is true if a non-null model contains the constant, or
        // if the manufacturer equals the constant exactly after upper-casing.
        if (null != DeviceInfoMonitor.getModel() && DeviceInfoMonitor.getModel().toUpperCase(Locale.ROOT).contains(HUAWEI_MANUFACTURER)
                || (Build.MANUFACTURER.toUpperCase(Locale.ROOT).compareTo(HUAWEI_MANUFACTURER) == 0)) {
            return true;
        }
        return false;
    }

    private boolean isHonorManufacturer() {
        // Same test with the second constant, but upper-casing uses the default locale rather than
        // Locale.ROOT.
        if (null != DeviceInfoMonitor.getModel() && DeviceInfoMonitor.getModel().toUpperCase().contains(HONOR_MANUFACTURER)
                || (Build.MANUFACTURER.toUpperCase().compareTo(HONOR_MANUFACTURER) == 0)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called before and after dispatch, the second time with the dispatch
        // result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        // Reports the interaction before the base class handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
