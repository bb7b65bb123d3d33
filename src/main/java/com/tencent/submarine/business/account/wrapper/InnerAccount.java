package com.tencent.submarine.business.account.wrapper;

/**
 * The app's own account behind a sign-in: user id and session key.
 */
public class InnerAccount {
    private final long id;
    private final String value;

    public InnerAccount(long id, String value) {
        this.id = id;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
