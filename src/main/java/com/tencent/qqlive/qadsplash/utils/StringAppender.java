/*
 * Chainable wrapper around one StringBuilder: each append overload forwards its value and returns
 * this, and toString yields the text built so far.
 */
package com.tencent.qqlive.qadsplash.utils;

/**
 * 链式拼接字符串。
 */
public class StringAppender {
    private final StringBuilder mBuilder = new StringBuilder();

    public StringAppender append(Object value) {
        mBuilder.append(value);
        return this;
    }

    /**
     * A String argument picks this overload over the Object one; a null String is appended as the
     * text null, as StringBuilder does.
     */
    public StringAppender append(String value) {
        mBuilder.append(value);
        return this;
    }

    public StringAppender append(long value) {
        mBuilder.append(value);
        return this;
    }

    public StringAppender append(int value) {
        mBuilder.append(value);
        return this;
    }

    public StringAppender append(boolean value) {
        mBuilder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return mBuilder.toString();
    }
}
