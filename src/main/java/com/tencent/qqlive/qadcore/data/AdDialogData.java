/*
 * An immutable value that a caller fills through Builder and hands to
 * QADServiceHandler.showCustomDialog. Each setter stores one value and returns the builder, so
 * calls can be chained. build copies the values into final fields, so later changes to the builder
 * leave built objects as they are. Nothing is checked: unset texts and listeners stay null, and
 * unset colour ids stay 0.
 */
package com.tencent.qqlive.qadcore.data;

import android.content.DialogInterface;

import androidx.annotation.ColorRes;

/**
 * What an ad asks the host to show in a dialog (QADServiceHandler.showCustomDialog): a message and two buttons, each
 * with its text, colour and click listener.
 */
public class AdDialogData {
    public final String message;
    public final String negativeText;
    /**
     * A colour resource id, not a colour value; 0 when it was never set.
     */
    @ColorRes
    public final int negativeColorId;
    /**
     * null unless setNegativeListener was called; the same holds for the positive listener.
     */
    public final DialogInterface.OnClickListener negativeListener;
    public final String positiveText;
    @ColorRes
    public final int positiveColorId;
    public final DialogInterface.OnClickListener positiveListener;

    /**
     * Private, so objects come only from Builder.build.
     */
    private AdDialogData(Builder builder) {
        message = builder.mMessage;
        negativeText = builder.mNegativeText;
        negativeColorId = builder.mNegativeColorId;
        negativeListener = builder.mNegativeListener;
        positiveText = builder.mPositiveText;
        positiveColorId = builder.mPositiveColorId;
        positiveListener = builder.mPositiveListener;
    }

    public static class Builder {
        private String mMessage;
        private String mNegativeText;
        private int mNegativeColorId;
        private DialogInterface.OnClickListener mNegativeListener;
        private String mPositiveText;
        private int mPositiveColorId;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeText(String text) {
            mNegativeText = text;
            return this;
        }

        public Builder setNegativeColorId(@ColorRes int colorId) {
            mNegativeColorId = colorId;
            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveText(String text) {
            mPositiveText = text;
            return this;
        }

        public Builder setPositiveColorId(@ColorRes int colorId) {
            mPositiveColorId = colorId;
            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public AdDialogData build() {
            // Each call makes a new object from the builder's current values, so one builder can
            // produce several variants.
            return new AdDialogData(this);
        }
    }
}
