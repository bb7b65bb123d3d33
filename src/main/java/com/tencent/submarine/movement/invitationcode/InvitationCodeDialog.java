/*
 * Full-screen dialog in which the user enters or confirms an invitation code, prefilled with the
 * code InvitationCodeLogic found. The confirm button is enabled only while the field is non-empty;
 * a tap calls postBindCodeRequest when logged in and reportClickOkStatus with "login" otherwise.
 * When the dialog is dismissed, the bind listener, if set, gets onBindSuccess or onBindFail
 * according to mBindResult. The report methods have no body apart from the first-edit flag in
 * reportEdit.
 */
package com.tencent.submarine.movement.invitationcode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.proxy.IInvitationCodeApi;
import com.tencent.videolite.android.movement.R;

/**
 * Description:
 * 输入邀请码Dialog
 */
public class InvitationCodeDialog extends CommonDialog {
    public static final String MOD_ID = "award";
    public static final String SUB_MOD_ID = "shareid_fill";
    /**
     * Read in onDismiss to choose between the success and failure callbacks; starts false.
     */
    private boolean mBindResult = false;
    private EditText mEditText;
    private Button mConfirmBtn;
    private String mInitCode;
    private IInvitationCodeApi.BindCodeListener mBindCodeListener;
    private int mScene;
    private int mCurRequestId;
    /**
     * Attached in initView after any prefill, so it reacts only to later edits; setting enabled
     * from the current text keeps the button matched to the field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mConfirmBtn.setEnabled(!TextUtils.isEmpty(s.toString()));
            reportEdit();
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id; any other view, such as the root view registered in init
            // when its id is neither button, dismisses the dialog.
            if (v.getId() == R.id.cancel_btn) {
                dismiss();
            } else if (v.getId() == R.id.confirm_btn) {
                if (LoginServer.get().isLogin()) {
                    //已经登录
                    postBindCodeRequest();
                } else {
                    //未登录
                    reportClickOkStatus("login", null);
                }
            } else {
                dismiss();
            }
            // Every click, whichever branch ran, is passed to the event collector afterwards.
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    public InvitationCodeDialog(Context context, String initCode) {
        super(context);
        mInitCode = initCode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Clearing these flags lets the window take focus and raise the soft keyboard for the
        // EditText; the keyboard starts hidden and the layout pans rather than resizes.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_invitaion_code, null, false);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setContentView(view, params);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sizing the window to the full screen width and real height makes the root view cover the
        // display, so taps around the content reach its click listener.
        attributes.width = UIUtils.getScreenWidth(getContext());
        attributes.height = UIUtils.getScreenRealHeight();
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
        view.setOnClickListener(mOnClickListener);
        mController.setIsDismissWhenBackPressed(true);
        initView();
    }

    private void initView() {
        mEditText = findViewById(R.id.edittext);
        mConfirmBtn = findViewById(R.id.confirm_btn);
        mConfirmBtn.setOnClickListener(mOnClickListener);
        View closeBtn = findViewById(R.id.cancel_btn);
        closeBtn.setOnClickListener(mOnClickListener);
        // With no initial code the button starts disabled; otherwise the code is appended and
        // focus cleared so the field does not hold focus on open.
        if (TextUtils.isEmpty(mInitCode)) {
            mConfirmBtn.setEnabled(false);
        } else {
            mEditText.append(mInitCode);
            mEditText.clearFocus();
        }
        // Added after the prefill, so appending mInitCode neither calls reportEdit nor changes the
        // button state; only later edits do.
        mEditText.addTextChangedListener(mTextWatcher);
    }

    private void postBindCodeRequest() {
        // The entered code is trimmed, and a blank result returns at once.
        String codeStr = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(codeStr)) {
            return;
        }
    }

    public void setBindCodeListener(IInvitationCodeApi.BindCodeListener bindCodeListener) {
        mBindCodeListener = bindCodeListener;
    }

    public void setScene(int scene) {
        this.mScene = scene;
    }

    @Override
    public void show() {
        // Exposure is reported after super.show on every call, including re-shows of an existing
        // dialog from InvitationCodeLogic.
        super.show();
        reportExposure();
    }

    @Override
    protected void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (mBindCodeListener != null) {
            if (mBindResult) {
                mBindCodeListener.onBindSuccess();
            } else {
                mBindCodeListener.onBindFail();
            }
        }
    }

    /**
     * Field initializers run at construction, so reportEdit sees true on its first call even
     * though the field is declared below its users.
     */
    private boolean isFirstEdit = true;

    /**
     * Only the first text change after the watcher is attached passes this guard; later calls
     * return at once.
     */
    private void reportEdit() {
        if (!isFirstEdit) {
            return;
        }
        isFirstEdit = false;
    }

    private void reportClickOkStatus(String status, String reason) {
    }

    private void reportExposure() {
    }
}
