/*
 * A numeric, masked EditText capped at PASSWORD_LENGTH characters; a text watcher tells the
 * listener, with true, each time the text reaches that length. getPassword reads the current text,
 * cleanPassword empties it, and the soft-input methods show or hide the keyboard for this field
 * through InputMethodManager.
 */
package com.tencent.submarine.teenguardian.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The teen-guardian password field: digits only, PASSWORD_LENGTH of them; once the last digit is
 * typed, the listener is told the password is complete.
 */
public class PasswordEditView extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 4;

    public interface IPasswordEditListener {
        void onPasswordComplete(boolean complete);
    }

    private IPasswordEditListener passwordEditListener;

    public PasswordEditView(Context context) {
        this(context, null);
    }

    public PasswordEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number class with the password variation brings up a digit keypad and masks what is
        // typed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter also applies to pasted text and setText, truncating anything beyond
        // four characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly four characters, so deleting and
                // retyping the last digit reports completion again; the listener is never called
                // with false.
                if (s.length() == PASSWORD_LENGTH && passwordEditListener != null) {
                    passwordEditListener.onPasswordComplete(true);
                }
            }
        });
    }

    public void setPasswordEditListener(IPasswordEditListener listener) {
        this.passwordEditListener = listener;
    }

    public String getPassword() {
        Editable text = getText();
        // getText can return null, in which case an empty string is returned instead.
        return text == null ? "" : text.toString();
    }

    public void cleanPassword() {
        // Clearing triggers afterTextChanged with length 0, which does not call the listener.
        setText("");
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard appears only if this field currently has focus.
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // When the view is not attached, its window token is null and no keyboard is hidden.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
