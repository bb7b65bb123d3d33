package com.tencent.adcore.tad.core.network;

/**
 * One request of the old ad SDK's network layer: its name, where it goes and with what body, and
 * how its answer is read. The name is one of the subclass's constants, so callers may compare it
 * by reference.
 */
public abstract class NetworkTransaction {
    protected final NetworkManager manager;
    protected final NetworkCallback callback;
    protected String name = "";
    protected String errorCode = "";
    protected String errorMessage = "";

    protected NetworkTransaction(NetworkManager manager, NetworkCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public NetworkCallback getCallback() {
        return callback;
    }

    protected abstract String getUrl();

    /** The body to POST, or null to GET. */
    protected abstract byte[] getBody();

    /** Reads the answer; false when it is an error answer (errorCode and errorMessage are set). */
    protected abstract boolean parseResponse(String payload);
}
